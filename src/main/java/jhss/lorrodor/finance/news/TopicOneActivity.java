/*
 * Shows one topic: a header with the topic's brief and an optional picture, above a list of its
 * items loaded from TOPIC_ONE_URL. onCreate builds the views. initList then attaches the header
 * and adapter, reads the topicid extra and calls onRefresh, which posts loadData 200 ms later. The
 * request callback marks items as read, then fills topicData, the header and the adapter.
 * refreshStateView chooses between the list and the LoadingView error state by whether topicData
 * is set. Tapping an item of type 2 opens its content.
 */
package jhss.lorrodor.finance.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.TopicOneAdapter;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.BaseNewsBean;
import jhss.lorrodor.finance.pojo.TopicOneBean;
import jhss.lorrodor.finance.pojo.TopicOneByType;
import jhss.lorrodor.finance.util.TimeUtil;

public class TopicOneActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	public TopicOneAdapter adapter;

	@AndroidView(R.id.topic_list)
	public XListView listView;

	/**
	 * Last response shown. It stays null until one arrives, and while it is null the error state
	 * stays visible.
	 */
	private TopicOneByType topicData;

	private View headerView;
	private View footerView;
	@AndroidView(R.id.topic_one_top_pic)
	private ImageView topPic;
	@AndroidView(R.id.topic_one_top_pic_line)
	private ImageView topPicLine;
	@AndroidView(R.id.topic_one_top_text)
	private TextView topText;

	private Handler handler;

	private String topicId;

	private long lastRefreshTime;

	private TitleBar titleBar;
	private LoadingView stateView;

	/**
	 * Items of the last response. onFailed treats a non-empty list as the sign that older data is
	 * already on screen.
	 */
	private List<TopicOneBean> topics = new ArrayList<TopicOneBean>();

	public static void start(Context context, String sourseId, String seriesId, String topicid) {
		Intent intent = new Intent(context, TopicOneActivity.class);
		// SINGLE_TOP reuses an instance already at the top of the task instead of stacking a
		// second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("channelid", sourseId);
		intent.putExtra("id", seriesId);
		intent.putExtra("topicid", topicid);
		context.startActivity(intent);
	}

	private void setItemClickListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent != null) {
					// Positions include header rows, so the item is looked up through the parent's
					// adapter. Anything that is not a TopicOneBean, such as a header, is ignored.
					Object obj = parent.getAdapter().getItem(position);
					if (obj != null && obj instanceof TopicOneBean) {
						TopicOneBean bean = (TopicOneBean) obj;

						// Only items whose type passes StringUtil.isNumOpen and trims to "2" open
						// the content screen. Other taps do nothing.
						if (StringUtil.isNumOpen(bean.type) && bean.type.trim().equals("2")) {

							ContentViewActivity.startFromDetail(TopicOneActivity.this, bean.cid, bean.getId(), bean.getXgsj(), bean.getSource(), false);

						}
					}
				}

			}
		});

	}

	private void refreshStateView() {
		if (topicData != null) {
			// Any non-null response, even one with no items, shows the list.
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
		// Inflated without a parent, then autowired so that topPic, topPicLine and topText bind to
		// views inside this header.
		headerView = LayoutInflater.from(this).inflate(R.layout.topic_one_top, null);
		AndroidAutowire.autowire(headerView, TopicOneActivity.this);

		listView = (XListView) findViewById(R.id.topic_list);
		listView.setSmoothScrollbarEnabled(false);
		// Hidden until refreshStateView sees data.
		listView.setVisibility(View.GONE);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.hideMore();
		footerView = LayoutInflater.from(this).inflate(R.layout.xlistview_end, null);
		footerView.setClickable(false);
		listView.setScrollingCacheEnabled(false);
		sideSlideBack(listView);
	}

	// 初始化列表及数据
	public void initList() {

		// Before API 19, ListView accepts headers only if they are added before setAdapter.
		listView.addHeaderView(headerView);
		adapter = new TopicOneAdapter(this);
		listView.setAdapter(adapter);
		// Created before onRefresh below, which posts onto it.
		handler = new Handler();
		Intent dataIntent = getIntent();
		topicId = dataIntent.getStringExtra("topicid");
		lastRefreshTime = System.currentTimeMillis();
		listView.setRefreshTime(TimeUtil.formatRefreshTime(lastRefreshTime));
		onRefresh();
	}

	// 读取网络数据
	public void loadData() {
		String screenSize = PhoneUtils.getScreenSizeD_H();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("size", screenSize);
		params.put("topicid", topicId);

		// The refresh time is stamped when the request starts, not when it finishes.
		lastRefreshTime = System.currentTimeMillis();
		HttpRequest req = HttpRequest.create(ApiUrls.TOPIC_ONE_URL, params);

		// With no network, or a topicid that isEmptyExtra rejects, no request is made. The state
		// view and the list spinners are reset instead.
		if (PhoneUtils.isNetAvailable() && !StringUtil.isEmptyExtra(topicId)) {
			req.setCacheEnabled(true);
			req.setShowCacheFirst(true);
			req.request(TopicOneByType.class, new ResponseCallback() {

				@Override
				public void onParsed(Object result) {

					markReaded((TopicOneByType) result);
				}

				public void markReaded(TopicOneByType p) {
					if (p != null) {
						List<TopicOneBean> list = p.getResult();
						if (list != null && list.size() > 0) {
							// Passes a copy of the item list to initReaded.
							BaseNewsBean.initReaded(new ArrayList<TopicOneBean>(list));
						}
					}
				}

				@Override
				public void onSuccess(Object result) {
					TopicOneByType newDataList = (TopicOneByType) result;
					showData(newDataList);
				}

				@Override
				public boolean beforeHandle() {
					// Returns false once the activity is finishing, so no view is touched after it
					// closes.
					if (isFinishing()) {
						return false;
					}
					refreshStateView();
					stopListRefresh();
					return true;
				}

				public void showData(TopicOneByType p) {
					// Calling beforeHandle here runs refreshStateView once before topicData is
					// replaced, while it still sees the old value, and again below with the new
					// one.
					if (beforeHandle()) {
						topicData = p;
						topText.setText(topicData.getBrief());
						// With picture mode off, the header image and its divider line are hidden.
						if (UserDataManager.isPictureModeOn()) {
							downloadPhotoPictue(ApiUrls.getImageBaseUrl() + topicData.getPic(), topPic);
						} else {
							topPic.setVisibility(View.GONE);
							topPicLine.setVisibility(View.GONE);
						}
						topics = topicData.getResult();
						// A null or empty item list leaves the adapter showing its previous rows,
						// although topics is still replaced.
						if (topics != null && topics.size() > 0) {
							adapter.setData(topics);
							adapter.notifyDataSetChanged();
							// Scrolls back to the first row after new data arrives.
							listView.setSelection(0);
						}

						refreshStateView();
						stopListRefresh();
					}
				}

				@Override
				public void onFailed() {
					if (beforeHandle()) {
						// 有缓存数据时提示刷新失败
						if (topics != null && topics.size() > 0) {
							// The toast appears only when earlier items exist. Otherwise the state
							// refresh in beforeHandle is the only visible reaction.
							ToastUtil.showNetworkError();
						}
					}
				}

			});
		} else {
			ToastUtil.showNoNetwork();
			refreshStateView();
			stopListRefresh();
		}
	}

	// 按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			if (PhoneUtils.isNetAvailable()) {
				// The list is hidden and the spinner shown before the delayed reload.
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
		// requestWindowFeature must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_one);
		initViews();
		// initViews must run first, because initList uses the listView and headerView it prepares.
		initList();
		setItemClickListener();

	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// The Handler was created on the main thread, so loadData runs there after 200 ms.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadData();

			}
		}, 200);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the shared NewsListState.paused flag.
		NewsListState.paused = false;
		// Redraws the title bar, state view and rows in the current theme each time the screen
		// returns.
		titleBar.refreshTheme();
		stateView.refreshTheme();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void pageImgLoad(int totalSize, int readedSize) {

	}

	@Override
	public void refreshTime() {
		listView.setRefreshTime(TimeUtil.formatRefreshTime(lastRefreshTime));

	}

}
