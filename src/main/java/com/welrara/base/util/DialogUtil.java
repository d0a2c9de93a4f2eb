package com.welrara.base.util;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows and closes dialogs only while their activity can still hold a window.
 */
public class DialogUtil {

	public static void show(Activity activity, Dialog dialog) {
		if (activity != null && !activity.isFinishing() && dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window is already gone
			}
		}
	}
}
