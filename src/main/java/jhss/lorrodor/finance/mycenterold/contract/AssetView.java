package jhss.lorrodor.finance.mycenterold.contract;

import jhss.lorrodor.finance.mycenterold.model.entity.ZhiWangH5UrlBean;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * The asset page as its presenter sees it.
 */
public interface AssetView {

	void onLoadStart();

	/** The trade page's address has come. */
	void onH5UrlReady(ZhiWangH5UrlBean h5UrlBean);

	void onDataReady(RootPojo data);
}
