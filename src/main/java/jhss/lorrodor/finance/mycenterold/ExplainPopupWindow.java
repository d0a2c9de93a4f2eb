/*
 * Wraps a focusable PopupWindow whose only content is a padded white text view holding the profit
 * explanation. Tapping the text dismisses the popup, and showAtLocation passes straight through to
 * it.
 */
package jhss.lorrodor.finance.mycenterold;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import jhss.lorrodor.finance.R;

/**
 * What the profit figures mean; a tap closes it.
 */
public class ExplainPopupWindow {

	private final PopupWindow popup;

	public ExplainPopupWindow(Activity activity) {
		popup = new PopupWindow(activity);
		TextView text = new TextView(activity);
		text.setText(R.string.profit_explain);
		text.setTextColor(0xFF333333);
		text.setBackgroundColor(0xFFFFFFFF);
		// Raw pixels, 48 on each side, not scaled by screen density.
		text.setPadding(48, 48, 48, 48);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.setContentView(text);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		// A half-transparent black background around the white text.
		popup.setBackgroundDrawable(new ColorDrawable(0x80000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}
}
