package jhss.lorrodor.finance.util;

import android.widget.PopupWindow;

/**
 * The app's popup settings: a popup takes touches and closes on a touch outside it.
 */
public class PopupUtil {

	public static void configure(PopupWindow popup) {
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
	}
}
