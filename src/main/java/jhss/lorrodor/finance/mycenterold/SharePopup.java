/*
 * Builds a full-width popup of four equal cells, one per text size. Tapping a cell writes its
 * level to shared preferences, recolours the cells, then dismisses the popup. Every dismissal
 * calls the listener's onComplete, whether it comes from a tap or from pause, so the screen reads
 * the stored level there. mark reads the stored level back when the popup is built and on resume.
 */
package jhss.lorrodor.finance.mycenterold;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The article's text size: four sizes ("1" to "4", kept as radiogroup/radiobutton); a choice is
 * kept and closes the popup, and the listener then applies it.
 */
public class SharePopup {

	public interface SharePopupListener {
		void onComplete();
	}

	private static final String[] SIZES = { "小", "中", "大", "特大" };

	private final PopupWindow popup;
	private final SharedPreferences prefs;
	private final LinearLayout sizes;
	private SharePopupListener listener;

	public SharePopup(Activity context, Activity owner, WebView webView) {
		popup = new PopupWindow(context);
		prefs = owner.getSharedPreferences("radiogroup", Context.MODE_PRIVATE);
		sizes = new LinearLayout(context);
		sizes.setBackgroundColor(0xFFFFFFFF);
		for (int i = 0; i < SIZES.length; i++) {
			TextView item = new TextView(context);
			item.setText(SIZES[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 32, 0, 32);
			// Levels are 1-based strings: the first cell stores "1" and the fourth stores "4".
			final String level = String.valueOf(i + 1);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// commit writes the level before dismiss runs, so onComplete already sees the
					// new level.
					prefs.edit().putString("radiobutton", level).commit();
					mark();
					popup.dismiss();
				}
			});
			sizes.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// Colours the cells before the first show. The stored level turns red, or "2" when nothing
		// is kept yet.
		mark();
		popup.setContentView(sizes);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The listener is read when the popup is dismissed, so it may be set after
				// construction; with none set, a dismissal does nothing more.
				if (listener != null) {
					listener.onComplete();
				}
			}
		});
	}

	/** The kept size shows in red. */
	private void mark() {
		String level = prefs.getString("radiobutton", "2");
		for (int i = 0; i < sizes.getChildCount(); i++) {
			((TextView) sizes.getChildAt(i)).setTextColor(level.equals(String.valueOf(i + 1)) ? 0xFFC62828 : 0xFF333333);
		}
	}

	public void setSharePopupListener(SharePopupListener listener) {
		this.listener = listener;
	}

	public void resume(Activity activity) {
		mark();
	}

	/** Leaving the page closes the popup. */
	public void pause(Activity activity) {
		popup.dismiss();
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}
}
