package jhss.lorrodor.finance.util;

import android.app.Activity;

/**
 * Back on a home screen, as ExitUtil does it: the first press asks for a second one, which within
 * two seconds closes the screen.
 */
public class BackPressHandler extends ExitUtil {

	public BackPressHandler(Activity activity) {
		super(activity);
	}

	public void handle() {
		onBackPressed();
	}
}
