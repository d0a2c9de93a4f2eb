/*
 * Lays out one equal-width cell per entry of ShareHelper.PLATFORMS, labelled from the same index
 * of LABELS, in a full-width focusable popup. initShare or setShareUrl gives the ShareHelper its
 * content. A tap then passes only the platform name to the helper and closes the bar.
 */
package jhss.lorrodor.finance.mycenterold;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import jhss.lorrodor.finance.web.ShareHelper;

/**
 * The share bar at the bottom of a page: one cell per platform; a tap shares the page set with
 * initShare (under the screen's title) there, and closes the bar.
 */
public class SharePopupWindow {

	private final PopupWindow popup;
	private final ShareHelper shareHelper;

	public SharePopupWindow(Activity activity) {
		popup = new PopupWindow(activity);
		shareHelper = new ShareHelper(activity);
		LinearLayout cells = new LinearLayout(activity);
		cells.setBackgroundColor(0xFFFFFFFF);
		// PLATFORMS and LABELS are read by the same index, so LABELS needs at least as many
		// entries as PLATFORMS.
		for (int i = 0; i < ShareHelper.PLATFORMS.length; i++) {
			final String platform = ShareHelper.PLATFORMS[i];
			TextView cell = new TextView(activity);
			cell.setText(ShareHelper.LABELS[i]);
			cell.setTextColor(0xFF333333);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 36, 0, 36);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The share call comes before dismiss, so the bar closes only after the helper
					// has been asked to share.
					shareHelper.share(platform);
					popup.dismiss();
				}
			});
			cells.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		popup.setContentView(cells);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	public void initShare(String url, Activity activity) {
		// The screen's title is read when this is called; a title changed later is not used until
		// initShare runs again.
		shareHelper.setShareContent(url, "", String.valueOf(activity.getTitle()), "", "");
	}

	public void setShareUrl(String url, Activity activity) {
		initShare(url, activity);
	}
}
