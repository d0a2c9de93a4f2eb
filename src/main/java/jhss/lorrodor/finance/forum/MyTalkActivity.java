/*
 * Shows the signed-in user's own talk entries in a pull-to-refresh list, fetched from the server
 * twenty at a time, and lets the user delete one or open its comment page. onCreate runs
 * initViews, initData and bindAdapterListener in that order. initData creates the adapter and the
 * handler that the refresh, load-more and item listeners rely on. Refresh and load-more both post
 * loadTalks on the handler after 200 ms. Refresh asks from sequence id "0" and replaces the list,
 * while load-more passes the adapter's last sequence id and appends. The talks list is shared by
 * the adapter, the delete path and refreshEmptyState, which picks between content, the "no result"
 * view and the error state.
 */
package jhss.lorrodor.finance.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.NewsTalk;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.TalkInfo;
import jhss.lorrodor.finance.util.TimeUtil;

public class MyTalkActivity extends ModeChangeActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	@AndroidView(R.id.talk_list)
	private XListView talkList;
	@AndroidView(R.id.tv_no_result)
	private TextView noResultView;

	/**
	 * Stays 0 in this class; it is only handed to the confirmation dialog in verifyAndDelete.
	 */
	private int forumId = 0;

	/**
	 * Replaced wholesale on refresh, appended to on load-more and shrunk on delete; the adapter is
	 * handed it again with setTalks after each change.
	 */
	private List<TalkInfo> talks = new ArrayList<TalkInfo>();

	/**
	 * Set when the screen opens and after each successful refresh; refreshTime shows it in the
	 * list header.
	 */
	private long lastRefreshTime;

	private int talkCount = 0;

	private TalkAdapter talkAdapter;

	private TitleBar titleBar;

	/** 空状态加载圈圈 */
	private LoadingView stateView;

	/** 交互控制 */
	private Handler handler;


	/**
	 * Cached once in initData and used as query_uid for every refresh and load-more, so the list
	 * always shows this user's own talks.
	 */
	private String userId;

	/**
	 * Deletion happens only after the user confirms; the dialog's ftype argument is ignored and
	 * the same row position is passed on to deleteTalk.
	 */
	private void verifyAndDelete(final int position) {
		DialogUtil2.showConfirmDialog(this, forumId, "", new DialogUtil2.ConfirmListener() {
			@Override
			public void onConfirm(int ftype) {
				deleteTalk(position);
			}
		});
	}
	
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MyTalkActivity.class);
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT is set on the intent before starting this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(intent);
	}

	/**
	 * Pull-to-load starts enabled, but the "more" footer stays hidden until loadTalks receives a
	 * full page of 20. setXListViewListener(this) routes pull gestures to onRefresh and
	 * onLoadMore.
	 */
	private void initViews() {
		titleBar = new TitleBar(this, getString(R.string.communication_speak), 4);
		sideSlideBack(talkList);
		sideSlideBack(noResultView);
		//初始化xlistivew触发和继续加载
		talkList.setPullLoadEnable(true);
		talkList.setXListViewListener(this);
		talkList.setScrollingCacheEnabled(false);
		talkList.setDrawingCacheEnabled(false);
		talkList.hideMore();
		//初始化当前界面状态的view
		initStateView();
	}

	private void deleteTalk(final int position) {
		// The position comes from the adapter callback and may be out of range, so it is checked
		// before indexing.
		if (talks == null || position < 0 || position >= talks.size()) {
			return;
		}
		// The entry object is captured here and later removed by object rather than by index, so
		// rows that shift while the request is running do not change which entry is dropped.
		final TalkInfo talkInfo = talks.get(position);
		if (talkInfo != null) {
			String talkId = String.valueOf(talkInfo.getAid());
			if (StringUtil.isEmpty(talkId)) {
				return;
			}
			//显示删除dialog
			showDialog("正在删除...");
			UserDataManager userDataManager = UserDataManager.getInstance();
			String userId = userDataManager.getUserId();
			String nickName = userDataManager.getNickName(userId);
			// Falls back to the account user name when no nickname is stored for this user id.
			if (StringUtil.isEmpty(nickName)) {
				nickName = userDataManager.getUserName();
			}
			//发起删除评论或留言的请求
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", userId);
			params.put("talkid", talkId);
			params.put("nickName", nickName);
			HttpRequest.create(ApiUrls.DELETE_TALK, params).execute(RootPojo.class, new ResponseCallback<RootPojo>() {
				@Override
				public void onSuccess(RootPojo pojoBean) {
					// Calling isActive also dismisses the "正在删除..." progress dialog, provided the
					// screen is not finishing.
					if (isActive()) {
						//删除成功后
						talks.remove(talkInfo);
						talkCount = talkCount - 1;
						if (talkAdapter != null) {
							talkAdapter.setTalks(talks);
							talkAdapter.notifyDataSetChanged();
						}
						ToastUtil.show(pojoBean.getMessage());
						// Only the empty-result view is shown here; the list itself stays visible
						// and empty.
						if (talks.isEmpty()) {
							noResultView.setVisibility(View.VISIBLE);
						}
					}
				}
				
				@Override
		        public boolean isActive() {
		          if (MyTalkActivity.this.isFinishing()) {
		            return false;
		          } else {
		            dismissProgressDialog();
		            return true;
		          }
		        }
			});
		}
	}

	/**
	 * The refresh label is set to "now" before the first request, and that request is a refresh
	 * from sequence id "0".
	 */
	private void initData() {
		this.userId = UserDataManager.getInstance().getUserId();
		talkAdapter =  new TalkAdapter(talks, this, this.userId);
		talkList.setAdapter(talkAdapter);
		//开始加载数据
		handler = new Handler();
		this.lastRefreshTime = System.currentTimeMillis();
		talkList.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));   
		loadTalks(this.userId, "0", true);
	}

	private void initStateView() {
		if (stateView == null) {
			stateView = new LoadingView(this);
		}
		//点击重新加载
		if (stateView.retryButton != null) {
			// Retry hides the list, shows the loading spinner and goes through onRefresh, so the
			// reload is the same delayed full refresh as a pull gesture.
			stateView.retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					talkList.setVisibility(View.GONE);
					stateView.showLoading();
					// try to get forum & talk list data again
					onRefresh();
				}
			});
		}
	}

	/**
	 * 条目点击，点赞，删除，查看详情
	 */
	private void bindAdapterListener() {
		talkAdapter.setItemActionCallback(new ItemActionCallback() {
			@Override
			public void onItemAction(boolean deal, int whatAction, Object tag) {
				// When deal is true, whatAction is the row position to delete. Otherwise tag is
				// the TalkInfo, and its aid opens the comment screen with type 4.
				if (deal) {
					if (tag != null && talkAdapter != null && talkAdapter.getCount() > 0) {
						verifyAndDelete(whatAction);
					}
				} else {
					if (tag != null) {
						TalkInfo talkInfo = (TalkInfo) tag;
						if (talkInfo != null) {
							String talkId = String.valueOf(talkInfo.getAid());
							ContentCommentActivity.start(MyTalkActivity.this, talkId, 4);
						}
					}
				}
			}
		});
	}

	private void stopRefreshing() {
		// Both the header and the footer animations are stopped, because the caller does not track
		// which one was running.
		talkList.stopRefresh();
		talkList.stopLoadMore();
	}

	/**
	 * With entries, content is shown. With an empty list and a network, the content state plus the
	 * "no result" text is shown. With an empty list and no network, the error state is shown. The
	 * empty branches leave the list's visibility unchanged.
	 */
	protected void refreshEmptyState() {
		//如果集合中有值显示评论
		if (talks != null && talks.size() > 0) {
			stateView.showContent();
			noResultView.setVisibility(View.GONE);
			talkList.setVisibility(View.VISIBLE);
		} else {
			//如果集合中没值并且有网络说明没有数据没话显示；
			if(PhoneUtils.isNetAvailable()){
				stateView.showContent();
				noResultView.setVisibility(View.VISIBLE);
			}else{//如果集合中没值并且没网络说明请求网络失败；
				stateView.showError();
			}
		}
	}

	/**
	 * queryUserId selects whose talks are listed, while userid and sessionid identify the caller.
	 * The page size of 20 matches the check below that hides the "more" footer.
	 */
	protected void loadTalks(String queryUserId, String nextId, final boolean isRefresh) {
		HashMap<String, String> params = new HashMap<String, String>();
		String userId = UserDataManager.getInstance().getUserId();
		params.put("sessionid", UserDataManager.getInstance().getSessionId());
		params.put("userid", userId);
		params.put("query_uid", queryUserId);
		params.put("fromSeqId", nextId);
		params.put("count", "20");
		//判断网络，如果没有网络隐藏后自动显示
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
			talkList.showLoadError();
			refreshEmptyState();
			return;
		}
		//同步加载该用户下的评论留言列表
		HttpRequest.create(ApiUrls.USER_TALK_LIST, params).execute(NewsTalk.class,
				new ResponseCallback<NewsTalk>() {
					@Override
					public void onSuccess(NewsTalk pojoBean) {
						if (isActive()) {
							// An empty page leaves talks as it was for load-more. A refresh always
							// replaces it.
							if (isRefresh || pojoBean.getTalkList().size() > 0) {
								List<TalkInfo> subTalks = pojoBean.getTalkList();
								if (!isRefresh) { // 加载更多
									talks.addAll(subTalks);
								} else {
									// On refresh, talks now refers to the response's own list
									// object, so later addAll and remove calls act on that object.
									talks = subTalks;
								}

								//设置给listview呈现出来
								talkAdapter.setTalks(talks);
								talkAdapter.notifyDataSetChanged();
							}
							if (isRefresh) {// 刷新
								lastRefreshTime = System.currentTimeMillis();
							}
							// Example: a page of 20 items shows the footer so more can be
							// requested, while a page of 7 hides it because the server returned
							// less than a full page.
							if (pojoBean.getTalkList().size() < 20) {
								talkList.hideMore();
							} else {
								talkList.showMore();
							}
							refreshEmptyState();
							stopRefreshing();
						}
					}
					
					@Override
			        public boolean isActive() {
			          // Besides reporting whether the screen is still alive, this stops the header
			          // and footer animations, so every path that calls it also ends the spinners.
			          if (MyTalkActivity.this.isFinishing()) {
			            return false;
			          } else {
			        	  stopRefreshing();
			            return true;
			          }
			        }
					
					@Override
			        public void onError(RootPojo pojoBean, Throwable cause) {
						// Errors are handled exactly like failures, so both update the empty state
						// and show the footer error.
						onFailed();
			        }
					
					@Override
					public void onFailed() {
						if (isActive()) {
							refreshEmptyState();
							talkList.showLoadError();
						}
					}
				});
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void applyNightModeTheme() {
		titleBar.applyNightMode();
		// Redraws the rows so they pick up the current theme.
		talkAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the back button id is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slog.pv("ForumTalkList");
		setUmengPageName("ForumTalkList");
		setContentView(R.layout.forum_talk_list);
		
		initViews();
		initData();
		bindAdapterListener();
	}

	//加载更多事件
	@Override
	public void onLoadMore() {
		// Sends the adapter's last sequence id after 200 ms so the server continues from the end
		// of the current list, and the results are appended.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//获取到最后一个评论的id号给后台请求数据
				String lastId = talkAdapter.getLastSeqId();
				loadTalks(userId, lastId, false);
			}
		}, 200);
	}

	@Override
	protected void onPause() {
		// Hides any visible toast before the screen is paused.
		ToastUtil.hide();
		super.onPause();
	}


	//下来刷新事件
	@Override
	public void onRefresh() {
		// Always restarts from sequence id "0" after 200 ms, so the result replaces the current
		// list instead of extending it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadTalks(userId, "0", true);
			}
		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void refreshTime() {
		// Shows the time of the last successful refresh, or of the screen opening if no refresh
		// has happened yet.
		talkList.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
	}

	@Override
	public void pageImgLoad(int curIndex, int imageViewWidth) {

	}

}
