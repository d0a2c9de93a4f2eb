/*
 * Pages through the user's fund trade history, 20 records per page, with pull-to-refresh and
 * load-more on an XListView. pageIndex is 1-based and is the only paging state. onRefresh resets
 * it to 1, onLoadMore increments it before asking for that page, and an offline or failed
 * load-more rolls it back so the same page is asked for again. Each answer replaces or extends
 * records and shows or hides the load-more footer by page length. updateView then chooses between
 * the list, an empty message and the network-error view.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.fund.pojo.FundRecordBean;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.TimeUtil;

public class FundRecordActivity extends ModeChangeActivity implements XListView.IXListViewListener {
    private LoadingView statusView;

    private TitleBar titleBar;

    private FundRecordAdapter adapter;

    @AndroidView(R.id.fund_list)
    private XListView listView;

    private long lastRefreshTime;

    /**
     * Handed to the adapter once; loadRecords reads the current user id again on each call.
     */
    private String userId;

    private List<FundRecordBean.FundRecord> records = new ArrayList<FundRecordBean.FundRecord>();

    /**
     * Number of the last page requested; 1 after a refresh.
     */
    private int pageIndex = 1;

    public static void start(Context cx) {
        Intent intent = new Intent();
        intent.setClass(cx, FundRecordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        cx.startActivity(intent);
    }

    /**
     * Must run before initData, which starts a refresh that ends in updateView, and updateView
     * uses statusView.
     */
    private void initViews() {
        statusView = new LoadingView(this);
        titleBar = new TitleBar(this, "历史交易", 4);
        sideSlideBack(listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setScrollingCacheEnabled(false);
        listView.setDrawingCacheEnabled(false);
        // Load-more stays hidden until a full page arrives.
        listView.hideMore();

        statusView.retryView.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                onRefresh();
            }
        });

    }

    private void initData() {
        userId = UserDataManager.getInstance().getUserId();
        adapter = new FundRecordAdapter(records, this, userId);
        listView.setAdapter(adapter);
        lastRefreshTime = System.currentTimeMillis();
        listView.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
        // The first load starts here on creation; onResume does not reload.
        onRefresh();
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators, whichever is running.
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Decides from records alone, so a failed load keeps the earlier pages on screen.
     */
    protected void updateView() {
        if (records != null && records.size() > 0) {
            statusView.showContent();
            listView.setVisibility(View.VISIBLE);
        } else {
            if (PhoneUtils.isNetAvailable()) {
                statusView.showContent();
                statusView.emptyText.setText("暂无交易记录");
                statusView.showEmpty();
            } else {
                statusView.showNetError();
            }
        }
    }

    /**
     * pageNum is the 1-based page to fetch; refresh decides whether the answer replaces records or
     * is appended to it.
     */
    protected void loadRecords(int pageNum, final boolean refresh) {

        HashMap<String, String> param = new HashMap<String, String>();
        final String userId = UserDataManager.getInstance().getUserId();
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
            // A load-more that cannot be sent undoes onLoadMore's increment: at pageIndex 2 it
            // goes back to 1, so the next attempt asks for page 2 again.
            if (!refresh) {
                pageIndex--;
            }
            listView.showLoadError();

            updateView();
        } else {
            param.put("userid", userId);
            param.put("pageIndex", String.valueOf(pageNum));
            param.put("pageSize", String.valueOf(20));

            HttpRequest request = HttpRequest.create(ApiUrls.FUND_RECORD_LIST, param);
            // The same map is given at creation and as the POST data.
            request.getConfig().setPostData(param);
            request.send(FundRecordBean.class, new ResponseCallback<FundRecordBean>() {
                @Override
                public void onSuccess(FundRecordBean fundRecords) {
                    if (!isActive())
                        return;

                    // An empty or null page changes nothing here, on refresh as well, so the rows
                    // already shown stay.
                    if (fundRecords.recordList != null && fundRecords.recordList.size() > 0) {
                        List<FundRecordBean.FundRecord> bs = fundRecords.recordList;
                        if (!refresh) {
                            records.addAll(bs);
                        } else {
                            records = bs;
                        }
                        adapter.setItems(records);
                        adapter.notifyDataSetChanged();
                    }

                    if (refresh) {
                        lastRefreshTime = System.currentTimeMillis();
                    }

                    // A short page marks the end: 20 records keep load-more shown, while 7 or none
                    // hide it.
                    if (fundRecords.recordList == null || fundRecords.recordList.size() < 20) {
                        listView.hideMore();
                    } else {
                        listView.showMore();
                    }

                    updateView();
                    stopLoading();
                }

                @Override
                public void onError(RootPojo rootPojo, Throwable cause) {
                    // Errors take the same path as failures, page rollback included.
                    onFailed();
                }

                @Override
                public void onFailed() {
                    if (!isActive())
                        return;

                    if (!refresh) {
                        pageIndex--;
                    }
                    updateView();
                    listView.showLoadError();
                }

                @Override
                public boolean isActive() {
                    // Every callback passes through here first, so the indicators stop before any
                    // other handling; a finishing activity ignores the answer.
                    if (isFinishing())
                        return false;

                    stopLoading();
                    return true;
                }
            });

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slog.pv("FundRecordActivity");
        setUmengPageName("FundRecordActivity");
        setContentView(R.layout.fund_records);

        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Reset at once; the request for page 1 follows 200 ms later on the application handler.
        pageIndex = 1;
        BaseApplication.instance.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRecords(1, true);
            }
        }, 200L);
    }

    @Override
    public void onLoadMore() {
        BaseApplication.instance.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented when the task runs, not when it is posted, so the page asked for
                // follows whatever earlier loads left in pageIndex.
                pageIndex++;
                loadRecords(pageIndex, false);
            }
        }, 200L);

    }

    @Override
    public void refreshTime() {
        // Shows the time of the last successful refresh, or the creation time if no refresh has
        // succeeded.
        listView.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
    }

    @Override
    protected void onPause() {
        ToastUtil.hide();
        super.onPause();
    }

    @Override
    public void pageImgLoad(int indexStart, int indexEnd) {

    }

}
