/*
 * Shows one topic's news list with a header of brief text and picture. onCreate builds the views,
 * reads the intent extras and calls onRefresh. After 200 ms, onRefresh runs freshRequestData,
 * which posts the topic id and screen size to UrlStatic.topiclist with caching on. The callback
 * fills the header and adapter, then refreshState picks the list or the retry view and onLoad
 * stops the XListView indicators. The list has no paging: its footer is hidden and onLoadMore is
 * empty. Tapping a type "2" row opens the reader.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.customlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.adapter.TopicOneAdapter;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.download.ImageDownloader;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.TopicOneBean;
import jhss.lorrodor.finance.pojo.TopicOneByType;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TimeUtil;
import jhss.lorrodor.finance.util.TitleView;
import jhss.lorrodor.finance.util.ToastUtil;

/**
 * 专题的新闻集合页面
 * 
 */
public class TopicOneActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	/** 标题 */
	TitleView titleView;
	private String channelId;
	/**
	 * Sent as the "topicid" parameter in every refresh request.
	 */
	private String topicid;
	private String readId;
	public XListView mList;

	private View progressView;
	private View refreshView;
	private Button refreshBt;

	public TopicOneAdapter adapter;

	/**
	 * The last parsed response. It is null until a load succeeds, and null again after a load that
	 * returns nothing. refreshState uses it to choose between the list and the retry view.
	 */
	private TopicOneByType topicOneInfo;

	private Handler mHandler;
	/**
	 * Start time of the latest request, shown by refreshTime as the list's refresh label.
	 */
	private long curTime;

	private final String TAG = getClass().getSimpleName();

	private List<TopicOneBean> topicList = new ArrayList<TopicOneBean>();

	/**
	 * Header inflated in initView. initData adds it to mList before setAdapter, which older
	 * ListView versions require for headers.
	 */
	private View topView;
	private ImageView topPicView, topPicLineView;
	private TextView topTextView;
	/** 列表结束视图 */
	private View endView;
	private RelativeLayout relaAll;

	/**
	 * 启动该页面
	 * 
	 * @param ctx
	 * @param channelId
	 * @param id
	 * @param topicId
	 */
	public static void invotoTopicOne(Context ctx, String channelId, String id,
			String topicId) {
		// The extra keys here must match the ones initData reads. With SINGLE_TOP, if this page is
		// already on top, no new instance starts and onCreate, which reads the extras, does not
		// run again.
		Intent i = new Intent(ctx, TopicOneActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("channelid", channelId);
		i.putExtra("id", id);
		i.putExtra("topicid", topicId);
		ctx.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_one);
		// Order matters. initView finds the views, initData needs mList and topView and starts the
		// first refresh, and setListener needs mList.
		initView();
		initData();
		setListener();
	}

	/**
	 * Called on every completion path so neither pull indicator is left spinning.
	 */
	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	/**
	 * The progress view is hidden in both branches. The list is shown whenever a response exists,
	 * even one with no rows.
	 */
	private void refreshState() {
		if (topicOneInfo != null) {
			mList.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
		} else {
			mList.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
		}
	}

	private void setListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter != null && adapter.getCount() > 0) {
					Log4JHSS.i(TAG, "onItemClick========position======="
							+ position + "\n mList header count"
							+ mList.getHeaderViewsCount());
					// Row positions include header rows. With the one header here, tapping
					// position 1 gives item 0, and tapping the header itself gives -1 and returns.
					position -= mList.getHeaderViewsCount();
					if (position < 0)
						return;
					TopicOneBean mInfo = (TopicOneBean) adapter
							.getItem(position);
					// Only items whose type passes isNumOpen and equals "2" after trimming open
					// the reader. Taps on other types do nothing.
					if (StringUtil.isNumOpen(mInfo.getType())) {
						if (mInfo.getType().trim().equals("2")) {
							ContentViewActivity.invotoReader(
									TopicOneActivity.this, mInfo.getCid(),
									mInfo.getId(), mInfo.getXgsj(), false);
						}
					}
				}
			}
		});
	}

	public void freshRequestData() {
		HashMap<String, String> mPostParams = new HashMap<String, String>();
		mPostParams.put("size", PhoneUtils.getScreenSizeD_H(this));
		mPostParams.put("topicid", topicid);

		curTime = System.currentTimeMillis();

		GalHttpRequest mRequest = GalHttpRequest.requestWithURL(this,
				UrlStatic.topiclist, mPostParams);
		// Offline, no request is made. refreshState then shows the list only if an earlier load
		// succeeded, and the retry view on a first load.
		if (!BaseApplication.isNetworkConnected(this)) {
			ToastUtil.showNetworkError(getApplicationContext());
			refreshState();
			onLoad();
		} else {
			// Enables the cache and writes the response to it.
			mRequest.setCacheEnable(true);
			mRequest.setWriteTocache(true);

			mRequest.startAsynRequestObject(TopicOneByType.class,
					new GalHttpRequest.GalHttpLoadObjectCallBack() {

						@Override
						public void objectLoaded(Object obj) {
							topicOneInfo = (TopicOneByType) obj;
							if (topicOneInfo != null) {
								topTextView.setText(topicOneInfo.getBrief());

								// In no-picture mode or on 2G, the header picture and its line are
								// hidden. Otherwise the picture is fetched from the picture base
								// URL plus the response's pic path, and the last argument is true
								// only while offline.
								if (UserInfoUtil.getInstanse(
										TopicOneActivity.this).getNoPicMode()
										|| BaseApplication.is2G) {
									topPicView.setVisibility(View.GONE);
									topPicLineView.setVisibility(View.GONE);
								} else {
									ImageDownloader.getInstance(
											TopicOneActivity.this)
											.headImageDownload(
													UrlStatic.getPicUrl()
															+ topicOneInfo
																	.getPic(),
													topPicView,
													!BaseApplication
															.isNetworkConnected(TopicOneActivity.this));
								}
								topicList = topicOneInfo.getResult();
								// A null or empty result leaves the adapter's earlier rows in
								// place.
								if (topicList != null && topicList.size() > 0) {
									adapter.setNewsInfo(topicList);
									adapter.notifyDataSetChanged();
									mList.setSelection(0);
								}
							} else {
								ToastUtil.showNetworkError(getApplicationContext());
							}
							refreshState();
							onLoad();
						}
					});
		}
	}

	public void initData() {
		// Header first, then adapter, as noted on topView.
		mList.addHeaderView(topView);
		adapter = new TopicOneAdapter(this);
		mList.setAdapter(adapter);
		mHandler = new Handler();

		Intent intent = getIntent();
		channelId = intent.getStringExtra("channelid");
		readId = intent.getStringExtra("id");
		topicid = intent.getStringExtra("topicid");

		curTime = System.currentTimeMillis();
		// Gives the pull-refresh label a time before any request finishes.
		mList.setRefreshTime(TimeUtil.parserTime(curTime));
		onRefresh();
	}

	public void initView() {
		titleView = new TitleView(this, "专题");

		topView = LayoutInflater.from(this).inflate(R.layout.topic_one_top,
				null);
		topPicView = (ImageView) topView.findViewById(R.id.topic_one_top_pic);
		topPicLineView = (ImageView) topView
				.findViewById(R.id.topic_one_top_pic_line);
		relaAll = (RelativeLayout) this.findViewById(R.id.Rela_all);
		topTextView = (TextView) topView.findViewById(R.id.topic_one_top_text);
		mList = (XListView) findViewById(R.id.topic_list);
		mList.setSmoothScrollbarEnabled(false);
		mList.setVisibility(View.GONE);

		progressView = findViewById(R.id.topic_progress);
		progressView.setVisibility(View.VISIBLE);

		refreshView = findViewById(R.id.topic_refresh_layout);
		refreshView.setVisibility(View.GONE);

		refreshBt = (Button) findViewById(R.id.topic_refresh_button);
		refreshBt.setEnabled(true);
		refreshBt.setOnClickListener(this);

		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);
		// Hides the load-more footer, since this page never fetches further pages.
		mList.hideMore();

		endView = LayoutInflater.from(this).inflate(R.layout.xlistview_end,
				null);
		endView.setClickable(false);

		mList.setScrollingCacheEnabled(false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topic_refresh_button:
			// Returns to the loading state before refreshing, so the retry view disappears until
			// the callback calls refreshState.
			mList.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			onRefresh();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		// Runs on mHandler, which initData creates, so onRefresh must not run before initData.
		// freshRequestData starts 200 ms later.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				freshRequestData();
			}
		}, 200);
	}

	@Override
	public void refreshTime() {
		mList.setRefreshTime(TimeUtil.parserTime(curTime));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the static TabView.canSkip flag on every resume.
		TabView.canSkip = false;
		titleView.refreshDayNightMode();
		// Colors are reapplied only once the adapter exists. Night mode uses #0e0e0e and dims the
		// header picture to alpha 100 of 255. Day mode uses white behind the text, #f5f5f5
		// elsewhere and full alpha.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			if (UserInfoUtil.getInstanse(this).getNightMode()) {
				topTextView.setBackgroundColor(Color.parseColor("#0e0e0e"));
				relaAll.setBackgroundColor(Color.parseColor("#0e0e0e"));
				topPicView.setBackgroundColor(Color.parseColor("#0e0e0e"));
				topPicView.setAlpha(100);
			} else {
				topTextView.setBackgroundColor(Color.parseColor("#ffffff"));
				relaAll.setBackgroundColor(Color.parseColor("#f5f5f5"));
				topPicView.setBackgroundColor(Color.parseColor("#f5f5f5"));
				topPicView.setAlpha(255);
			}
		}
	}

	@Override
	public void pageImgLoad(int mFirstVisibleItem, int mVisibleItemCount) {

	}
}
