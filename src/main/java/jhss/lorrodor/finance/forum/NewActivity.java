/*
 * Shows the forum's newest-posts list with pull-to-refresh and load-more paging, with opening a
 * post and live updates of praise and comment counts. On creation it builds the views, reads the
 * cached list on a background executor and sends it to the UI through mHandler, and at the same
 * time starts a network refresh 200 ms later. Refresh always fetches the first 20 posts and
 * replaces talkList; load-more appends the next 20 using the startNum page counter. A successful
 * first-page response is written back to the cache, and onTalkInfoChangedCallback edits matching
 * items in place while the activity is alive.
 */
package jhss.lorrodor.finance.forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.customlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.ForumHomeListAdapter;
import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.NewsTalk;
import jhss.lorrodor.finance.pojo.TalkInfo;
import jhss.lorrodor.finance.util.InfoChangeObserver;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.TimeUtil;
import jhss.lorrodor.finance.util.ToastUtil;

public class NewActivity extends ForumBaseActivity {

	public static final String TAG = "NewActivity";
 
	private ForumHomeListAdapter adapter;

	private List<TalkInfo> talkList = new ArrayList<TalkInfo>();

	private CacheFile cacheFile;

	/**
	 * Page counter for load-more: reset to 0 by onRefresh, incremented before each load-more
	 * request and decremented when that request fails, so the same page is retried.
	 */
	private int startNum = 0;

	protected static final int COMPLETE = 0x222;

	/**
	 * Written on the executor thread and read in the handler only after COMPLETE is sent, so the
	 * handler sees the loaded value or null if nothing is cached.
	 */
	private NewsTalk cacheRootPojo;

	/**
	 * Page size; a response with fewer items than this is treated as the last page and hides the
	 * load-more footer.
	 */
	private static final int END_LIMIT = 20;

	private LinearLayout mLinearLayout;

	private long curTime;

	private Handler mHandler;

	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData binds the adapter to mList and
		// reveals it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_new);
		if (cacheFile == null) {
			cacheFile = new CacheFile();
		}
		initView();
		initData();
		// Paired with the unregister in onDestroy so the observer stops calling back into a
		// destroyed activity.
		BaseApplication.self.getInfoChangeObserver().register(
				InfoChangeObserver.RegType.post, onTalkInfoChangedCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.self.getInfoChangeObserver().unregister(
				InfoChangeObserver.RegType.post, onTalkInfoChangedCallback);
	}

	/**
	 * 初始化列表数据
	 */
	private void initData() {
		adapter = new ForumHomeListAdapter(talkList, this);
		mList.setAdapter(adapter);
		// Created on the main thread, so COMPLETE and the delayed runnables of onRefresh and
		// onLoadMore run on the UI thread; it must exist before onRefresh is called below.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case COMPLETE:
					if (cacheRootPojo != null) {
						// Cached posts are used only while talkList is still empty, so a network
						// result that arrived first is not overwritten by older cached data.
						if (cacheRootPojo.getTalkList().size() > 0
								&& talkList != null && talkList.isEmpty()) {
							talkList = cacheRootPojo.getTalkList();
							adapter.setList(talkList);
							adapter.notifyDataSetChanged();
						}
						mList.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}

			}

		};
		curTime = System.currentTimeMillis();
		mList.setRefreshTime(TimeUtil.parserTime(curTime));
		
		GalHttpRequest.executor.execute(new Runnable() {

			public void run() {
				cacheRootPojo = (NewsTalk) cacheFile.getCacheRootPojo(CacheFile.FORUM_LIST_CACHE, "new");// 最新数据
				mHandler.sendEmptyMessage(COMPLETE);
			}

		});
		
		// Runs alongside the cache read; whichever fills talkList first is shown, and a later
		// network success replaces it.
		onRefresh();
	}

	/**
	 * 初始化列表视图
	 */
	private void initView() {
		mList = (XListView) findViewById(R.id.new_list);
		mList.setDrawingCacheEnabled(false);
		mLinearLayout = (LinearLayout) findViewById(R.id.linear_content_progress);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts header rows from the position, e.g. with one header a tap at position
				// 1 opens talkList item 0; taps on the header or footer fall outside the range and
				// are ignored.
				int pos = position - mList.getHeaderViewsCount();
				if (pos >= 0 && pos < talkList.size()) {
					long aid = talkList.get(pos).getAid();
					Intent intent = new Intent(NewActivity.this,
							ContentCommentActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.putExtra("id_card", aid + "");
					startActivityForResult(intent, ContentCommentActivity.REQUEST_CODE);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}

			}

		});
		mList.setVisibility(View.GONE);// 刚开始的时候将此list隐藏，等待数据载入
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);
	}

	/**
	 * 最新请求
	 */
	private void newListRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		String userid = UserInfoUtil.getInstanse(this).getUserId();
		params.put("sessionid", UserInfoUtil.getInstanse(this)
				.getBBSSessionId());
		params.put("userid", userid);
		params.put("start_limit", "0");
		params.put("end_limit", "20");
		GalHttpRequest request = GalHttpRequest.requestWithURL(this,
				UrlStatic.newList, params);
		request.startAsynRequestObject(NewsTalk.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {
					@Override
					public void objectLoaded(final Object object) {
						// A null object means the request or parsing failed; the list is still
						// revealed and the pull state unlocked so the user can retry.
						if (object == null) {
							ToastUtil.showNetworkError(NewActivity.this);
							mList.setVisibility(View.VISIBLE);
							mLinearLayout.setVisibility(View.GONE);
							onLoad();
							mList.unLockRefresh();
						} else {
							final NewsTalk newList = (NewsTalk) object;
							if (newList.getStatus().equals("0000")) {// 请求数据成功
								mList.setVisibility(View.VISIBLE);
								mLinearLayout.setVisibility(View.GONE);
								if (newList.getTalkList().size() > 0) {
									// Copies into a new ArrayList so appending pages later does
									// not change the list of newList, which is being saved to the
									// cache.
									talkList = new ArrayList<TalkInfo>(newList.getTalkList());
									adapter.setList(talkList);
									adapter.notifyDataSetChanged();
									GalHttpRequest.executor
											.execute(new Runnable() {

												public void run() {
													cacheFile.saveRootPojo(CacheFile.FORUM_LIST_CACHE,
															"new", newList);
												}

											});
								}
								// E.g. 12 posts returned means no second page, so the more footer
								// is hidden.
								if (newList.getTalkList().size() < END_LIMIT) {
									mList.hideMore();
								}
								// refreshState decides the footer again from the size of talkList.
								refreshState();
								onLoad();
								if (mList != null) {
									mList.unLockRefresh();
								}
							} else {

								ToastUtil.showNetworkError(NewActivity.this);
								mList.setVisibility(View.VISIBLE);
								mLinearLayout.setVisibility(View.GONE);
								onLoad();
								mList.unLockRefresh();
							}

						}
					}

					@Override
					public void preLoaded(final Object object) {
						// 预先处理点赞状态和时间
						if (object != null) {
							NewsTalk list = (NewsTalk) object;
							if (list.getTalkList().size() > 0) {
								// Prepares praise state and display times on the parsed object
								// whenever it has posts.
								list.initPraiseAndTime(NewActivity.this);
							}
						}

					}

				});

	}

	/**
	 * 加载数据的方法，此处传入的开始条数，表示从第几条开始取，记住是条数，不是页数
	 * 
	 * @param startNum
	 *            开始条数
	 */
	public void moreDataRequest(String startNum) {
		HashMap<String, String> params = new HashMap<String, String>();
		String userid = UserInfoUtil.getInstanse(this).getUserId();
		params.put("sessionid", UserInfoUtil.getInstanse(this)
				.getBBSSessionId());
		params.put("userid", userid);
		params.put("start_limit", startNum);
		params.put("end_limit", "20");

		// With no network the page counter is rolled back right away, so the next load-more asks
		// for the same offset again.
		if (!PhoneUtils.getNetIsVali(this)) {
			ToastUtil.showNoNetwork(this);
			mList.ShowLoadError();
			// The parameter startNum shadows the field, so the field is reached through
			// NewActivity.this.
			NewActivity.this.startNum--;
		} else {
			GalHttpRequest request = GalHttpRequest.requestWithURL(this,
					UrlStatic.newList, params);
			request.startAsynRequestObject(NewsTalk.class,
					new GalHttpRequest.GalHttpLoadObjectCallBack() {
						@Override
						public void objectLoaded(final Object object) {
							if (object == null) {
								NewActivity.this.startNum--;
								mList.ShowLoadError();
							} else {
								NewsTalk moreList = (NewsTalk) object;
								if (moreList.getStatus().equals("0000")) {// 请求数据成功
									if (moreList.getTalkList().size() > 0) {
										List<TalkInfo> tempList = moreList
												.getTalkList();// 获取此页的数据
										// Pages are appended in arrival order; the adapter is
										// given talkList again in case it holds another list
										// reference.
										talkList.addAll(tempList);// 将最新刷新的数据加入到数据链表中
										adapter.setList(talkList);
										adapter.notifyDataSetChanged();
									}
									if (moreList.getTalkList().size() < END_LIMIT) {
										mList.hideMore();
									}
									onLoad();
								} else {
									NewActivity.this.startNum--;
									mList.ShowLoadError();
								}
							}
						}

						@Override
						public void preLoaded(final Object object) {
							// 预先处理点赞状态和时间
							if (object != null) {
								NewsTalk list = (NewsTalk) object;
								if (list.getTalkList().size() > 0) {
									list.initPraiseAndTime(NewActivity.this);
								}
							}

						}

					});
		}
	}

	/**
	 * 接收帖子信息变化的回调，更新对应条目
	 */
	InfoChangeObserver.IOnChanged onTalkInfoChangedCallback = new InfoChangeObserver.IOnChanged() {

		public void onChanged(InfoChangeObserver.ChangedInfo info) {
			// Finds the first loaded post whose aid equals the changed id; posts not currently in
			// talkList are ignored.
			Long aid = (Long) info.get("id_card");
			if (aid != null) {
				for (TalkInfo item : talkList) {
					if (item.getAid() == aid) {
						Boolean isPrise = (Boolean) info.get("is_praised");
						Integer priseNum = (Integer) info.get("praise_num");
						String comment = (String) info.get("comment_num");

						// Praise can only be set here, never cleared; count and comment values are
						// copied only when present in the change info.
						if (isPrise != null && isPrise) {
							item.setPraised();
						}
						if (priseNum != null) {
							item.setUp_num(priseNum);
						}

						if (comment != null) {
							item.setComment_num(comment);
						}

						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		ToastUtil.cancle();
		super.onPause();
	}

	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startNum++;
				// Offset is page times page size: the first load-more gives startNum 1 and
				// start_limit "20", the second gives "40".
				String start_limit = String.valueOf(startNum * END_LIMIT);
				moreDataRequest(start_limit);
			}
		}, 200);
	}

	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Resets paging so the next load-more after a refresh starts again at offset 20.
				startNum = 0;
				newListRequest();
			}
		}, 200);
	}

	/**
	 * 刷新时间的方法
	 */
	public void refreshTime() {
		// curTime is set only in initData, so this shows the time the screen was first loaded.
		mList.setRefreshTime(TimeUtil.parserTime(curTime));
	}

	/**
	 * 刷新显示列表的方式
	 */
	protected void refreshState() {
		// A non-empty list is shown with a more footer only if it fills at least a full page of
		// 20; a null list stays hidden, and an empty list is shown.
		if (talkList != null && talkList.size() > 0) {
			mList.setVisibility(View.VISIBLE);
			if (talkList.size() < END_LIMIT) {
				mList.hideMore();
			} else {
				mList.showMore();
			}
		} else if (talkList == null) {
			mList.setVisibility(View.GONE);

		} else {// 数据为空
			mList.setVisibility(View.VISIBLE);

		}
	}

	public void pageImgLoad(int position, int refresh) {
	}

	public interface ScrollToScreenCallback {
		public void callback(int position);
	}
}
