package jhss.lorrodor.finance.gesturepwd;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The gesture pad as the lock screens place it: set in its container, in place of any earlier pad.
 */
public class GesturePasswordView extends GestureDrawView {

	public GesturePasswordView(Context context, boolean verify, String storedPath, GestureCallback callback) {
		super(context, verify, storedPath, callback);
	}

	public void setParentView(ViewGroup parent) {
		parent.removeAllViews();
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
