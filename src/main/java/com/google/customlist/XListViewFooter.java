package com.google.customlist;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "more" footer of XListView: a hint (more, loading, load failed) with a spinner while a page
 * loads. mContentView is the visible part; hide() takes it away when there is nothing more.
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_ERROR = 2;

	public final LinearLayout mContentView;
	private final TextView hintView;
	private final ProgressBar progressBar;
	private int state = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		mContentView = new LinearLayout(context);
		mContentView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mContentView.setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context);
		hintView = new TextView(context);
		mContentView.addView(progressBar, new LayoutParams(pad * 2, pad * 2));
		mContentView.addView(hintView);
		addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		this.state = state;
		progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		hintView.setText(state == STATE_LOADING ? "正在加载..." : state == STATE_ERROR ? "加载失败，点击重试" : "查看更多");
	}

	public int getState() {
		return state;
	}

	public void hide() {
		mContentView.setVisibility(GONE);
	}

	public void show() {
		mContentView.setVisibility(VISIBLE);
	}
}
