/*
 * A dialog in style R.style.dialog whose content is the custom_dialog layout, owned by the
 * activity it is built with.
 */
package jhss.lorrodor.finance.customui;

import android.app.Activity;
import android.app.Dialog;

import jhss.lorrodor.finance.R;

/**
 * A screen's "loading" dialog.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Activity activity) {
		super(activity, R.style.dialog);
		setContentView(R.layout.custom_dialog);
	}
}
