package com.google.customlist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh (XListViewHeader) and a "more" footer (XListViewFooter) that
 * asks its IXListViewListener for the next page. While the list scrolls it is busy (image loads
 * wait); when it stops, the listener's pageImgLoad gets the visible rows.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Pulled distance is divided by this, so the header follows the finger at a slower pace. */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		/** The list stopped on the rows from firstVisibleItem, visibleItemCount of them. */
		void pageImgLoad(int firstVisibleItem, int visibleItemCount);

		/** The header is about to show: the listener sets the last refresh time. */
		void refreshTime();
	}

	private IXListViewListener listener;
	private final XListViewHeader header;
	private final XListViewFooter footer;
	private boolean pullRefresh = true;
	private boolean pullLoad = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private boolean refreshLock = false;
	private int scrollState = SCROLL_STATE_IDLE;
	private float lastY = -1;
	/** The row that says the list is empty (addEmptyView), or null. */
	public View footerEmptyView;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		header = new XListViewHeader(context);
		addHeaderView(header, null, false);
		footer = new XListViewFooter(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		footer.hide();
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable) {
			header.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		if (enable) {
			footer.show();
			footer.setState(XListViewFooter.STATE_NORMAL);
		} else {
			footer.hide();
		}
	}

	public void setRefreshTime(String time) {
		header.setTime(time);
	}

	/** Shows the header as refreshing, as when the user has pulled it (the caller starts the load). */
	public void showHeaderFresh() {
		refreshing = true;
		header.setState(XListViewHeader.STATE_REFRESHING);
		header.setVisibleHeight(header.getContentHeight());
		setSelection(0);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setState(XListViewHeader.STATE_NORMAL);
		header.setVisibleHeight(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		if (footer.getState() == XListViewFooter.STATE_LOADING) {
			footer.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/** Nothing more to load: the footer goes away until showMore. */
	public void hideMore() {
		loadingMore = false;
		footer.hide();
	}

	/** There is a next page: the footer offers it (and load-more is on). */
	public void showMore() {
		pullLoad = true;
		footer.show();
		footer.setState(XListViewFooter.STATE_NORMAL);
	}

	/** The last page failed: the footer offers to try again. */
	public void ShowLoadError() {
		loadingMore = false;
		footer.show();
		footer.setState(XListViewFooter.STATE_ERROR);
	}

	public void showLoadError() {
		ShowLoadError();
	}

	/** Closes the refreshing header at once. */
	public void hideRefresh() {
		stopRefresh();
	}

	/** Shows the text as the list's last row (once) while the list has no rows. */
	public void addEmptyView(Activity activity, String text) {
		if (footerEmptyView == null) {
			TextView view = new TextView(activity);
			view.setGravity(android.view.Gravity.CENTER);
			view.setPadding(0, 48, 0, 48);
			footerEmptyView = view;
			addFooterView(view);
		}
		((TextView) footerEmptyView).setText(text);
	}

	/** The list's empty row, with the text for no data. */
	public void setContentEmptyView(Context context) {
		addEmptyView((Activity) context, "暂无数据");
	}

	public void removeEmptyView(Activity activity) {
		if (footerEmptyView != null) {
			removeFooterView(footerEmptyView);
			footerEmptyView = null;
		}
	}

	/** The rows are drawn again, in the mode their adapter now gives them. */
	public void applyNightModeTheme() {
		invalidateViews();
	}

	public void loading(boolean isLoad) {
		footer.setState(isLoad ? XListViewFooter.STATE_LOADING : XListViewFooter.STATE_NORMAL);
	}

	public boolean isBusy() {
		return scrollState != SCROLL_STATE_IDLE;
	}

	public void lockRefresh() {
		refreshLock = true;
	}

	public void unLockRefresh() {
		refreshLock = false;
	}

	public boolean isRefreshLock() {
		return refreshLock;
	}

	private void startLoadMore() {
		if (!pullLoad || loadingMore || refreshing || footer.mContentView.getVisibility() != VISIBLE) {
			return;
		}
		loadingMore = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
				if (header.getVisibleHeight() == 0 && listener != null) {
					listener.refreshTime();
				}
				header.setVisibleHeight(header.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				header.setState(header.getVisibleHeight() > header.getContentHeight()
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				setSelection(0);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && header.getVisibleHeight() > 0) {
				if (pullRefresh && header.getState() == XListViewHeader.STATE_READY) {
					showHeaderFresh();
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					header.setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		if (state == SCROLL_STATE_IDLE) {
			if (getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			if (listener != null) {
				listener.pageImgLoad(getFirstVisiblePosition(), getChildCount());
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
