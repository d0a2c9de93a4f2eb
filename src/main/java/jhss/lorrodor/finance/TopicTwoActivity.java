/*
 * Shows a paged news list for a topic, 20 items per page. onRefresh resets startNum to 0 and,
 * after 200 ms, freshRequestData fetches items from 1 with caching on. It replaces the rows, sets
 * the title from the response name and lets refreshState choose between the list and the retry
 * view. onLoadMore increments startNum and requests from item startNum*20+1, appending the rows.
 * If the request fails, it decrements startNum again so the next attempt repeats that page. A page
 * with fewer than 20 rows hides the "more" footer.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.customlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.adapter.TopicTwoAdapter;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.TopicTwoBean;
import jhss.lorrodor.finance.pojo.TopicTwoByType;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.TimeUtil;
import jhss.lorrodor.finance.util.TitleView;
import jhss.lorrodor.finance.util.ToastUtil;

/**
 * 微热点的新闻集合页面
 * 
 */
public class TopicTwoActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	/** 标题 */
	TitleView titleView;
	private String channelId;
	/**
	 * Sent as "topicid" in both first-page and load-more requests.
	 */
	private String topicId;
	public XListView mList;

	private View progressView;
	private View refreshView;
	private Button refreshBt;

	public TopicTwoAdapter adapter;

	/**
	 * Starts as an empty object rather than null, so before the first load refreshState depends on
	 * newsInfo alone. Each callback replaces it with the response, which may be null.
	 */
	private TopicTwoByType info = new TopicTwoByType();

	private Handler mHandler;
	private long curTime;

	private final String TAG = getClass().getSimpleName();

	/**
	 * Rows held by the adapter. A refresh replaces this with the response's result list, and
	 * load-more appends to that same list.
	 */
	private List<TopicTwoBean> newsInfo = new ArrayList<TopicTwoBean>();
	/**
	 * Zero-based index of the last page requested. It is reset to 0 on refresh, incremented by
	 * onLoadMore and decremented on failure.
	 */
	private int startNum = 0;
	private RelativeLayout rela2All;

	/**
	 * 启动该页面
	 * 
	 * @param ctx
	 * @param channelId
	 * @param id
	 * @param topicId
	 */
	public static void invotoTopicTwo(Context ctx, String channelId, String id,
			String topicId) {
		Intent i = new Intent(ctx, TopicTwoActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("channelid", channelId);
		i.putExtra("id", id);
		i.putExtra("topicid", topicId);
		ctx.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_two);
		initView();
		initData();
		setListener();
	}

	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	private void refreshState() {
		// The list shows only with at least one row. A short first page means nothing more to
		// fetch: 15 rows hides the footer, while 20 shows it.
		if (info != null && newsInfo != null && newsInfo.size() > 0) {
			mList.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			refreshView.setVisibility(View.GONE);
			if (newsInfo.size() < 20) {
				mList.hideMore();
			}else {
				mList.showMore();
			}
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
					Log4JHSS.e(TAG, "onItemClick========position======="
							+ position + "\n mList header count"
							+ mList.getHeaderViewsCount());
					// Subtracts the header rows so the position indexes the adapter. Taps that
					// land on a header give a negative value and are ignored.
					position -= mList.getHeaderViewsCount();
					if (position < 0)
						return;
					TopicTwoBean mInfo = (TopicTwoBean) adapter.getItem(position);
					ContentViewActivity.invotoReader(TopicTwoActivity.this,
							mInfo.getCid(), mInfo.getId(), mInfo.getXgsj(),
							false);

				}
			}
		});
	}

	public void freshRequestData() {
		HashMap<String, String> mPostParams = new HashMap<String, String>();
		mPostParams.put("size", PhoneUtils.getScreenSizeD_H(this));
		mPostParams.put("topicid", topicId);
		// startnum is a 1-based item index, so a refresh always asks for items 1 to 20.
		mPostParams.put("startnum", "1");
		mPostParams.put("pagesize", "20");

		curTime = System.currentTimeMillis();

		GalHttpRequest mRequest = GalHttpRequest.requestWithURL(this,
				UrlStatic.topiclistgl, mPostParams);
		if (!BaseApplication.isNetworkConnected(this)) {
			ToastUtil.showNetworkError(getApplicationContext());
			refreshState();
			onLoad();
		} else {
			mRequest.setCacheEnable(true);
			mRequest.setWriteTocache(true);

			mRequest.startAsynRequestObject(TopicTwoByType.class,
					new GalHttpRequest.GalHttpLoadObjectCallBack() {

						@Override
						public void objectLoaded(Object obj) {
							info = (TopicTwoByType) obj;
							if (info != null) {
								titleView.tvTitle.setText(info.getName());

								// If this result is empty, refreshState shows the retry view even
								// though the adapter still holds the earlier rows.
								newsInfo = info.getResult();
								if (newsInfo != null && newsInfo.size() > 0) {
									adapter.setNewsInfo(newsInfo);
									// Told even while the list scrolls: a list that is not told
									// keeps showing the old rows over the new ones.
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
		// Unlike TopicOneAdapter, this adapter is handed the list view too.
		adapter = new TopicTwoAdapter(this, mList);
		mList.setAdapter(adapter);
		mHandler = new Handler();
		Intent intent = getIntent();
		channelId = intent.getStringExtra("channelid");
		topicId = intent.getStringExtra("topicid");

		curTime = System.currentTimeMillis();
		mList.setRefreshTime(TimeUtil.parserTime(curTime));
		onRefresh();
	}

	public void initView() {
		titleView = new TitleView(this, "微热点");
		rela2All = (RelativeLayout) this.findViewById(R.id.rela2_all);
		mList = (XListView) findViewById(R.id.topic_two_list);
		mList.setVisibility(View.GONE);
		progressView = findViewById(R.id.topic_two_progress);
		progressView.setVisibility(View.VISIBLE);
		refreshView = findViewById(R.id.topic_two_refresh_layout);
		refreshView.setVisibility(View.GONE);
		refreshBt = (Button) findViewById(R.id.topic_two_refresh_button);
		refreshBt.setEnabled(true);
		refreshBt.setOnClickListener(this);
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);
		mList.hideMore();
	}

	/**
	 * Unlike the refresh request, this also sends channelid and no cache flags. Offline, it shows
	 * the load error and undoes onLoadMore's increment, so the next load-more asks for the same
	 * start index.
	 */
	public void moreDataRequest(String startIndex) {
		String screenSizeD_H = PhoneUtils.getScreenSizeD_H(this);
		HashMap<String, String> mPostParam = new HashMap<String, String>();
		mPostParam.put("size", screenSizeD_H);
		mPostParam.put("channelid", channelId);
		mPostParam.put("topicid", topicId);
		mPostParam.put("startnum", startIndex);
		mPostParam.put("pagesize", "20");

		if (!PhoneUtils.getNetIsVali(this)) {
			ToastUtil.showNoNetwork(this);
			mList.ShowLoadError();
			startNum--;
			return;
		}

		GalHttpRequest mRequest = GalHttpRequest.requestWithURL(
				TopicTwoActivity.this, UrlStatic.topiclistgl, mPostParam);
		mRequest.startAsynRequestList(TopicTwoBean.class,
				new GalHttpRequest.GalHttpLoadListCallBack<TopicTwoBean>() {
					@Override
					public void listLoaded(List<TopicTwoBean> mInfo) {
						// A null list counts as failure: startNum is rolled back and the error
						// shown. A non-null list with fewer than 20 rows, including none, hides
						// the footer.
						if (mInfo != null) {
							if (mInfo != null && mInfo.size() > 0) {
								newsInfo.addAll(mInfo);
								adapter.setNewsInfo(newsInfo);
								adapter.notifyDataSetChanged();
							}
							if(mInfo.size()<20){
								mList.hideMore();
							}
						} else {
							startNum--;
							mList.ShowLoadError();
						}
						onLoad();
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topic_two_refresh_button:
			mList.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			onRefresh();
			break;

		default:
			break;
		}
	}

	/** 加载更多数据 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNum++;
				// The first load-more moves startNum from 0 to 1 and asks for "21". The next asks
				// for "41".
				String fromIndex = String.valueOf(startNum * 20 + 1);
				moreDataRequest(fromIndex);
			}
		}, 200);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resets the page index before fetching, so the following load-more starts again
				// at item 21.
				startNum = 0;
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
		TabView.canSkip = false;
		titleView.refreshDayNightMode();
		// The background follows night mode on every resume, whether or not the adapter exists
		// yet.
		if(UserInfoUtil.getInstanse(this).getNightMode()){
			rela2All.setBackgroundColor(Color.parseColor("#0e0e0e"));
		}else {
			rela2All.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Ignores the visible range and redraws all rows through notifyDataSetChanged.
	 */
	@Override
	public void pageImgLoad(int mFirstVisibleItem, int mVisibleItemCount) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
