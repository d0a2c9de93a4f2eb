/*
 * Requests one page of the news at the user from NEWS_AT_ME, passing the user id, start number and
 * page size exactly as given. It hands each outcome to the view tagged with the caller's
 * interfaceType, but only while ensureActive returns true.
 */
package jhss.lorrodor.finance.communicationcenter.presenter.impl;

import java.util.HashMap;

import jhss.lorrodor.finance.communicationcenter.model.entity.NewsAtMeListBean;
import jhss.lorrodor.finance.communicationcenter.presenter.NewsAtMeLoader;
import jhss.lorrodor.finance.communicationcenter.view.NewsAtMeView;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

public class NewsAtMeLoaderImpl implements NewsAtMeLoader {

	private final NewsAtMeView view;

	public NewsAtMeLoaderImpl(NewsAtMeView view) {
		this.view = view;
	}

	@Override
	public void load(String userId, String start, String count, final int interfaceType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("startnum", start);
		params.put("pagesize", count);
		HttpRequest.create(ApiUrls.NEWS_AT_ME, params).execute(NewsAtMeListBean.class,
				new ResponseCallback<NewsAtMeListBean>() {
					@Override
					public void onSuccess(NewsAtMeListBean result) {
						if (view.ensureActive()) {
							view.onNewsLoaded(result, interfaceType);
						}
					}

					@Override
					public void onError(RootPojo rootPojo, Throwable error) {
						if (view.ensureActive()) {
							// A response body means the server refused the request, and it goes on
							// with the type; with no body only onLoadFinished ends the loading,
							// and the type is dropped.
							if (rootPojo != null) {
								view.onRequestFailed(rootPojo, interfaceType);
							} else {
								view.onLoadFinished();
							}
						}
					}

					@Override
					public void onFailed() {
						if (view.ensureActive()) {
							view.onLoadFailed(interfaceType);
						}
					}
				});
	}
}
