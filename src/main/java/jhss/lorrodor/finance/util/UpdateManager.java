package jhss.lorrodor.finance.util;

import android.app.Activity;

/**
 * The newer home's update check.
 */
public class UpdateManager {

	/** Gets ready to check, then runs the given step. */
	public void prepare(int mode, Runnable then) {
		if (then != null) {
			then.run();
		}
	}

	public void check(Activity activity) {
	}
}
