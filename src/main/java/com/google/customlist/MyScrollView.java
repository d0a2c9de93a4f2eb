/*
 * A ScrollView that reports from its offset and range whether it can still scroll up or down, and
 * can jump to its bottom; drawing cache is off.
 */
package com.google.customlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(false);
	}

	public boolean canMyScrollVertically(int direction) {
		final int offset = computeVerticalScrollOffset();
		final int range = computeVerticalScrollRange()
				- computeVerticalScrollExtent();
		if (range == 0)
			return false;
		if (direction < 0) {
			return offset > 0;
		} else {
			// An offset one pixel short of the range already counts as the bottom.
			return offset < range - 1;
		}
	}

	public void scrollToMax() {
		scrollTo(0, computeVerticalScrollRange()
				- computeVerticalScrollExtent());
	}
}
