/*
 * Wraps one Dialog built from confirm_dialog, whose views are looked up once in the constructor
 * and reused by every showing. show and showInput both end in open, which fills the texts, hides
 * any view whose text is null or empty, installs the listeners, sets cancelability and shows the
 * dialog through DialogUtil. show hides the input field and showInput shows it, so the field's
 * state follows whichever of the two was called last. Nothing here closes the dialog when a button
 * is tapped; the listener must call dismiss or close.
 */
package jhss.lorrodor.finance.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrara.base.util.DialogUtil;

import jhss.lorrodor.finance.R;

/**
 * A question with a title, a second title, a message and one or two buttons; showInput adds a
 * field. Empty texts hide their views. The dialog is made once and shown again by each show.
 */
public class ConfirmDialog {

	private final Activity activity;
	/**
	 * The same object that getDialog returns.
	 */
	public final Dialog dialog;
	private final TextView titleText, subtitleText, messageText;
	private final EditText input;
	private final Button okButton, cancelButton;

	public ConfirmDialog(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.confirm_dialog);
		titleText = (TextView) dialog.findViewById(R.id.confirm_title);
		subtitleText = (TextView) dialog.findViewById(R.id.confirm_subtitle);
		messageText = (TextView) dialog.findViewById(R.id.confirm_message);
		input = (EditText) dialog.findViewById(R.id.confirm_input);
		okButton = (Button) dialog.findViewById(R.id.confirm_ok);
		cancelButton = (Button) dialog.findViewById(R.id.confirm_cancel);
	}

	public void show(String title, String subtitle, String message, String okText, boolean cancelable,
			View.OnClickListener okListener) {
		// With a null cancelText, setText hides the cancel button, which gives the one-button
		// form.
		show(title, subtitle, message, okText, null, cancelable, okListener, null);
	}

	public void show(String title, String subtitle, String message, String okText, String cancelText,
			boolean cancelable, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// Hides the field in case an earlier showInput left it visible.
		input.setVisibility(View.GONE);
		open(title, subtitle, message, okText, cancelText, cancelable, okListener, cancelListener);
	}

	public void showInput(String title, String subtitle, String message, String text, String hint, String okText,
			String cancelText, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		input.setVisibility(View.VISIBLE);
		input.setHint(hint);
		// Clears the field when text is empty, so text from an earlier showing does not carry
		// over.
		if (text.length() > 0) {
			input.setText(text);
		} else {
			input.setText("");
		}
		// The input form is always cancelable.
		open(title, subtitle, message, okText, cancelText, true, okListener, cancelListener);
	}

	private void open(String title, String subtitle, String message, String okText, String cancelText,
			boolean cancelable, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		setText(titleText, title);
		setText(subtitleText, subtitle);
		setText(messageText, message);
		setText(okButton, okText);
		setText(cancelButton, cancelText);
		// Both listeners are replaced on every showing. A null listener removes the one set by an
		// earlier call, for example when a one-button show follows a two-button one.
		okButton.setOnClickListener(okListener);
		cancelButton.setOnClickListener(cancelListener);
		// Decides whether the back key and a touch outside close the dialog.
		dialog.setCancelable(cancelable);
		DialogUtil.show(activity, dialog);
	}

	private static void setText(TextView view, String text) {
		view.setText(text);
		// Only null or zero-length text hides the view; a text of one blank has length 1 and stays
		// visible.
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void dismiss() {
		DialogUtil.dismiss(dialog);
	}

	public void close() {
		dismiss();
	}

	public Dialog getDialog() {
		return dialog;
	}

	public String getInputText() {
		return input.getText().toString();
	}

	public void setInputText(String text) {
		input.setText(text);
	}

	public void setInputType(int type) {
		input.setInputType(type);
	}

	/**
	 * setFilters replaces every filter the field had with this single length limit.
	 */
	public void setMaxLength(int length) {
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}
}
