package jhss.lorrodor.finance.set.presenter;

import android.widget.SeekBar;

import jhss.lorrodor.finance.fund.alarm.SlipButton;

/**
 * The settings screen's work: the brightness bar, clearing the cache, the weibo accounts and the
 * update check.
 */
public interface SetPresenter extends SeekBar.OnSeekBarChangeListener {

	void clearCache();

	void onWeiboSwitch(SlipButton button);

	void checkUpdate();

	boolean hasNewVersion();

	void destroy();
}
