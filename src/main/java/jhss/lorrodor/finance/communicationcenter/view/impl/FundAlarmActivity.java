/*
 * Fund alarm message list with load-more, a title-bar refresh button, a retry view and per-row
 * delete after a confirm dialog. onCreate first passes the launch intent to
 * PushIntentFactory.handleIntent and builds the page only when that returns false. Refresh and
 * load-more requests are posted to the application handler to run 200 ms later, and onResume
 * schedules a refresh each time the screen resumes. The presenter answers through the
 * FundAlarmView callbacks, which share alarms and selectedPosition with the delete flow: a refresh
 * replaces the list, a load-more appends, and a confirmed delete removes the row remembered at
 * selectedPosition.
 */
package jhss.lorrodor.finance.communicationcenter.view.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.FundAlarmAdapter;
import jhss.lorrodor.finance.communicationcenter.presenter.FundAlarmPresenter;
import jhss.lorrodor.finance.communicationcenter.presenter.impl.FundAlarmPresenterImpl;
import jhss.lorrodor.finance.communicationcenter.view.FundAlarmView;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.AskStatusEvent;
import jhss.lorrodor.finance.forum.DialogUtil2;
import jhss.lorrodor.finance.forum.ItemActionCallback;
import jhss.lorrodor.finance.pojo.FundAlarmBean;
import jhss.lorrodor.finance.push.PushIntentFactory;

public class FundAlarmActivity extends ModeChangeActivity implements
        XListView.IXListViewListener, FundAlarmView {

    @AndroidView(R.id.fund_alarm_list)
    private XListView listView;

    @AndroidView(R.id.tv_no_result)
    private TextView emptyView;

    private FundAlarmAdapter adapter;
    private FundAlarmPresenter presenter;
    private TitleBar titleBar;
    private LoadingView loadingView;

    /**
     * Row chosen for deletion; onMessageRemoved removes this index, so it must still point at the
     * same row when the presenter reports the removal.
     */
    private int selectedPosition;
    /**
     * Current rows; passed to the adapter, to presenter.loadMore and to presenter.delete, and
     * replaced outright by a refresh.
     */
    private List<FundAlarmBean.FundAlarm> alarms = new ArrayList<FundAlarmBean.FundAlarm>();
    /**
     * Dialog type handed unchanged to DialogUtil2.
     */
    private int dialogType = 3;

    /***************************明细交互**********************************/
    private void confirmDelete(final int position,
                               final List<FundAlarmBean.FundAlarm> items) {
        // Nothing is deleted until the user confirms; the presenter then gets the position and the
        // list it belongs to.
        DialogUtil2.showConfirmDialog(this, dialogType,
                "确定要删除此条基金提醒内容？",
                new DialogUtil2.ConfirmListener() {

            @Override
            public void onConfirm(int type) {
                presenter.delete(position, items);
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FundAlarmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Zeroes the stored fund alarm count and posts a read AskStatusEvent on the control bus.
     */
    private void markRead() {
        // reset unread count
        UserDataManager.getInstance().setFundAlarmCount(0);
        // notify read state
        AskStatusEvent pushEvent = new AskStatusEvent(
                AskStatusEvent.State.read, null);
        BaseApplication.instance.controlBus.post(pushEvent);
    }

    private void initList() {
        titleBar = new TitleBar(this, "基金提醒", 4);
        titleBar.refreshView.show(); //显示refresh button
        // The loading view must exist before the refresh button and the callbacks use it.
        initLoadingView();

        presenter = new FundAlarmPresenterImpl(this);

        adapter = new FundAlarmAdapter(this);
        listView.setAdapter(adapter);

        // Shows the spinner at once and asks for a refresh 200 ms later on the application
        // handler.
        titleBar.refreshView.setOnRefreshClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                loadingView.showLoading();
                // 刷新页面数据
                BaseApplication.instance.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refresh();
                    }
                }, 200L);
            }
        });

        // Pull-to-refresh is off; refreshes come from the title-bar button, the retry view and
        // onResume, while the footer still drives load-more.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        adapter.setItemActionCallback(new ItemActionCallback() {
            @Override
            public void onItemAction(boolean success, int position, Object item) {
                // A delete is offered only for a successful action on a non-null item while the
                // adapter has rows.
                if (success && item != null) {
                    if (adapter.getCount() > 0) {
                        selectedPosition = position;
                        confirmDelete(position, alarms);
                    }
                }
            }
        });

    }

    /**
     * Reuses an existing loading view; a retry hides the list, shows the spinner and goes through
     * onRefresh.
     */
    private void initLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
        }
        if (loadingView.retryView != null) {
            loadingView.retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setVisibility(View.GONE);
                    loadingView.showLoading();
                    onRefresh();
                }
            });
        }
    }

    private void stopRefreshing() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /********************** 请求回调 **********************/
    @Override
    public void onLoadFinished() {
        // Stops the spinning of the title-bar refresh button; onLoadFailed calls it too.
        titleBar.refreshView.stopAnimation();
    }

    @Override
    public void onAlarmsLoaded(List<FundAlarmBean.FundAlarm> results, boolean isClearLater) {
        // With isClearLater true the response list becomes the new rows; with false it is appended
        // to the current ones.
        if(isClearLater){
            alarms.clear();
            alarms = results;
        }else{
            alarms.addAll(results);
        }
        if (adapter != null) {
            adapter.setData(alarms);
            hideLoading();
        }
        // a retry hid the list while it loaded
        listView.setVisibility(View.VISIBLE);
        // Pages hold up to 20 rows: 20 results keep the footer, while 7 results hide it as the
        // last page.
        if (results.size() < 20) {
            listView.hideMore();
        } else {
            listView.showMore();
        }
        // reset unread count
        UserDataManager.getInstance().setFundAlarmCount(0);
        stopRefreshing();
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // Toggles the empty view, then hides the spinner and stops both list indicators.
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        loadingView.hideLoading();
        stopRefreshing();
    }
    @Override
    public void onMessageRemoved(){
        // Removes the row at the remembered index from the activity's own list and rebinds it; the
        // empty view appears once the last row is gone.
        alarms.remove(selectedPosition);
        if (adapter != null) {
            adapter.setData(alarms);
        }
        if (alarms.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed(boolean isRefresh) {
        // A failed refresh shows the error page when no rows are listed and a toast otherwise; a
        // failed load-more hides the footer and shows a toast. Every path ends by stopping the
        // refresh button animation.
        if (isRefresh) {
            if (alarms.isEmpty()) {
                loadingView.hideLoading();
                loadingView.showError();
            } else {
                loadingView.hideLoading();
                ToastUtil.showRequestFailed();
            }
        } else {
            listView.hideMore();
            loadingView.hideLoading();
            ToastUtil.showRequestFailed();
        }
        onLoadFinished();
    }

    public void hideLoading() {
        loadingView.hideLoading();
    }

    /***************************生命周期*******************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When handleIntent reports true, this activity sets no layout and builds nothing.
        boolean res = PushIntentFactory.handleIntent(this);
        if(!res) {
            markRead();
            setContentView(R.layout.fund_alarm_layout);
            initList();
        }
    }

    /******************************回调*****************************************/
    @Override
    public void onLoadMore() {
        // Waits 200 ms, then passes the current rows to the presenter's loadMore.
        BaseApplication.instance.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadMore(alarms);
            }
        }, 200L);
    }

    @Override
    public void onRefresh() {
        BaseApplication.instance.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when the activity is already finishing by the time the delayed task
                // runs.
                if (isFinishing()) {
                    return;
                }
                presenter.refresh();
                // The list indicators stop right after the request is issued, not when it answers.
                stopRefreshing();
            }
        }, 200L);
    }

    @Override
    public void refreshTime() {
    }

    @Override
    public void pageImgLoad(int listSize, int pos) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules a refresh 200 ms later.
        BaseApplication.instance.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.refresh();
            }
        }, 200L);
    }
}
