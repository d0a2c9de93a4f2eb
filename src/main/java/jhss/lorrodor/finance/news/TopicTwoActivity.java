/*
 * Shows a paged list of a topic's items from TOPIC_TWO_URL, twenty per page, with pull to refresh
 * and load-more. onCreate prepares the views, and initData reads the channelid and topicid extras,
 * then calls onRefresh. onRefresh and onLoadMore each post to a Handler after 200 ms, set
 * pageIndex and call loadPage with a 1-based start number. The callback replaces topics on a
 * refresh, appends to it on a load-more, and sets the title from the response. Failure paths roll
 * back pageIndex, the shared page counter, so the same page is requested again.
 */
package jhss.lorrodor.finance.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.TopicTwoAdapter;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.BaseNewsBean;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.TopicTwoBean;
import jhss.lorrodor.finance.pojo.TopicTwoByType;
import jhss.lorrodor.finance.util.TimeUtil;

public class TopicTwoActivity extends ModeChangeActivity implements View.OnClickListener, XListView.IXListViewListener {

	public TopicTwoAdapter adapter;

	@AndroidView(R.id.topic_two_list)
	public XListView listView;

	/**
	 * Starts as an empty object from initData, so refreshStateView also checks the item list.
	 */
	private TopicTwoByType topicData;

	private TitleBar titleBar;

	private LoadingView stateView;

	private Handler handler;

	private String channelId;

	private String topicId;

	private long lastRefreshTime;

	/**
	 * Zero-based page number. The startnum sent is pageIndex * 20 + 1.
	 */
	private int pageIndex = 0;

	/**
	 * Items from all loaded pages. The adapter is handed this same list.
	 */
	private List<TopicTwoBean> topics;

	public static void start(Context context, String sourseId, String seriesId, String topicid) {
		// A null seriesId or topicid starts nothing, while sourseId may be null.
		if (seriesId == null || topicid == null) {
			return;
		} else {
			Intent intent = new Intent(context, TopicTwoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("channelid", sourseId);
			intent.putExtra("id", seriesId);
			intent.putExtra("topicid", topicid);
			context.startActivity(intent);
		}
	}

	private void setItemClickListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent != null) {
					Object obj = parent.getAdapter().getItem(position);
					// Every TopicTwoBean row opens its content, with no type filter. Header rows
					// fail the instanceof check.
					if (obj != null && obj instanceof TopicTwoBean) {
						TopicTwoBean bean = (TopicTwoBean) obj;

						ContentViewActivity.startFromDetail(TopicTwoActivity.this, bean.cid, bean.getId(), bean.getXgsj(), bean.getSource(), false);

					}
				}

			}
		});

	}

	private void refreshStateView() {

		// The list shows only when at least one item is held. Otherwise the LoadingView error
		// state covers it.
		if (topicData != null && topics != null && topics.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			stateView.hide();
		} else {
			listView.setVisibility(View.GONE);
			stateView.showError();
		}
	}

	private void stopListRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	// 初始化控件
	public void initViews() {
		titleBar = new TitleBar(this, "热点", 4);
		stateView = new LoadingView(this);
		stateView.refreshButton.setOnClickListener(this);
		listView.setVisibility(View.GONE);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.hideMore();
		sideSlideBack(listView);
	}

	// 初始化列表及数据
	public void initData() {
		// 初始化数据和页码索引
		topicData = new TopicTwoByType();
		topics = new ArrayList<TopicTwoBean>();
		adapter = new TopicTwoAdapter(this, listView);
		listView.setAdapter(adapter);

		handler = new Handler();
		Intent dataIntent = getIntent();
		channelId = dataIntent.getStringExtra("channelid");

		topicId = dataIntent.getStringExtra("topicid");

		lastRefreshTime = System.currentTimeMillis();
		listView.setRefreshTime(TimeUtil.formatRefreshTime(lastRefreshTime));
		onRefresh();
	}

	// 读取网络数据
	public void loadPage(String startNum, final boolean refresh) {

		String screenSize = PhoneUtils.getScreenSizeD_H();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("size", screenSize);
		params.put("channelid", channelId);

		params.put("topicid", topicId);
		params.put("startnum", startNum);
		// This value must match the 20 used in onLoadMore and the full-page test in showData.
		params.put("pagesize", "20");
		// Without network no request is made. A refresh resets to page 0, and a load-more undoes
		// its increment, taking pageIndex from 2 back to 1 so that page is asked for again.
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
			if (refresh) {
				refreshStateView();
				pageIndex = 0;
			} else {
				listView.showLoadError();
				pageIndex--;
			}
			stopListRefresh();

			return;
		}

		HttpRequest req = HttpRequest.create(ApiUrls.TOPIC_TWO_URL, params);

		req.request(TopicTwoByType.class, new ResponseCallback() {

			@Override
			public void onParsed(Object result) {
				markReaded((TopicTwoByType) result);
			}

			public void markReaded(TopicTwoByType p) {
				List<TopicTwoBean> list = p.getResult();
				if (list != null && list.size() > 0) {
					BaseNewsBean.initReaded(new ArrayList<TopicTwoBean>(list));
				}
			}

			@Override
			public void onSuccess(Object result) {
				TopicTwoByType newDataList = (TopicTwoByType) result;
				showData(newDataList);
			}

			@Override
			public boolean beforeHandle() {
				// Returns true in every case, so onFailed always applies its rollback.
				stopListRefresh();
				return true;
			}

			public void showData(TopicTwoByType p) {
				// Only a refresh replaces topicData and the title text.
				if (refresh) {
					topicData = p;
					if (topicData != null) {
						titleBar.titleText.setText(topicData.getName());
					}
				}

				List<TopicTwoBean> list = p.getResult();
				if (list != null) {
					if (list.size() > 0) {
						if (refresh) {
							topics = list;
						} else {
							// A load-more appends to the same list, so pages accumulate.
							topics.addAll(list);
						}
						adapter.setData(topics);
						adapter.notifyDataSetChanged();
					}
					// A page shorter than 20 items is taken as the last one. A page of 20 keeps
					// load-more available, while a page of 7 hides it.
					if (list.size() < 20) {
						listView.hideMore();
					} else {
						listView.showMore();
					}
				} else {
					// A null result is handled like a failed page: on a load-more the index steps
					// back so the page is asked for again.
					if (!refresh) {
						pageIndex--;
					}
					listView.showLoadError();
				}
				refreshStateView();
				stopListRefresh();
			}

			@Override
			public void onError(RootPojo e, Throwable t) {
				// onFailed runs before super.onError, so pageIndex is rolled back first.
				onFailed();
				super.onError(e, t);
			}

			@Override
			public void onFailed() {
				if (beforeHandle()) {
					if (refresh) {
						refreshStateView();
						// A failed refresh resets to page 0. A failed load-more undoes its
						// increment, for example from 3 back to 2.
						pageIndex = 0;
					} else {
						pageIndex--;
						listView.showLoadError();
					}
				}
			}
		});
	}

	// 按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			if (PhoneUtils.isNetAvailable()) {
				listView.setVisibility(View.GONE);
				stateView.showLoading();
				onRefresh();
			} else {
				ToastUtil.showNoNetwork();
			}

			break;
		default:
			break;
		}
	}

	// 创建Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_two);
		initViews();
		initData();
		setItemClickListener();

	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Incremented before the request so startNum names the next page. From page 0,
				// pageIndex becomes 1 and startnum 21.
				pageIndex += 1;
				String startNum = String.valueOf(pageIndex * 20 + 1);
				loadPage(startNum, false);

			}
		}, 200);
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A refresh always restarts at page 0, which sends startnum 1.
				pageIndex = 0;
				String startNum = String.valueOf(pageIndex * 20 + 1);
				loadPage(startNum, true);

			}
		}, 200);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void applyNightModeTheme() {

		// Clears NewsListState.paused, then redraws the title bar, state view and rows in the
		// current theme.
		NewsListState.paused = false;
		titleBar.refreshTheme();
		stateView.refreshTheme();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void applyPicModeTheme() {
		super.applyPicModeTheme();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void pageImgLoad(int totalSize, int readedSize) {
		// Redraws every row whenever this is called, whatever counts are passed.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refreshTime() {
		listView.setRefreshTime(TimeUtil.formatRefreshTime(lastRefreshTime));

	}
}
