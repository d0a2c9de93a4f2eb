/*
 * Shows one news channel as a pull-to-refresh XListView topped by a looping headline gallery.
 * onRefresh waits 200 ms, then calls freshRequestData. That method first fills the view from the
 * request cache on a background executor, then fetches the first 20 items over the network into
 * info, newsInfo and headInfo. onLoadMore asks for the next 20-item page and appends it.
 * refreshState switches between the list, a progress view and a retry view, using the shared
 * isRefresh flag. initView creates the adapters and header that refreshNews and the load callbacks
 * write to, so it must run before any data arrives.
 */
package jhss.lorrodor.finance;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.customlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.adapter.GalleryAdapter;
import jhss.lorrodor.finance.adapter.ImportantNewsAdapter;
import jhss.lorrodor.finance.customui.GalleryView;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.HeadLines;
import jhss.lorrodor.finance.pojo.Information;
import jhss.lorrodor.finance.pojo.InformationByType;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TimeUtil;
import jhss.lorrodor.finance.util.ToastUtil;

public class TabView extends LinearLayout implements XListView.IXListViewListener {

	/**
	 * Joined with channelId, this forms the key for each channel's stored last-refresh time.
	 */
	private static final String TIME_MARK = "TIME_MARK_INDEX_";

	private BaseActivity mContext;
	public XListView mList;
	private GalleryView topPicView;
	public GalleryAdapter topAdapter;
	private final String TAG = "TabView";
	private InformationByType info = new InformationByType();
	private List<Information> newsInfo = new ArrayList<Information>();
	private List<HeadLines> headInfo = new ArrayList<HeadLines>();
	public ImportantNewsAdapter adapter;
	private Handler mHandler;
	/**
	 * Zero-based page counter. onLoadMore increments it before requesting, and failed or offline
	 * loads decrement it so the same page is retried.
	 */
	private int startNum = 0;
	/**
	 * Becomes false only when a refresh finds no network.
	 */
	private boolean first = true;
	private String channelId;
	private long curTime;
	private UserInfoUtil userInfoUtil;
	private View view;
	private boolean noPicMode = false;
	private boolean nightMode = false;
	private View progressView, refreshView;
	private TextView tvProgressText;
	private Button refreshBt;
	/**
	 * Static, so it is shared by every TabView. Each header tap that opens a page sets it to true,
	 * and this class never sets it back.
	 */
	public static boolean canSkip = false;
	/**
	 * Set by onRefresh and cleared after every completed load. Together with isInit, it decides
	 * whether the refresh time is saved.
	 */
	private boolean isFromUser = false;

	private boolean isInit = true;
	/**
	 * Tells refreshState what to show when there is no data. True shows the progress view (a load
	 * is pending); false shows the retry view.
	 */
	private boolean isRefresh = true;

	/**
	 * A null view makes the tab inflate its own layout.
	 */
	public TabView(BaseActivity context, String channelId, View view) {
		super(context);
		mContext = context;
		this.channelId = channelId;
		if (view == null)
			this.view = LayoutInflater.from(mContext).inflate(R.layout.view1, null, false);
		else
			this.view = view;
		init();
	}

	/**
	 * This tab never sets channelId, so its time-mark key ends in "null", and it starts a refresh
	 * straight away.
	 */
	public TabView(final BaseActivity context) {
		super(context);
		mContext = context;
		this.view = LayoutInflater.from(mContext).inflate(R.layout.view1, null);
		init();
		onRefresh();
	}

	private void init() {
		userInfoUtil = UserInfoUtil.getInstanse(mContext);
		// Loads the last saved refresh time for this channel.
		curTime = userInfoUtil.getRefreshTimeMark(TIME_MARK + channelId);
		mHandler = new Handler();
		mList = (XListView) view.findViewById(R.id.importantnews_list);
		mList.setSmoothScrollbarEnabled(false);
		mList.setScrollingCacheEnabled(false);
		// The list stays hidden until refreshState finds items to show.
		mList.setVisibility(View.GONE);

		progressView = view.findViewById(R.id.importantnews_progress);
		if (progressView != null) {
			tvProgressText = (TextView) progressView.findViewById(R.id.importantnews_init_text);
			progressView.setVisibility(View.VISIBLE);
			if (UserInfoUtil.getInstanse(mContext).getNightMode()) {
				tvProgressText.setTextColor(Color.WHITE);
			} else {
				tvProgressText.setTextColor(Color.BLACK);
			}
		}

		refreshView = view.findViewById(R.id.importantnews_refresh_layout);
		refreshBt = (Button) view.findViewById(R.id.importantnews_refresh_button);
		if (refreshBt != null) {
			refreshBt.setEnabled(true);
			// Retry puts the screen back into the loading look before starting a new refresh.
			refreshBt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mList.setVisibility(View.GONE);
					if (progressView != null)
						progressView.setVisibility(View.VISIBLE);
					if (refreshView != null)
						refreshView.setVisibility(View.GONE);
					onRefresh();
				}
			});
		}

		nightMode = BaseApplication.nightMode;
		noPicMode = BaseApplication.noPicMode;

		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);
	}

	/**
	 * The cache read runs off the UI thread, and the view updates are posted back through
	 * mHandler. Cached data is adopted only when it is non-empty and info is still empty, so it
	 * never replaces data the network already delivered.
	 */
	private void initLoacalData(final GalHttpRequest request) {
		GalHttpRequest.executor.execute(new Runnable() {

			@Override
			public void run() {
				InformationByType local = request.getInformationByTypeFromCache();
				if (!isEmpty(local)&&isEmpty(info)) {
					info = local;
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						refreshNews();
						refreshState();
					}
				});
			}
		});
	}

	private boolean isEmpty(InformationByType info) {
		// Null info, a null result list or an empty result list all count as empty. The headline
		// list is not checked.
		return (info == null || info.getResult() == null || info.getResult().isEmpty());
	}

	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}

	private void onLoading(boolean isLoad) {
		mList.loading(isLoad);
	}

	private void refreshNews() {
		if (info != null) {
			newsInfo = info.getResult();
			headInfo = info.getList();
			if (newsInfo != null)
				adapter.setNewsInfo(newsInfo);

			if (headInfo != null) {
				topAdapter.setInfo(headInfo);
				if (topPicView != null) {
					topPicView.setPoint(mContext, headInfo, false);
					// The listeners map a gallery position to a headline by position % size. With
					// 3 headlines the start is 3000, and 3000 % 3 = 0, so the first headline shows
					// with room to scroll both ways. One or zero headlines use position 0.
					int selected = headInfo.size() * 1000;
					topPicView.setSelectItem(selected);
					if (topPicView.myGallery != null) {
						if (headInfo.size() > 1) {
							topPicView.myGallery.setSelection(selected);
						} else {
							topPicView.myGallery.setSelection(0);
						}
						if (headInfo.size() > 0)
							topPicView.title.setText(headInfo.get(0).getBt());
					}

				}
			}
			topAdapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
		}
	}

	// 两种状态，1.空闲状态，没有任何数据;2.刷新状态
	private void refreshState() {
		// No info, or a null or empty news list, hides the list. For example, an empty result with
		// isRefresh false shows the retry view instead of the spinner.
		if (info == null || newsInfo == null || (newsInfo != null && newsInfo.size() <= 0)) {
			mList.setVisibility(View.GONE);
			if (isRefresh) {
				if (progressView != null) {
					progressView.setVisibility(View.VISIBLE);

					if (UserInfoUtil.getInstanse(mContext).getNightMode()) {
						tvProgressText.setTextColor(Color.WHITE);
					} else {
						tvProgressText.setTextColor(Color.BLACK);
					}
				}
				if (refreshView != null)
					refreshView.setVisibility(View.GONE);
			} else {
				if (progressView != null) {
					progressView.setVisibility(View.GONE);
				}
				if (refreshView != null)
					refreshView.setVisibility(View.VISIBLE);
			}
		} else {
			mList.setVisibility(View.VISIBLE);
			if (progressView != null)
				progressView.setVisibility(View.GONE);
			if (refreshView != null)
				refreshView.setVisibility(View.GONE);
		}
	}

	/**
	 * Forwards touch events to the header gallery so it can scroll.
	 */
	public void OnTouch(MotionEvent event) {
		if (topPicView != null) {
			if (topPicView.myGallery != null) {
				topPicView.myGallery.dispatchTouchEvent(event);
			}
		}
	}

	/**
	 * Forwards a click gesture to the gallery as a long press.
	 */
	public void Onclick(MotionEvent event) {
		if (topPicView != null) {
			if (topPicView.myGallery != null) {
				topPicView.myGallery.onLongPress(event);
			}
		}
	}

	public void enableTopTouchEvent(boolean b) {
		if (topPicView != null) {
			if (topPicView.myGallery != null) {
				// With true, the gallery's parents stop intercepting its touches.
				topPicView.myGallery.requestDisallowInterceptTouchEvent(b);
			}
		}
	}

	/**
	 * Always asks for items 1 to 20. The cache load starts before the network check, so the view
	 * can still show cached data offline.
	 */
	public void freshRequestData() {
		String size = PhoneUtils.getScreenSizeD_H(mContext);

		HashMap<String, String> args = new HashMap<String, String>();
		args.put("size", size);
		args.put("channelid", channelId);
		args.put("startnum", "1");
		args.put("pagesize", "20");
		final GalHttpRequest request = GalHttpRequest.requestWithURL(mContext, UrlStatic.ZIXUN_LIST, args);
		initLoacalData(request);
		if (!BaseApplication.isNetworkConnected(mContext)) {
			ToastUtil.show(mContext.getApplicationContext(), R.string.netLinkError);
			refreshState();
			first = false;
			// With isRefresh false, an empty view shows the retry button instead of the spinner.
			isRefresh = false;
			refreshState();
			onLoad();
		} else {
				isRefresh = true;
				refreshState();
			// The result is both read from and written to the cache, and preLoaded feeds it back
			// on the next refresh.
			request.setCacheEnable(true);
			request.setWriteTocache(true);
			request.startAsynRequestObject(InformationByType.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {

				@Override
				public void objectLoaded(Object obj) {
					// Cleared first, so the refreshState at the end shows retry rather than
					// progress when nothing came back.
					isRefresh = false;
					if (obj != null) {
						info = (InformationByType) obj;
						// An empty result still replaces info, but newsInfo and headInfo keep
						// their previous lists.
						if (!isEmpty(info)) {
							info.initPraised(getContext());
							newsInfo = info.getResult();
							headInfo = info.getList();
							adapter.setNewsInfo(newsInfo);
							// A short page means there is nothing more. For example, 12 items hide
							// the load-more footer.
							if (info.getResult().size() < 20) {
								mList.hideMore();
							}
						}
						if (headInfo != null) {
							topAdapter.setInfo(headInfo);
							int c = headInfo.size();
							if (topPicView != null) {
								topPicView.setPoint(mContext, headInfo, false);
								topPicView.setSelectItem(c * 1000);
								if (topPicView.myGallery != null) {
									if (c > 1) {
										topPicView.myGallery.setSelection(c * 1000);
									} else {
										topPicView.myGallery.setSelection(0);
									}

									if (c > 0)
										topPicView.title.setText(headInfo.get(0).getBt());
								}
							}
						}
						topAdapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
						// Scrolls back to the top after new data arrives.
						mList.setSelection(0);
						// The first completed load never saves the mark because isInit is still
						// true. Later user refreshes store the current time for this channel.
						if (isFromUser && !isInit) {
							curTime = System.currentTimeMillis();
							userInfoUtil.setRefreshTimeMark(TIME_MARK + channelId, curTime);
						}
					} else {
						ToastUtil.showNetworkError(mContext.getApplicationContext());
					}
					refreshState();
					onLoad();
					isFromUser = false;
					isInit = false;
					mList.unLockRefresh();
				}

				@Override
				public void preLoaded(Object obj) {
					if (obj != null) {
						info = (InformationByType) obj;
						if (!isEmpty(info)) {
							info.initPraised(getContext());
						}
					}
				}
			});
		}
	}

	public XListView getList() {
		return mList;
	}

	/**
	 * Returns the on-screen y position of the header's first child, or 0 when there is no header.
	 */
	public float getScrollTotalHeight() {
		float height = 0f;
		if (topPicView != null) {
			View c = topPicView.getChildAt(0);
			int[] location = new int[2];
			c.getLocationOnScreen(location);
			height = location[1];
		}
		return height;
	}

	/**
	 * Returns 0 when there is no header, and stays 0 until the header has been measured.
	 */
	public int getTopHeight() {
		int h = 0;
		if (topPicView != null) {
			h = topPicView.getMeasuredHeight();
		}
		return h;
	}

	public void hideTop() {
		if (topPicView != null) {
			topPicView.setVisibility(View.GONE);
			Log.i(TAG, "hideTop-------------------------1");
		}
		if (topPicView != null) {
			if (topPicView.gViews != null) {
				topPicView.gViews.setVisibility(View.GONE);
				Log.i(TAG, "hideTop-------------------------2");
			}

		}
	}

	/**
	 * The header is added before setAdapter, which older Android ListViews require. In no-picture
	 * mode or on 2G the header is hidden. The method then attaches the layout, shows the saved
	 * refresh time and starts a refresh.
	 */
	public void initView() {

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null && adapter.getCount() > 0) {
					// Positions count header rows, so they are subtracted. With one header, a tap
					// at position 1 reads item 0.
					Information importantNews = (Information) adapter.getItem(position - mList.getHeaderViewsCount());
					Log4JHSS.i(TAG, "onItemClick-------------" + importantNews.getBt() + "\n"
							+ importantNews.getId());

					int wzlx;
					// When StringUtil.isNumOpen rejects the type, the item opens as type 0, the
					// reader. Types 1 and 2 open topic pages, and any other number does nothing.
					if (!StringUtil.isNumOpen(importantNews.getWzlx())) {
						wzlx = 0;
					} else {
						wzlx = Integer.parseInt(importantNews.getWzlx());
						Log4JHSS.i(TAG, "TabViewList------------------------" + wzlx);
					}

					switch (wzlx) {
					case 0:
						ContentViewActivity.invotoReader(mContext, channelId, importantNews.getId(),
								importantNews.getXgsj(), false);
						break;
					case 1:
						TopicOneActivity.invotoTopicOne(mContext, channelId, importantNews.getId(),
								importantNews.getTopicid());
						break;
					case 2:
						TopicTwoActivity.invotoTopicTwo(mContext, channelId, importantNews.getId(),
								importantNews.getTopicid());
						break;
					}

				}
			}
		});
		adapter = new ImportantNewsAdapter(mContext, mList, channelId);
		topPicView = new GalleryView(mContext);
		topPicView.setDrawingCacheEnabled(false);
		topPicView.myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				Log4JHSS.e(TAG, "setOnItemSelectedListener===============");
				if (headInfo != null && headInfo.size() > 0) {

					if (topPicView.title != null) {
						// Reduces the large gallery position to an index in headInfo.
						topPicView.title.setText(headInfo.get(position % headInfo.size()).getBt());
						topPicView.setSelectItem(position);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		topPicView.myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				Log4JHSS.e(TAG, "onItemClick=======position========条目" + position);
				if (headInfo != null && headInfo.size() > 0) {

					final HeadLines headLines = headInfo.get(position % headInfo.size());
					Log4JHSS.e(TAG, "onItemClick===============" + headLines.getBt() + "\n" + headLines.getId());
					int wzlx;
					if (!StringUtil.isNumOpen(headLines.getWzlx())) {
						wzlx = 0;
					} else {
						wzlx = Integer.parseInt(headLines.getWzlx());
					}
					switch (wzlx) {
					case 0:
						// Stops a second header tap from opening another page once canSkip is
						// true.
						if (!canSkip) {
							canSkip = true;
							ContentViewActivity.invotoReader(mContext, channelId, headLines.getId(),
									headLines.getXgsj(), false);
						}
						break;
					case 1:
						if (!canSkip) {
							canSkip = true;
							TopicOneActivity.invotoTopicOne(mContext, channelId, headLines.getId(),
									headLines.getTopicid());
						}
						break;
					case 2:
						if (!canSkip) {
							canSkip = true;
							TopicTwoActivity.invotoTopicTwo(mContext, channelId, headLines.getId(),
									headLines.getTopicid());
						}
						break;
					}
				}
			}
		});

		topAdapter = new GalleryAdapter(mContext);
		topPicView.setAdapter(topAdapter);
		mList.addHeaderView(topPicView);

		mList.setAdapter(adapter);
		if (noPicMode || BaseApplication.is2G) {
			hideTop();
		} else {
			showTop();
		}
		addView(view);

		curTime = userInfoUtil.getRefreshTimeMark(TIME_MARK + channelId);
		mList.setRefreshTime(TimeUtil.parserTime(curTime));
		onRefresh();

	}

	public boolean isFirst() {
		return first;
	}

	public boolean isNightMode() {
		return nightMode;
	}

	public boolean isNoPicMode() {
		return noPicMode;
	}

	/**
	 * Results are appended to newsInfo. A null list counts as a failure and rolls startNum back. A
	 * short or empty page hides the load-more footer.
	 */
	public void moreDataRequest(final String statnumtext) {
		String size = PhoneUtils.getScreenSizeD_H(mContext);
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("size", size);
		args.put("channelid", channelId);
		args.put("startnum", statnumtext);
		args.put("pagesize", "20");
		if (!PhoneUtils.getNetIsVali(mContext)) {
			ToastUtil.showNoNetwork(mContext);
			// Undoes onLoadMore's increment, so the next attempt asks for the same page.
			startNum--;
			mList.ShowLoadError();
		} else {

			GalHttpRequest request = GalHttpRequest.requestWithURL(mContext, UrlStatic.ZIXUN_LIST, args);
			request.startAsynRequestList(Information.class, new GalHttpRequest.GalHttpLoadListCallBack<Information>() {

				@Override
				public void listLoaded(List<Information> object) {
					if (object != null) {
						if (object.size() > 0) {
							newsInfo.addAll(object);
							adapter.setNewsInfo(newsInfo);
							adapter.notifyDataSetChanged();
							onLoad();
							if (object.size() < 20) {
								mList.hideMore();
							}
						} else {
							if (object.size() < 20) {
								mList.hideMore();
							}
						}
					} else {
						startNum--;
						ToastUtil.showNetworkError(mContext.getApplicationContext());
						mList.ShowLoadError();
					}
				}
			});
		}

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startNum++;
				String statnumtext = String.valueOf(startNum * 20 + 1);
				moreDataRequest(statnumtext);
			}
		}, 200);
	}

	@Override
	public void onRefresh() {
		isFromUser = true;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startNum = 0;

				freshRequestData();
			}
		}, 200);
	}

	@Override
	public void pageImgLoad(int oldPage, int page) {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * The header adapter is left alone in no-picture mode.
	 */
	public void refresh(boolean noPicMode) {
		if (!noPicMode && topAdapter != null)
			topAdapter.notifyDataSetChanged();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void refreshNight(boolean nightMode) {
		if (!nightMode) {
			view.setBackgroundColor(Color.parseColor("#0e0e0e"));
			if (topAdapter != null)
				topAdapter.notifyDataSetChanged();
		} else {
			view.setBackgroundColor(Color.parseColor("#f5f5f5"));
			if (topAdapter != null)
				adapter.notifyDataSetChanged();
		}

		// The progress text colour follows the stored night-mode setting, not the argument.
		if (tvProgressText != null) {
			if (UserInfoUtil.getInstanse(mContext).getNightMode()) {
				tvProgressText.setTextColor(Color.WHITE);
			} else {
				tvProgressText.setTextColor(Color.BLACK);
			}
		}
		if (topPicView != null)
			topPicView.refreshDotView();
	}

	@Override
	public void refreshTime() {
		mList.setRefreshTime(TimeUtil.parserTime(curTime));
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	public void setNoPicMode(boolean noPicMode) {
		this.noPicMode = noPicMode;
	}

	public void showTop() {
		if (topPicView != null) {
			topPicView.setVisibility(View.VISIBLE);
		}
		if (topPicView != null) {
			if (topPicView.gViews != null) {
				topPicView.gViews.setVisibility(View.VISIBLE);
			}

		}
		// The headline title uses the night colour resource in night mode and white otherwise.
		if (topPicView != null && topPicView.title != null) {
			if (UserInfoUtil.getInstanse(mContext).getNightMode()) {
				topPicView.title.setTextColor(getResources().getColor(R.color.news_digestNight_color));
			} else {
				topPicView.title.setTextColor(Color.WHITE);
			}
		}

	}
}
