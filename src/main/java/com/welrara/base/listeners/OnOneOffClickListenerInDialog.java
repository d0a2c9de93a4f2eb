/*
 * Click listener that passes clicks accepted by the inherited isClickable check to
 * onOneClick(Dialog, View), using the dialog given through setDialog; the single-argument
 * onOneClick is made final and empty.
 */
package com.welrara.base.listeners;

import android.app.Dialog;
import android.view.View;

/**
 * 防止多次点击的监听器(在dialog中使用)
 */
public abstract class OnOneOffClickListenerInDialog extends OnOneOffClickListener {

	private Dialog dialog;

	public OnOneOffClickListenerInDialog() {
		super();
	}

	public OnOneOffClickListenerInDialog(int dialogInterval) {
		super(dialogInterval);
	}

	@Override
	public final void onClick(View v) {
		if (isClickable(v)) {
			// The click time is stored under the view id before the dialog check, so setDialog
			// must be called before the first click or an IllegalStateException follows.
			lastClickTimestamps.put(v.getId(), System.currentTimeMillis());
			if (dialog == null) {
				throw new IllegalStateException("The dialog must be set.");
			}
			onOneClick(dialog, v);
		}
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public abstract void onOneClick(Dialog dialog, View v);

	@Override
	public final void onOneClick(View v) {
	}

}
