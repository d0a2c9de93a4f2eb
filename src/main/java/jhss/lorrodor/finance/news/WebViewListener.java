package jhss.lorrodor.finance.news;

import jhss.lorrodor.finance.web.ShareInfoFromWebBean;

/**
 * What a web page tells its screen through the JS bridge (web.WebViewJsInterface): the buttons it
 * wants on top ("refresh,share,...") and the texts to share. The screens override one of the two
 * names of each.
 */
public abstract class WebViewListener {

	public void onPermissionsAdded(String top) {
		onMenuActions(top);
	}

	public void onMenuActions(String actions) {
	}

	public void onShareInfoReceived(ShareInfoFromWebBean shareInfo) {
		onShareInfo(shareInfo);
	}

	public void onShareInfo(ShareInfoFromWebBean shareInfo) {
	}
}
