/*
 * Lists the current user's comments page by page in an XListView and lets the user open the
 * commented article or delete a comment after confirming. Every fetch goes through loadComments
 * with a mode: 0 from onResume, 1 from pull-to-refresh or the retry button, and 2 from load-more.
 * updateComments then replaces or appends to the shared comments list that the adapter shows.
 * pageNum is rolled back whenever a load-more fails, and a deleted row is removed by position only
 * after the server call succeeds.
 */
package jhss.lorrodor.finance.communicationcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.comment.CommentAdapter;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.forum.DialogUtil2;
import jhss.lorrodor.finance.forum.ItemActionCallback;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.news.ContentViewActivity;
import jhss.lorrodor.finance.pojo.CommentBean;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.TimeUtil;

public class MyCommentActivity extends ModeChangeActivity implements
		XListView.IXListViewListener {

	private TitleBar titleBar;
	@AndroidView(R.id.mycomment_list)
	private XListView commentList;
	@AndroidView(R.id.tv_no_result)
	private TextView emptyText;
	@AndroidView(R.id.comment_guide_layout)
	private RelativeLayout guideLayout;
	private CommentAdapter commentAdapter;
	private ContentViewActivity.ArticleInfo contentArgs;
	private LoadingView loadingView;
	private List<CommentBean.Comment> comments;
	private long lastRefreshTime;
	/**
	 * This is the page index used by onLoadMore. onRefresh resets it to 0, and it is decremented
	 * when a load-more does not get through.
	 */
	private int pageNum = 0;
	private static final int PAGE_SIZE = 20;
	private int pendingIndex = -1;
	private int forumPage = 1;

	private void initList() {
		commentList.setPullLoadEnable(true);
		commentList.setXListViewListener(this);
	}

	private void verifyThenDelete(final int position) {
		DialogUtil2.showConfirm(this, forumPage, "",
				new DialogUtil2.ConfirmListener() {
					@Override
					public void onConfirm(int forumPage) {
						deleteComment(position);
					}
				});
	}

	public static void start(Context context) {
		Intent paramBundle = new Intent();
		paramBundle.setClass(context, MyCommentActivity.class);
		paramBundle.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(paramBundle);
	}

	/**
	 * In mode 0 or 1, a non-empty result becomes the shown data, and in mode 2 it is appended. A
	 * null or empty result clears the screen and shows the empty text, except in mode 2, where an
	 * empty page leaves the loaded rows untouched.
	 */
	private void updateComments(List<CommentBean.Comment> list, int mode) {
		if (list != null && !list.isEmpty()) {
			emptyText.setVisibility(View.GONE);
			if (mode == 1 || mode == 0) {
				comments.clear();
				comments = list;
			} else if (mode == 2) {
				comments.addAll(list);
			}

			if (commentAdapter != null) {
				commentAdapter.setData(comments);
			}
		} else {
			if (mode == 2) {
			} else {
				emptyText.setVisibility(View.VISIBLE);
				comments.clear();
				if (commentAdapter != null) {
					commentAdapter.setData(comments);
				}
			}
		}
		if (commentList != null) {
			// a retry hid the list while it loaded
			commentList.setVisibility(View.VISIBLE);
			// A page shorter than 20 rows, or no list at all, hides the load-more footer, while a
			// full page of 20 keeps it.
			if (list == null || list.size() < 20) {
				commentList.hideMore();
			} else {
				commentList.showMore();
			}
		}
		stopLoading();
	}

	private void initData() {
		titleBar = new TitleBar(this, "我的评论", 4);
		comments = new ArrayList<CommentBean.Comment>();
		commentAdapter = new CommentAdapter(this, comments);
		commentList.setAdapter(commentAdapter);
		setGuideVisible(true);
		setupRetryListener();
	}

	private void deleteComment(final int position) {
		// An out-of-range position or a null entry returns here without sending a request.
		if (comments == null || position < 0 || position >= comments.size()
				|| comments.get(position) == null) {
			return;
		}
		// Concatenation turns the id into a string that is never null, and the server receives it
		// as the replayid parameter.
		String commentId = comments.get(position).id + "";
		if (StringUtil.isEmpty(commentId)) {
			return;
		}
		showDialog("正在删除...");
		UserDataManager mDataManager = UserDataManager.getInstance();
		HashMap<String, String> params = new HashMap<String, String>();

		HttpRequest req = HttpRequest.create(ApiUrls.DELETE_COMMENT, params);
		req.addParam("replayid", commentId);
		req.execute(RootPojo.class, new ResponseCallback<RootPojo>() {

			@Override
			public void onSuccess(RootPojo t) {
				// canUpdate also dismisses the progress dialog. The row is removed only while the
				// activity is not finishing, and the empty text appears when the last row goes.
				if (canUpdate()) {
					comments.remove(position);
					if (commentAdapter != null) {
						commentAdapter.setData(comments);
					}
					ToastUtil.show(t.getMessage());
					if (comments.isEmpty()) {
						emptyText.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public boolean canUpdate() {
				if (!MyCommentActivity.this.isFinishing()) {
					dismissProgressDialog();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	private void setupRetryListener() {
		if (loadingView == null) {
			loadingView = new LoadingView(this);
		}
		if (loadingView.errorView != null) {
			loadingView.errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A retry goes through onRefresh, so it always reloads from the first page in
					// mode 1.
					commentList.setVisibility(View.GONE);
					loadingView.hideError();
					onRefresh();// 重新载入
				}
			});

		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void applyNightModeTheme() {
		titleBar.applyNightMode();
	}

	@Override
	public void pageImgLoad(int page, int totalPage) {

	}

	/**
	 * The override is left empty, so the inherited slide-back handling does not run for this
	 * screen.
	 */
	@Override
	public void sideSlideBack(View view) {

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		if (contentArgs == null) {
			contentArgs = new ContentViewActivity.ArticleInfo();
		}
		// initData must come first, because startRefreshing uses the list view and
		// setupItemCallback needs the adapter that initData creates. The first fetch itself comes
		// from onResume.
		initData();
		startRefreshing();
		initList();
		setupItemCallback();
	}

	@Override
	public void onLoadMore() {
		// The 200 ms delay runs on the application's handler, and the isFinishing check skips the
		// load if the screen closed in the meantime.
		BaseApplication.application.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					// Starting from pageNum 0, the first load-more asks for startnum 21 (1 × 20 +
					// 1) and the next asks for 41.
					pageNum++;
					String startnum = String.valueOf(pageNum * PAGE_SIZE + 1);
					loadComments(startnum, 2);
				}
			}
		}, 200L);
	}

	@Override
	public void onRefresh() {
		BaseApplication.application.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// pageNum is reset even when the activity is finishing, and the first page is
				// requested with startnum 0.
				pageNum = 0;
				if (!isFinishing()) {
					loadComments("0", 1);
				}
			}
		}, 200L);
	}

	private void startRefreshing() {
		// lastRefreshTime is set only here, so refreshTime keeps showing the time the screen was
		// created.
		lastRefreshTime = System.currentTimeMillis();
		commentList.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
		commentList.loading(true);
	}

	private void setupItemCallback() {
		commentAdapter.setItemActionCallback(new ItemActionCallback() {
			@Override
			public void onItemAction(boolean isDel, int position, Object list) {
				// A delete first asks for confirmation, and it is ignored when the item is null or
				// the adapter is empty.
				if (isDel) {
					if (list == null || commentAdapter == null
							|| commentAdapter.getCount() <= 0) {
						return;
					}
					verifyThenDelete(position);

				} else if (list != null && list instanceof CommentBean.Comment) {
					CommentBean.Comment comment = (CommentBean.Comment) list;
					if (comment != null && !StringUtil.isEmpty(comment.getIid())) {
						// Opens the commented article with cid "1" and the comment's iid, and a
						// comment without an iid does nothing.
						ContentViewActivity.startFromList(
								MyCommentActivity.this, "1", comment.getIid(),
								101, "",
								comment.source, false);
					}
				}
			}
		});
	}

	private void stopLoading() {
		if (commentList != null) {
			commentList.stopRefresh();
			commentList.stopLoadMore();
		}
	}

	public void loadComments(final String startNum, final int mode) {
		// Without network the error view appears only if nothing is shown yet; on a load-more,
		// pageNum-- undoes the increment made in onLoadMore so the same page is asked for again.
		if (!PhoneUtils.isNetAvailable() || contentArgs == null) {
			if (comments.isEmpty()) {
				loadingView.showError();
			}
			ToastUtil.showNoNetwork();
			if (mode == 2) {
				pageNum--;
			}
			stopLoading();
			return;
		}

		UserDataManager m = UserDataManager.getInstance();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", m.getUid());
		params.put("startnum", startNum);
		params.put("pagesize", "20");
		HttpRequest.create(ApiUrls.COMMENT_LIST, params).execute(CommentBean.class,
				new ResponseCallback<CommentBean>() {

					@Override
					public void onSuccess(CommentBean bean) {
						// The loading view and guide are hidden even if the activity is finishing,
						// but rows are updated only when canUpdate reports it is not finishing and
						// the bean is non-null.
						loadingView.hideLoading();
						setGuideVisible(false);
						if (canUpdate()) {
							if (bean != null) {
								List<CommentBean.Comment> commentList = bean.list;
								updateComments(commentList, mode);
							}
						}
					}

					@Override
					public boolean canUpdate() {
						setGuideVisible(false);
						if (!isFinishing()) {
							if (commentList != null) {
								commentList.loading(false);
							}
							stopLoading();
							return true;
						} else {
							return false;
						}
					}

					@Override
					public void onError(RootPojo t, Throwable e) {
						// Errors are routed through onFailed before the superclass handling, so
						// error responses roll back paging too.
						onFailed();
						super.onError(t, e);
					}

					@Override
					public void onFailed() {
						setGuideVisible(false);
						loadingView.hideLoading();
						if (canUpdate()) {
							// A failed load-more rolls pageNum back so the next load-more retries the
							// same page.
							if (mode == 2) {
								pageNum--;
							}
							if (commentList != null) {
								// The list stays on screen with its load-error footer, and the
								// full error view appears only when no comments are loaded.
								commentList.setVisibility(View.VISIBLE);
								commentList.showLoadError();
							}
							if (comments.isEmpty()) {
								loadingView.showError();
							}
						}
					}
				});
	}

	public void setGuideVisible(boolean paramBoolean) {
		if (paramBoolean) {
			guideLayout.setVisibility(View.VISIBLE);
		} else {
			guideLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshTime() {
		commentList.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page in mode 0 on every resume, including the first one right after
		// onCreate.
		loadComments("0", 0);
	}

}
