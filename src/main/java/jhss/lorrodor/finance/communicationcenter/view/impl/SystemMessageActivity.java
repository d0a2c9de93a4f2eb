/*
 * System message list with load-more, a title-bar refresh button, a retry view and per-row delete
 * after a confirm dialog. Unless PushIntentFactory.handleIntent handles the launch intent,
 * onCreate sets the layout and clears the unread system message count. initList then builds the
 * adapter, presenter and loading view before posting the first load of page "0" to run 200 ms
 * later. Title-bar refreshes are delayed the same way, while pull-to-refresh is disabled and
 * list-driven load-more and retry reach the presenter at once. The presenter answers through the
 * SystemMessageView callbacks, which share messages and selectedPosition: a refresh replaces the
 * list and scrolls to the top, a load-more appends, and a confirmed delete removes the remembered
 * row.
 */
package jhss.lorrodor.finance.communicationcenter.view.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.SystemMessageAdapter;
import jhss.lorrodor.finance.communicationcenter.presenter.SystemMessagePresenter;
import jhss.lorrodor.finance.communicationcenter.presenter.impl.SystemMessagePresenterImpl;
import jhss.lorrodor.finance.communicationcenter.view.SystemMessageView;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.AskStatusEvent;
import jhss.lorrodor.finance.forum.DialogUtil2;
import jhss.lorrodor.finance.forum.ItemActionCallback;
import jhss.lorrodor.finance.pojo.SystemMessageBean;
import jhss.lorrodor.finance.push.PushIntentFactory;

public class SystemMessageActivity extends ModeChangeActivity implements
        XListView.IXListViewListener, SystemMessageView {
    @AndroidView(R.id.system_message_list)
    private XListView listView;

    @AndroidView(R.id.tv_no_result)
    private TextView emptyView;

    private SystemMessageAdapter adapter;
    private SystemMessagePresenter presenter;
    private TitleBar titleBar;
    private LoadingView loadingView;

    /**
     * Row chosen for deletion; onMessageRemoved removes this index from messages.
     */
    private int selectedPosition;
    /**
     * Current rows; replaced outright when a refresh comes back, so the adapter is handed the
     * current list on every change.
     */
    private List<SystemMessageBean.SystemMessage> messages = new ArrayList<SystemMessageBean.SystemMessage>();
    /**
     * Dialog type handed unchanged to DialogUtil2.
     */
    private int messageType = 2;

    /***************************明细交互**********************************/
    private void confirmDelete(final int position,
                               final List<SystemMessageBean.SystemMessage> items) {
        // Nothing is deleted until the user confirms; the presenter then gets the position and the
        // list.
        DialogUtil2.showConfirmDialog(this, messageType,
                "确定要删除此条系统消息？",
                new DialogUtil2.ConfirmListener() {

            @Override
            public void onConfirm(int type) {
                presenter.delete(position, items);
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SystemMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Zeroes the stored system message count and posts a read AskStatusEvent on the control bus.
     */
    private void markRead() {
        // reset unread count
        UserDataManager.getInstance().setSystemMessageCount(0);
        // notify read state
        AskStatusEvent pushEvent = new AskStatusEvent(
                AskStatusEvent.State.read, null);
        BaseApplication.instance.controlBus.post(pushEvent);
    }

    private void initList() {
        titleBar = new TitleBar(this, "系统消息", 4);
        titleBar.refreshView.show(); //显示refresh button

        // The adapter starts with the still-empty list; later loads rebind through setData.
        adapter = new SystemMessageAdapter(this, messages);
        listView.setAdapter(adapter);
        presenter = new SystemMessagePresenterImpl(this);

        initLoadingView();
        // The first load of page "0" is posted 200 ms later on the application handler, after the
        // loading view exists.
        BaseApplication.instance.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.load("0");
            }
        }, 200L);


        listView.setPullRefreshEnable(false);
        // Also registers the list listener and the delete callback, so it must follow the
        // adapter's creation above.
        initTitleBar();
    }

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

    private void initTitleBar() {
        // Shows the spinner at once and reloads page "0" 200 ms later.
        titleBar.refreshView.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // 刷新页面数据
                BaseApplication.instance.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.load("0");
                    }
                }, 200L);
            }
        });

        listView.setXListViewListener(this);

        adapter.setItemActionCallback(new ItemActionCallback() {
            @Override
            public void onItemAction(boolean success, int position, Object item) {
                // A delete is offered only for a successful action on a non-null item while the
                // adapter has rows.
                if (success && item != null) {
                    if (adapter.getCount() > 0) {
                        selectedPosition = position;
                        confirmDelete(
                                position,
                                messages);
                    }
                }
            }
        });
    }

    private void stopRefreshing() {
        if(listView != null){
            listView.stopRefresh();
            listView.stopLoadMore();
        }

    }

    /********************** 请求回调 **********************/
    @Override
    public void onLoadFinished() {
        // Stops the spinning of the title-bar refresh button; onLoadFailed calls it too.
        titleBar.refreshView.stopAnimation();
    }

    @Override
    public void onMessagesLoaded(List<SystemMessageBean.SystemMessage> results, boolean isClearLater) {
        // With isClearLater true the response list becomes the new rows; with false it is appended
        // to them.
        if(isClearLater){
            messages.clear();
            messages = results;
        }else{
            messages.addAll(results);
        }
        if (adapter != null) {
            adapter.setData(messages);
            hideLoading();
        }
        // a retry hid the list while it loaded
        listView.setVisibility(View.VISIBLE);
        // A replaced list is scrolled back to its first row.
        if (isClearLater) {
            listView.setSelectionFromTop(0,0);
        }
        // Pages hold up to 20 rows: 20 or more results show the footer, and fewer hide it as the
        // last page.
        if (results.size() >= 20) {
            listView.showMore();
        } else {
            listView.hideMore();
        }
    }


    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // A non-empty state also hides the footer. In either case the spinner and both list
        // indicators are stopped here, since onMessagesLoaded does not stop them.
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.hideMore();
        }
        loadingView.hideLoading();
        stopRefreshing();
    }

    @Override
    public void onMessageRemoved() {
        // Removes the row at the remembered index and rebinds; the empty view appears once the
        // last row is gone.
        messages.remove(selectedPosition);
        if (adapter != null) {
            adapter.setData(messages);
        }
        if (messages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed(boolean isRefresh) {
        // A failed refresh shows the error page when nothing is listed and a toast otherwise; a
        // failed load-more hides the footer and shows a toast. All paths stop the refresh button
        // animation.
        if (isRefresh) {
            if (messages.isEmpty()) {
                hideLoading();
                loadingView.showError();
            } else {
                hideLoading();
                ToastUtil.showRequestFailed();
            }
        } else {
            listView.hideMore();
            hideLoading();
            ToastUtil.showRequestFailed();
        }
        onLoadFinished();
    }

    public void hideLoading() {
        loadingView.hideLoading();
    }

    public void showLoading() {
        loadingView.showLoading();
    }

    /***************************生命周期*******************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When handleIntent reports true, no layout is set and nothing is built.
        boolean res = PushIntentFactory.handleIntent(this);
        if(!res) {
            setContentView(R.layout.layout_system_message);
            markRead();
            initList();
        }
    }

    /******************************回调*****************************************/
    @Override
    public void onLoadMore() {
        // Sent at once, passing the current rows to the presenter's loadMore.
        presenter.loadMore(messages);
    }

    @Override
    public void onRefresh() {
        // Pull and retry refreshes reload page "0" at once, with no delay and no finishing check.
        presenter.load("0");
    }

    @Override
    public void refreshTime() {
    }

    @Override
    public void pageImgLoad(int listSize, int pos) {
    }
}
