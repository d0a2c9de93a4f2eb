package jhss.lorrodor.finance.util;

import android.app.Activity;

/**
 * Back on a home screen: the first press asks for a second one, a second press within two seconds
 * closes the screen.
 */
public class ExitUtil {

	private static final long INTERVAL = 2000;

	private final Activity activity;
	private long lastPress;

	public ExitUtil(Activity activity) {
		this.activity = activity;
	}

	public void onBackPressed() {
		long now = System.currentTimeMillis();
		if (now - lastPress < INTERVAL) {
			ToastUtil.cancle();
			activity.finish();
		} else {
			lastPress = now;
			ToastUtil.show(activity, "再按一次退出程序");
		}
	}
}
