/*
 * Builds and updates a page indicator inside the given LinearLayout: addDot inserts an unselected
 * dot at an index, and selectDot repaints every child, marking only the one at that index.
 */
package jhss.lorrodor.finance.recommend.app;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jhss.lorrodor.finance.R;

/**
 * A row of dots, one per page; the current page's dot is marked.
 */
public class DotIndicator {

	private final LinearLayout layout;

	public DotIndicator(LinearLayout layout) {
		this.layout = layout;
	}

	public void addDot(int index) {
		ImageView dot = new ImageView(layout.getContext());
		// setPadding takes pixels, not dp.
		dot.setPadding(4, 0, 4, 0);
		dot.setImageResource(R.drawable.page_dot_normal);
		layout.addView(dot, index);
	}

	public void selectDot(int index) {
		// Every child is cast to ImageView, so the layout must hold only dots. An index out of
		// range leaves all dots unselected.
		for (int i = 0; i < layout.getChildCount(); i++) {
			((ImageView) layout.getChildAt(i)).setImageResource(i == index ? R.drawable.page_dot_selected
					: R.drawable.page_dot_normal);
		}
	}
}
