package jhss.lorrodor.finance.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import jhss.lorrodor.finance.database.UserDataManager;

/**
 * The screen's brightness as the settings keep it: the system's, or the user's own (0 to 255).
 */
public class BrightnessUtil {

	public static void applyBrightness(Activity activity) {
		UserDataManager data = UserDataManager.getInstance();
		// A screen shown inside another's page (the home's personal page) lights the window it shows in.
		Window window = activity.getWindow().getContainer() != null ? activity.getWindow().getContainer() : activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = data.isFollowSystemBrightness() ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
				: data.getBrightness() / 255f;
		window.setAttributes(lp);
	}
}
