/*
 * Builds a dark drop-down popup under an anchor view with two text rows and reports a tap to the
 * one listener set. Share sits at position 0 and the watch-list toggle at position 1. The rows are
 * rebuilt on each show, so the label and the share state follow the arguments of that call.
 */
package jhss.lorrodor.finance.fund;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The fund page's "more" menu under its button: share (while the page offers sharing) and adding
 * the fund to, or taking it off, the watch-list. The listener gets the item's position.
 */
public class ActionMenu {

	public interface ActionMenuListener {
		void onItemClick(int position, View view);
	}

	private final Activity activity;
	private final PopupWindow popup;
	private ActionMenuListener listener;

	public ActionMenu(Activity activity) {
		this.activity = activity;
		popup = new PopupWindow(activity);
		popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0xFF333333));
	}

	public void setActionMenuListener(ActionMenuListener listener) {
		this.listener = listener;
	}

	public void show(View anchor, boolean shareable, boolean favorite) {
		LinearLayout items = new LinearLayout(activity);
		items.setOrientation(LinearLayout.VERTICAL);
		addItem(items, 0, "分享", shareable);
		addItem(items, 1, favorite ? "取消自选" : "加自选", true);
		popup.setContentView(items);
		popup.showAsDropDown(anchor);
	}

	private void addItem(LinearLayout items, final int position, String text, boolean enabled) {
		TextView item = new TextView(activity);
		item.setText(text);
		// A disabled row is grey and, being disabled, gets no clicks, so an unavailable share
		// never reaches the listener.
		item.setTextColor(enabled ? 0xFFFFFFFF : 0xFF888888);
		item.setGravity(Gravity.CENTER);
		item.setPadding(48, 24, 48, 24);
		item.setEnabled(enabled);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before a listener is set are dropped. The menu does not close itself on a
				// tap; the listener has to call dismiss.
				if (listener != null) {
					listener.onItemClick(position, v);
				}
			}
		});
		items.addView(item);
	}

	public void dismiss() {
		popup.dismiss();
	}
}
