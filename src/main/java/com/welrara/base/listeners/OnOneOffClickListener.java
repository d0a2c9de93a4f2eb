package com.welrara.base.listeners;

import android.util.SparseArray;
import android.view.View;

/**
 * 防止多次点击的监听器: a view's clicks within the interval after its last handled click are
 * dropped.
 */
public abstract class OnOneOffClickListener implements View.OnClickListener {

	private static final int DEFAULT_INTERVAL = 1000;

	private final int interval;
	/** The time of the last handled click, by view id. */
	protected final SparseArray<Long> lastClickTimestamps = new SparseArray<Long>();

	public OnOneOffClickListener() {
		this(DEFAULT_INTERVAL);
	}

	public OnOneOffClickListener(int interval) {
		this.interval = interval;
	}

	protected boolean isClickable(View v) {
		Long last = lastClickTimestamps.get(v.getId());
		return last == null || System.currentTimeMillis() - last >= interval;
	}

	@Override
	public void onClick(View v) {
		if (isClickable(v)) {
			lastClickTimestamps.put(v.getId(), System.currentTimeMillis());
			onOneClick(v);
		}
	}

	public abstract void onOneClick(View v);
}
