package jhss.lorrodor.finance.set.ui;

import cn.sharesdk.framework.Platform;

import jhss.lorrodor.finance.fund.alarm.SlipButton;

/**
 * The settings screen as its presenter sees it.
 */
public interface SetView {

	void showLatestVersion();

	void setCacheSize(long cacheSize);

	long getCacheSize();

	void showToast(String msg);

	/** Asks whether to unbind the weibo account of the switch. */
	void showUnbindDialog(String platform, SlipButton button, Platform weibo);

	void resetWeiboSwitch(SlipButton button);

	void onWeiboAuthResult(SlipButton button, String platform, boolean success);

	void setPlatforms(Platform[] platforms);

	Platform[] getPlatforms();

	void showWaitMessage();

	void showClearingProgress();

	void onCacheCleared();

	void showAuthorizing();

	void dismissProgress();
}
