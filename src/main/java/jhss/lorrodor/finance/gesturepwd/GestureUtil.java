package jhss.lorrodor.finance.gesturepwd;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The gesture screens' measures.
 */
public class GestureUtil {

	/** The screen's width and height in pixels, in that order. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
