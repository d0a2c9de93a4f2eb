package com.google.customlist;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-to-refresh header of XListView: a hint, the last refresh time and a spinner, shown at
 * the height the finger has pulled it to.
 */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	public final LinearLayout mContentView;
	private final TextView hintView;
	private final TextView timeView;
	private final ProgressBar progressBar;
	private int state = -1;
	private int contentHeight;

	public XListViewHeader(Context context) {
		super(context);
		setGravity(Gravity.BOTTOM);
		mContentView = new LinearLayout(context);
		mContentView.setOrientation(VERTICAL);
		mContentView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mContentView.setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context);
		hintView = new TextView(context);
		timeView = new TextView(context);
		timeView.setTextSize(12);
		mContentView.addView(progressBar, new LayoutParams(pad * 3, pad * 3));
		mContentView.addView(hintView);
		mContentView.addView(timeView);
		addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		if (state == this.state) {
			return;
		}
		this.state = state;
		progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		hintView.setText(state == STATE_NORMAL ? "下拉刷新" : state == STATE_READY ? "松开刷新数据" : "正在加载...");
	}

	public int getState() {
		return state;
	}

	public void setTime(String time) {
		timeView.setText("最后更新：" + time);
	}

	/** The height of the content when fully shown (measured the first time it is asked). */
	public int getContentHeight() {
		if (contentHeight == 0) {
			mContentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			contentHeight = mContentView.getMeasuredHeight();
		}
		return contentHeight;
	}

	/** Shows the content to this height (its bottom part); the header itself wraps it. */
	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = Math.max(height, 0);
		mContentView.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return ((LayoutParams) mContentView.getLayoutParams()).height;
	}
}
