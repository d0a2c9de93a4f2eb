/*
 * Stand-in for the app's handling of pushed messages: the push service cannot be had here (see
 * PushNotifier). Screens that a pushed message can open ask it first whether it takes their
 * intent; no intent comes from a push, so each screen shows its own.
 */
package jhss.lorrodor.finance.push;

import android.app.Activity;

public class PushIntentFactory {

	public static boolean handleIntent(Activity activity) {
		return false;
	}
}
