/*
 * Lists the current user's replies in a pull-to-refresh XListView, twenty per page, and lets the
 * user open a reply's article or delete a reply. onCreate wires the views; initData then binds a
 * ReplyAdapter to the replies list and loads the first page, and setupItemClick routes row
 * actions. Refresh and load-more each post a 200 ms delayed request that recomputes start_limit
 * from pageIndex. loadReplies replaces or appends rows, toggles the "more" footer, and calls
 * updateViewState to choose between the list, the no-result text and the no-network view. Deletion
 * asks for confirmation, sends the reply id, and removes the row in the success callback.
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
import jhss.lorrodor.finance.pojo.OneTalkComment;
import jhss.lorrodor.finance.pojo.Reply;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.TimeUtil;

/**
 * 我的回复列表页面
 *
 */
public class MyReplyActivity extends ModeChangeActivity implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * 回复列表
     */
    private List<Reply> replies = new ArrayList<Reply>();
    /**
     * 回复列表Adapter
     */
    private ReplyAdapter adapter;
    /**
     * 回复列表
     */
    @AndroidView(R.id.talk_list)
    private XListView talkList;
    /**
     * 最后一次刷新时间
     */
    private long lastRefreshTime;
    /**
     * Shown when the list is empty while the network is available, or after the last reply is
     * deleted.
     */
    @AndroidView(R.id.tv_no_result)
    private TextView noResultView;
    /**
     * Created in initData. onRefresh and onLoadMore post their delayed loads on it, so neither can
     * run before initData.
     */
    private Handler handler;
    /**
     * 页码
     */
    private int pageIndex = 0;

    /**
     * The current user's id, read once in initData and sent as query_uid with every page request.
     */
    private String userId;
    /**
     * Passed unchanged to DialogUtil2.showConfirmDialog.
     */
    private int sourceType=1;

    /**
     * Created in setupEmptyViewRetry. updateViewState uses it to hide the loading state or to show
     * the no-network state.
     */
    private LoadingView stateView;
    private TitleBar titleBar;

    /**
     * Sets FLAG_ACTIVITY_BROUGHT_TO_FRONT on the Intent and starts it from the given context.
     */
    public static void launch(Context c) {
        Intent i = new Intent();
        i.setClass(c, MyReplyActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        c.startActivity(i);
    }

    /**
     * Pull-to-load is enabled, but the "more" footer starts hidden until a full page of 20
     * arrives.
     */
    private void initViews() {
        titleBar = new TitleBar(this, getString(R.string.communication_answer), 4);
        sideSlideBack(talkList);
        sideSlideBack(noResultView);
        talkList.setPullLoadEnable(true);
        talkList.setXListViewListener(this);
        talkList.setScrollingCacheEnabled(false);
        talkList.setDrawingCacheEnabled(false);
        talkList.hideMore();
        setupEmptyViewRetry();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userId = UserDataManager.getInstance().getUserId();
        // The adapter is built over the same replies list that loadReplies and deleteReply edit.
        // Both still call setData and notifyDataSetChanged after each change.
        adapter = new ReplyAdapter(replies, this, userId);
        talkList.setAdapter(adapter);
        handler = new Handler();
        lastRefreshTime = System.currentTimeMillis();
        talkList.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
        // The first page starts at offset "0" as a refresh, so it replaces rows rather than
        // appending them.
        loadReplies(userId, "0", true);
    }

    /**
     * 设置点击缺省视图重试功能
     */
    private void setupEmptyViewRetry() {
        // Retry is wired only if the LoadingView exposes a retryView. Tapping it hides the list,
        // shows loading and goes through onRefresh, so the reload starts after the same 200 ms
        // delay.
        if (stateView == null)
            stateView = new LoadingView(this);
        if (stateView.retryView != null) {
            stateView.retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    talkList.setVisibility(View.GONE);
                    stateView.showLoading();
                    onRefresh();
                }
            });
        }
    }

    /**
     * 设置评论列表项的点击监听
     */
    private void setupItemClick() {
        // isClickMore marks the row's "more" action, which offers deletion only when obj is
        // non-null and the adapter has rows. Any other action opens the reply's article through
        // ContentCommentActivity.
        adapter.setItemActionCallback(new ItemActionCallback() {

            @Override
            public void onItemAction(boolean isClickMore, int position, Object obj) {
                if (isClickMore) {
                    if (obj != null && null != adapter && adapter.getCount() > 0) {// 有留言才能选择
                        confirmDeleteReply(position);
                    }
                } else {
                    if (obj != null) {
                        Reply r = (Reply) obj;
                        if (r != null) {
                            String articleId = r.getArticle_id() + "";
                            ContentCommentActivity.launch(MyReplyActivity.this, articleId, 4);
                        }
                    }
                }
            }
        });
    }

    /**
     * 询问是否删除提交删除请求
     *
     * @param position
     */
    private void confirmDeleteReply(final int position) {
        // The dialog is skipped once the activity is finishing. The confirm callback ignores which
        // and deletes the reply at the captured position.
        if (!isFinishing()) {
            DialogUtil2.showConfirmDialog(this,sourceType,
                    "", new DialogUtil2.ConfirmListener() {

                        @Override
                        public void onConfirm(int which) {
                            deleteReply(position);
                        }
                    });
        }
    }

    /**
     * 删除回复
     *
     * @param position
     */
    @SuppressWarnings("unchecked")
    private void deleteReply(final int position) {
		/*
		 * 功能：删除某条留言所属用户ID；类型：string；是否必填：是 nickName 功能：留言所属用户名称；类型：
		 * string；是否必填：是 replyid 功能：留言id；类型：string；是否必填：是 userid 功能：用户ID；类型：
		 * string；是否必填：是
		 */
        if ((replies == null) || position < 0 || position >= replies.size() || replies.get(position) == null) {
            // An out-of-range position or a null entry ends the call before any dialog or request.
            return;
        }
        String replyid = replies.get(position).get_id() + "";
        if (StringUtil.isEmpty(replyid)) {
            return;
        }
        // The progress dialog opened here is closed by the callback's isActive when the page is
        // still alive.
        showDialog("正在删除...");
        UserDataManager instance = UserDataManager.getInstance();
        String userid = instance.getUserId();
        // Falls back to the login user name when no nickname is stored for this user id.
        String nickName = instance.getNickName(userid);
        if (StringUtil.isEmpty(nickName)) {
            nickName = instance.getUserName();
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userid", userid);
        param.put("replyid", replyid);
        param.put("nickName", nickName);
        HttpRequest.create(ApiUrls.DELETE_REPLY, param).send(RootPojo.class, new ResponseCallback<RootPojo>() {

            @Override
            public void onSuccess(final RootPojo result) {
                if (!isActive()) {
                    return;
                }
                // Removes by the index captured when the dialog was confirmed. The list is then
                // pushed to the adapter, and if it is now empty, the no-result text is shown.
                replies.remove(position);
                if (null != adapter) {
                    adapter.setData(replies);
                    adapter.notifyDataSetChanged();
                }
                ToastUtil.show(result.getMessage());
                if (replies.isEmpty()) {
                    noResultView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean isActive() {
                // Returns false only while finishing. Otherwise it first closes the progress
                // dialog.
                if (MyReplyActivity.this.isFinishing()) {
                    return false;
                }
                MyReplyActivity.this.dismissProgressDialog();
                return true;
            }
        });
    }

    /**
     * When replies is empty and the network is up, the no-result text is shown but talkList's
     * visibility is left as it was.
     */
    protected void updateViewState() {
        if (replies != null && replies.size() > 0) {
            stateView.hide();
            noResultView.setVisibility(View.GONE);
            talkList.setVisibility(View.VISIBLE);
        } else {
            // 判断有无网络
            if (PhoneUtils.isNetAvailable()) {
                stateView.hide();
                noResultView.setVisibility(View.VISIBLE);
            } else {
                stateView.showNoNetwork();
            }
        }
    }

    /**
     * 加载评论列表
     *
     * @param old_id
     * @param start_limit
     * @param refresh
     */
    @SuppressWarnings("unchecked")
    protected void loadReplies(String old_id, final String start_limit, final boolean refresh) {
        // end_limit is always "20", the same page size used by onRefresh, onLoadMore and the
        // footer check. For example, pageIndex 2 sends start_limit "40".
        HashMap<String, String> param = new HashMap<String, String>();
        String uid = UserDataManager.getInstance().getUserId();
        param.put("sessionid", UserDataManager.getInstance().getSessionId());
        param.put("userid", uid);
        param.put("query_uid", old_id);
        param.put("start_limit", start_limit);
        param.put("end_limit", "20");
        if (PhoneUtils.isNetAvailable()) {
            HttpRequest.create(ApiUrls.MY_REPLY_LIST, param).send(OneTalkComment.class, new ResponseCallback<OneTalkComment>() {

                @Override
                public void onSuccess(OneTalkComment result) {
                    if (!isActive()) {
                        return;
                    }
                    // A response with no replies leaves replies untouched even on a refresh, so an
                    // empty refresh keeps the old rows.
                    if (result.getReplyList().size() > 0) {
                        ArrayList<Reply> list = result.getReplyList();
                        if (!refresh) {//加载更多
                            replies.addAll(list);
                        } else {//刷新
                            replies.clear();
                            replies.addAll(list);
                        }
                        adapter.setData(replies);
                        adapter.notifyDataSetChanged();
                    }
                    // lastRefreshTime advances only on a successful refresh. refreshTime passes it
                    // to the list through setRefreshTime.
                    if (refresh)
                        lastRefreshTime = System.currentTimeMillis();
                    // Fewer than 20 rows hides the footer. Exactly 20 keeps it shown, even if the
                    // next page later turns out empty.
                    if (result.getReplyList().size() < 20) {
                        talkList.hideMore();
                    } else {
                        talkList.showMore();
                    }
                    updateViewState();
                    stopLoading();
                }

                @Override
                public void onError(RootPojo rootPojo, Throwable ex) {
                    // Errors are routed to onFailed, so errors and failures share the same
                    // rollback and error display.
                    onFailed();
                }

                @Override
                public void onFailed() {
                    if (!isActive()) {
                        return;
                    }
                    // This undoes the increment from onLoadMore; a failed refresh leaves pageIndex
                    // at 0.
                    if (!refresh) {
                        pageIndex--;
                    }
                    updateViewState();
                    talkList.showLoadError();
                }

                @Override
                public boolean isActive() {
                    // Returns false only while finishing. Otherwise it stops both the refresh and
                    // load-more indicators before onSuccess or onFailed continues.
                    if (MyReplyActivity.this.isFinishing()) {
                        return false;
                    }
                    MyReplyActivity.this.stopLoading();
                    return true;
                }
            });

        } else {
            // Offline, no request is sent. The error footer and the empty state are shown, and a
            // load-more's pageIndex increment is undone, as in onFailed.
            ToastUtil.showNoNetwork();
            talkList.showLoadError();
            updateViewState();
            if (!refresh) {
                pageIndex--;
            }
        }
    }

    private void stopLoading() {
        // Stops both indicators regardless of which action started the load.
        talkList.stopRefresh();
        talkList.stopLoadMore();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void applyNightModeTheme() {
        // Relies on titleBar and adapter, which initViews and initData set. It reapplies night
        // mode to the title bar and redraws the rows.
        titleBar.applyNightMode();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 页面统计
        Slog.pv("ForumTalkList");
        setUmengPageName("ForumTalkList");
        setContentView(R.layout.forum_talk_list);
        // initData must follow initViews and precede setupItemClick, which registers its callback
        // on the adapter that initData creates.
        initViews();
        initData();
        setupItemClick();
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A refresh always restarts from page 0, which is offset "0".
                pageIndex = 0;
                String startLimit = pageIndex * 20 + "";
                loadReplies(userId, startLimit, true);
            }
        }, 200);

    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pageIndex is incremented before the request, and the failure and offline paths
                // decrement it again. After the first page (index 0), load-more asks for offset
                // "20". If that fails, the index returns to 0 and the next attempt asks for "20"
                // again.
                pageIndex++;
                String startLimit = pageIndex * 20 + "";
                loadReplies(userId, startLimit, false);
            }
        }, 200);
    }

    @Override
    public void refreshTime() {
        // Called by XListView. It shows the formatted lastRefreshTime.
        talkList.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
    }

    @Override
    public void pageImgLoad(int arg0, int arg1) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button finishes the page, and other ids are ignored.
            case R.id.btn_back:

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Hides any toast still showing when the page leaves the foreground.
        ToastUtil.hide();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
