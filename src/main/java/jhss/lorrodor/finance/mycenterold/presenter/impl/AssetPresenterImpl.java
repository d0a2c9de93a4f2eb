package jhss.lorrodor.finance.mycenterold.presenter.impl;

import java.util.HashMap;

import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.mycenterold.contract.AssetView;
import jhss.lorrodor.finance.mycenterold.model.entity.ZhiWangH5UrlBean;
import jhss.lorrodor.finance.mycenterold.presenter.AssetPresenter;

/**
 * The asset page's presenter: the server gives the address of the trade page, for the user's
 * session; an answer that comes after the page closed is dropped.
 */
public class AssetPresenterImpl implements AssetPresenter {

	private AssetView view;

	@Override
	public void attachView(AssetView view) {
		this.view = view;
	}

	@Override
	public void detachView() {
		view = null;
	}

	@Override
	public void trade(int type) {
		if (view != null) {
			view.onLoadStart();
		}
		HttpRequest request = HttpRequest.create(ApiUrls.ZHIWANG_TRADE_URL, new HashMap<String, String>());
		request.addParam("type", String.valueOf(type));
		request.setShowLoading(true);
		request.execute(ZhiWangH5UrlBean.class, new ResponseCallback<ZhiWangH5UrlBean>() {
			@Override
			public void onSuccess(ZhiWangH5UrlBean bean) {
				if (view != null) {
					view.onH5UrlReady(bean);
				}
			}
		});
	}
}
