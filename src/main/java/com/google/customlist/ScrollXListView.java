/*
 * An XListView with a no-argument setOverScrollMode() that turns over-scroll effects always on.
 */
package com.google.customlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

@SuppressLint("NewApi")
public class ScrollXListView extends XListView implements
		AbsListView.OnScrollListener {

	public ScrollXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOverScrollMode() {
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}
}
