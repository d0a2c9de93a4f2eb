package jhss.lorrodor.finance.util;

import android.app.Activity;

import com.welrara.base.util.ToastUtil;

/**
 * Back on a home screen: the first press asks for a second one, which within two seconds closes
 * the screen.
 */
public class BackPressHandler {

	private static final long INTERVAL = 2000;
	private final Activity activity;
	private long firstPress;

	public BackPressHandler(Activity activity) {
		this.activity = activity;
	}

	public void handle() {
		long now = System.currentTimeMillis();
		if (now - firstPress < INTERVAL) {
			activity.finish();
		} else {
			firstPress = now;
			ToastUtil.show("再按一次退出程序");
		}
	}
}
