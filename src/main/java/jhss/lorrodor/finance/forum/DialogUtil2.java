/*
 * Shows a two-button confirm dialog; the three static entry points all build the same dialog,
 * whose OK closes it and then passes the caller's type to the listener, and whose cancel only
 * closes it.
 */
package jhss.lorrodor.finance.forum;

import android.app.Activity;
import android.view.View;

import com.welrara.base.util.StringUtil;

import jhss.lorrodor.finance.util.ConfirmDialog;

/**
 * The question before a delete: OK hands the caller's type back to its listener; an empty message
 * asks the plain question.
 */
public class DialogUtil2 {

	public interface ConfirmListener {
		void onConfirm(int type);
	}

	public static void showConfirmDialog(Activity activity, final int type, String message,
			final ConfirmListener listener) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.show("提示", "", StringUtil.isEmpty(message) ? "确定要删除吗？" : message, "确定", "取消", true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The dialog is dismissed before the callback, so it is already closing
						// when the listener runs. The listener is called without a null check, so
						// callers must pass one.
						listener.onConfirm(type);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	public static void showConfirm(Activity activity, int type, String message, ConfirmListener listener) {
		showConfirmDialog(activity, type, message, listener);
	}

	public static void show(Activity activity, int type, String message, ConfirmListener listener) {
		showConfirmDialog(activity, type, message, listener);
	}
}
