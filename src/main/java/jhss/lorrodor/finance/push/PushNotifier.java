package jhss.lorrodor.finance.push;

import android.content.Context;

/**
 * Registers the device for pushed news. The push service cannot be had here: registering keeps
 * nothing and no message arrives.
 */
public class PushNotifier {

	private final Context context;

	public PushNotifier(Context context) {
		this.context = context;
	}

	public void register() {
	}
}
