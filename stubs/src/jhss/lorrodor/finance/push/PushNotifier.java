/*
 * Stand-in for the app's push registration: the push service cannot be had here. Registering keeps
 * nothing and no message arrives. Only the members the app calls.
 */
package jhss.lorrodor.finance.push;

import android.content.Context;

public class PushNotifier {

	public PushNotifier(Context context) {
	}

	public void register() {
	}
}
