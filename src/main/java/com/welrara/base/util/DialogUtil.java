package com.welrara.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;

import com.welrara.base.CommonActivity;
import com.welrara.base.listeners.OnOneOffClickListenerInDialog;

import jhss.lorrodor.finance.R;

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

	/** The screen's loading dialog with the message. */
	public static void showDialog(CommonActivity activity, String msg) {
		activity.showDialog(msg);
	}

	public static Dialog showButtomPopUpDialog(Activity activity, int layout, int[] buttonIds,
			OnOneOffClickListenerInDialog listener) {
		return showButtomPopUpDialog(activity, layout, buttonIds, listener, R.style.dialog, Gravity.BOTTOM);
	}

	/**
	 * Shows the layout as a dialog at the gravity's edge; its buttons of the given ids go to the
	 * listener, which is handed the dialog. Null while the activity is finishing.
	 */
	public static Dialog showButtomPopUpDialog(Activity activity, int layout, int[] buttonIds,
			OnOneOffClickListenerInDialog listener, int style, int gravity) {
		if (activity.isFinishing()) {
			return null;
		}
		Dialog dialog = new Dialog(activity, style);
		dialog.setContentView(layout);
		dialog.getWindow().setGravity(gravity);
		listener.setDialog(dialog);
		for (int id : buttonIds) {
			dialog.findViewById(id).setOnClickListener(listener);
		}
		show(activity, dialog);
		return dialog;
	}
}
