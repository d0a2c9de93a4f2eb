/*
 * A grid with a footer that asks a listener for the next page when scrolling stops at the footer.
 * onScrollStateChanged runs ifNeedLoad, which calls onLoad and sets isLoading. The caller must
 * then call onLoadComplete and setResultSize, which decides from pageSize whether more pages
 * remain and which footer message shows. setLoadEnable(false) stops loading and removes the
 * footer.
 */
package com.welrara.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrara.view.R;

public class AutoGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {

	private static final int SPACE = 20;

	private LayoutInflater inflater;
	private View footer, header;
	private TextView noData, loadFull, more, tip, lastUpdate;
	private ProgressBar loading;
	private boolean isLoadFull, isLoading;
	private boolean loadEnable = true;
	/**
	 * Default page size; setResultSize compares each result count with it.
	 */
	private int pageSize = 3;
	private OnLoadListener onLoadListener;

	private ImageView arrow;// 箭头
	private ProgressBar refreshing;// 刷新时的进度条
	private OnRefreshListener onRefreshListener;

	private int startY;
	private boolean isRecorded;

	public final static int LOAD = 1;
	public final static int REFRESH = 0;

	public AutoGridView(Context context) {
		super(context);
		initView(context);
	}

	public AutoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 是否需要加载数据
	 * 
	 * @param view
	 * @param scrollState
	 */
	private void ifNeedLoad(AbsListView view, int scrollState) {
		if (!loadEnable)
			return;
		try {
			// True only when the last visible position is exactly three past the footer's
			// position.
			boolean loadData = view.getLastVisiblePosition() - 3 == view
					.getPositionForView(footer);
			// A load starts only once scrolling is at rest, no load is running and the last page
			// has not been reached.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading
					&& loadData && !isLoadFull) {
				onLoad();
				isLoading = true;
			} else {
				Log.e("a", "aa");
			}
		} catch (Exception e) {
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	private int state;

	public void initView(Context context) {

		inflater = LayoutInflater.from(context);

		footer = inflater.inflate(R.layout.listview_footer, null);
		header = inflater.inflate(R.layout.pull_to_refresh_header, null);

		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);

		// The footer is added and this view becomes its own scroll listener, which is what drives
		// ifNeedLoad.
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public boolean isLoadEnable() {
		return loadEnable;
	}

	public void onLoad() {
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}

	/**
	 * Clears isLoading so the next idle scroll at the footer can load again; until it is called no
	 * further page is requested.
	 */
	public void onLoadComplete() {
		isLoading = false;
	}

	public void onRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private int firstVisibleItem;
	private int scrollState;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		ifNeedLoad(view, scrollState);
	}

	private int howManyToCut;

	public void setHowManyToCut(int howManyToCut) {
		this.howManyToCut = howManyToCut;
	}

	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
		if (!loadEnable) {
			removeFooterView(footer);
		}
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		// Setting a listener turns loading back on.
		loadEnable = true;
		this.onLoadListener = onLoadListener;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setResultSize(int resultSize) {
		// With pageSize 3: 0 shows the no-data text and 1 or 2 show the load-full text, both
		// stopping further loads; 3 shows more and the progress bar and allows another load. Sizes
		// above pageSize or below 0 change nothing.
		if (resultSize == 0) {
			isLoadFull = true;
			loadFull.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else if (resultSize > 0 && resultSize < pageSize) {
			isLoadFull = true;
			loadFull.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
		} else if (resultSize == pageSize) {
			isLoadFull = false;
			loadFull.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
