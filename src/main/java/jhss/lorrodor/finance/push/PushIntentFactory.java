package jhss.lorrodor.finance.push;

import android.app.Activity;

/**
 * Screens that a pushed message can open ask it first whether it takes their intent. The push
 * service cannot be had here (see PushNotifier): no intent comes from a push, so each screen shows
 * its own.
 */
public class PushIntentFactory {

	public static boolean handleIntent(Activity activity) {
		return false;
	}
}
