package jhss.lorrodor.finance.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the confirm dialogs of the older screens: a title, a message and one or two buttons.
 */
public class AlertDialogUtil {

	public static AlertDialog getAlertDialog(Context context, String title, String message, String button,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, listener).create();
	}

	public static AlertDialog getAlertDialog(Context context, String title, String message, String button,
			DialogInterface.OnClickListener listener, String button2, DialogInterface.OnClickListener listener2) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, listener).setNegativeButton(button2, listener2).create();
	}
}
