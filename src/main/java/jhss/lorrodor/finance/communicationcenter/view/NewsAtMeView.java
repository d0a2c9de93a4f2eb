package jhss.lorrodor.finance.communicationcenter.view;

import jhss.lorrodor.finance.communicationcenter.model.entity.NewsAtMeListBean;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * What the news-at-me loader tells its screen; interfaceType is the load's type (1 refresh, 2 load
 * more). ensureActive is asked before each answer is handed on.
 */
public interface NewsAtMeView {
	/** The server refused the request. */
	void onRequestFailed(RootPojo result, int interfaceType);

	void onNewsLoaded(NewsAtMeListBean result, int interfaceType);

	/** The answer could not be read. */
	void onLoadFinished();

	/** The server could not be reached. */
	void onLoadFailed(int interfaceType);

	boolean ensureActive();
}
