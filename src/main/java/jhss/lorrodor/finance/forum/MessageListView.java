/*
 * Fetches one type of message from the server a page at a time and shows them in an XListView it
 * owns. Pull-to-refresh and the first load ask from id "0" and replace the list; load-more asks
 * from the id of the last row shown and appends. The success callback updates the shared messages
 * list, the adapter, and the list's footer and empty view. Both the refresh and load-more spinners
 * are stopped on success or failure.
 */
package jhss.lorrodor.finance.forum;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.customlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.adapter.MessageRowAdapter;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.MessageBean;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.TimeUtil;

/**
 * The user's forum messages of one type, newest first, in pages of 20 after the id of the last one
 * shown, in a pull-to-refresh list: who sent each, when, and what.
 */
public class MessageListView extends LinearLayout implements XListView.IXListViewListener {

	private static final int PAGE_SIZE = 20;
	private final Activity activity;
	private final String type;
	private final XListView list;
	private final MessageRowAdapter<MessageBean> adapter;
	private List<MessageBean> messages = new ArrayList<MessageBean>();
	/**
	 * Time in milliseconds of the last successful first-page load, or the time set from outside;
	 * refreshTime shows it in the pull header.
	 */
	private long lastTime;

	public MessageListView(Activity activity, String type) {
		super(activity);
		this.activity = activity;
		this.type = type;
		list = new XListView(activity);
		addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		adapter = new MessageRowAdapter<MessageBean>(activity, messages) {
			@Override
			protected void bind(MessageBean item, Row row) {
				ImageDownloader.getInstance(activity).headDownload(item.picUrl, row.avatar, false);
				row.name.setText(item.nickName);
				row.time.setText(item.cTimeStr);
				row.content.setText(item.msg);
			}
		};
		list.setAdapter(adapter);
		list.setPullLoadEnable(true);
		// The footer starts hidden and is shown only once a full page has arrived.
		list.hideMore();
		list.setXListViewListener(this);
	}

	public XListView getList() {
		return list;
	}

	/** Asks for the first page. */
	public void loadData() {
		load("0");
	}

	/** The time the list was last refreshed, shown in its pull header. */
	public void setLastTime(long time) {
		lastTime = time;
		list.setRefreshTime(TimeUtil.formatTime(lastTime));
	}

	/** Shows the list as refreshing until the page asked for arrives. */
	public void refresh() {
		list.showHeaderFresh();
	}

	private void load(final String fromId) {
		// Only "0" means a first page, whose result replaces messages instead of being appended.
		final boolean first = "0".equals(fromId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("fromId", fromId);
		params.put("count", String.valueOf(PAGE_SIZE));
		HttpRequest.create(ApiUrls.MESSAGE_LIST, params).execute(MessageBean.MessageListWrapper.class,
				new ResponseCallback<MessageBean.MessageListWrapper>() {
					@Override
					public void onSuccess(MessageBean.MessageListWrapper page) {
						// A missing result is read as an empty page, so the list can show its
						// empty view and the footer is hidden.
						List<MessageBean> got = page.result != null ? page.result : new ArrayList<MessageBean>();
						page.initTime(activity);
						if (first) {
							messages = got;
							lastTime = System.currentTimeMillis();
						} else {
							messages.addAll(got);
						}
						adapter.setData(messages);
						if (messages.isEmpty()) {
							list.addEmptyView(activity, "暂无消息");
						} else {
							list.removeEmptyView(activity);
						}
						// A short page means there is nothing more: 20 rows keep the footer and 7
						// rows hide it. After a full page the footer stays until a later page
						// comes back short.
						if (got.size() < PAGE_SIZE) {
							list.hideMore();
						} else {
							list.showMore();
						}
						stopLoading();
					}

					@Override
					public void onError(RootPojo rootPojo, Throwable error) {
						super.onError(rootPojo, error);
						onFailed();
					}

					@Override
					public void onFailed() {
						list.showLoadError();
						stopLoading();
					}
				});
	}

	private void stopLoading() {
		list.stopRefresh();
		list.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		load("0");
	}

	@Override
	public void onLoadMore() {
		// Paging goes on from the id of the last row: with a last id of 1234 the request asks from
		// "1234". An empty list starts over from "0".
		load(messages.isEmpty() ? "0" : String.valueOf(messages.get(messages.size() - 1).id));
	}

	@Override
	public void refreshTime() {
		list.setRefreshTime(TimeUtil.formatTime(lastTime));
	}

	@Override
	public void pageImgLoad(int firstVisibleItem, int visibleItemCount) {
	}
}
