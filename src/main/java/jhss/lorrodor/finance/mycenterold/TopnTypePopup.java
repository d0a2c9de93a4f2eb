/*
 * Reads the type names and their codes from two resource arrays by the same index and lists the
 * names vertically. A tap writes the name into the given title view, closes the popup, then
 * reports the matching code.
 */
package jhss.lorrodor.finance.mycenterold;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import jhss.lorrodor.finance.R;

/**
 * The ranking's fund types under the title: a choice shows its name in the title and goes to the
 * listener as the type's code.
 */
public class TopnTypePopup extends PopupWindow {

	public interface OnTypeSelectedListener {
		void onTypeSelected(int type);
	}

	private OnTypeSelectedListener listener;

	public TopnTypePopup(Activity activity, final TextView title) {
		super(activity);
		final String[] names = activity.getResources().getStringArray(R.array.topn_types);
		// codes must have at least as many entries as names, since codes[index] is read for each
		// item.
		final int[] codes = activity.getResources().getIntArray(R.array.topn_type_codes);
		LinearLayout items = new LinearLayout(activity);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setBackgroundColor(0xFFFFFFFF);
		for (int i = 0; i < names.length; i++) {
			final int index = i;
			TextView item = new TextView(activity);
			item.setText(names[i]);
			item.setTextColor(0xFF333333);
			item.setPadding(48, 28, 48, 28);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					title.setText(names[index]);
					dismiss();
					// The listener is read on each tap, so it may be set after construction; with
					// none set, the title still changes.
					if (listener != null) {
						listener.onTypeSelected(codes[index]);
					}
				}
			});
			items.addView(item);
		}
		setContentView(items);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
		this.listener = listener;
	}
}
