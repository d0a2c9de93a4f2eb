/*
 * Shows the list of news comments that mention the current user. The list has pull-to-refresh, a
 * load-more footer, and links to the article and to the poster's home page. onCreate clears the
 * unread mention count, then initViews creates the presenter and requests the first page;
 * bindListeners wires the list, retry view and adapter callbacks and must run after initViews.
 * loadNews turns a refresh or load-more into a paged request, and the presenter, built with this
 * activity as its view, answers through onNewsLoaded, onRequestFailed, onLoadFailed or
 * onLoadFinished. Those callbacks share newsList and pageIndex with loadNews: pages are replaced
 * or appended, and a failed load-more rolls pageIndex back.
 */
package jhss.lorrodor.finance.communicationcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidView;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.communicationcenter.adapter.NewsAtMeAdapter;
import jhss.lorrodor.finance.communicationcenter.listener.item.NewsItemActionListener;
import jhss.lorrodor.finance.communicationcenter.model.entity.NewsAtMeListBean;
import jhss.lorrodor.finance.communicationcenter.presenter.NewsAtMeLoader;
import jhss.lorrodor.finance.communicationcenter.presenter.impl.NewsAtMeLoaderImpl;
import jhss.lorrodor.finance.communicationcenter.view.NewsAtMeView;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.AskStatusEvent;
import jhss.lorrodor.finance.forum.HomePageActivity;
import jhss.lorrodor.finance.news.ContentViewActivity;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.TimeUtil;

/**
 * 新闻@我的界面
 */
public class NewsAtMeActivity extends BaseActivity implements
        XListView.IXListViewListener, NewsAtMeView {
    private TitleBar titleBar;

    @AndroidView(R.id.news_reply_list)
    private XListView listView;

    @AndroidView(R.id.tv_no_result)
    private TextView emptyView;

    private LoadingView loadingView;
    private NewsAtMeAdapter adapter;
    private NewsAtMeLoader presenter;
    /**
     * Time of the last refresh stamp, set only in updateRefreshTime and shown again whenever the
     * list asks through refreshTime.
     */
    private long lastRefreshTime;
    /**
     * Rows handed to the adapter; a refresh swaps in the response's own list, and a load-more
     * appends to it.
     */
    private List<NewsAtMeListBean.NewsItem> newsList;
    /**
     * Page counter for load-more: set to 0 by each refresh, raised before each load-more request
     * and lowered again if that request fails.
     */
    private int pageIndex = 0;

    /**
     * Launches this screen from any context with a plain explicit intent and no extra flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NewsAtMeActivity.class);
        context.startActivity(intent);
    }

    // type 1: refresh, type 2: load more
    private void loadNews(int type) {
        // 获取回复消息
        if (type == 1) {
            // Refresh asks for the first page from start "0" with size "10" and tags the request
            // 1, the tag the callbacks use to tell a refresh from a load-more.
            pageIndex = 0;
            presenter.load(UserDataManager.getInstance().getUserId(), String.valueOf(pageIndex),
                    String.valueOf(10), 1);
        } else {
            // Load-more raises the page first and derives the start from it: pageIndex 1 gives
            // start 11 and pageIndex 2 gives 21, each with size 10 and tag 2.
            pageIndex += 1;
            int start = (pageIndex * 10) + 1;
            String index = String.valueOf(start);
            presenter.load(UserDataManager.getInstance().getUserId(), index,
                    String.valueOf(10), 2);
        }
    }

    /**
     * Zeroes the stored mention count for the current user and posts a read AskStatusEvent on the
     * application's control bus so its subscribers can update their unread state.
     */
    private void markRead() {
        // reset unread count
        UserDataManager.getInstance().setAtMeCount(UserDataManager.getInstance().getUserId(), 0);
        // notify read state
        AskStatusEvent pushEvent = new AskStatusEvent(AskStatusEvent.State.read, null);
        BaseApplication.instance.controlBus.post(pushEvent);
    }

    /****************************** init view ********************************/
    private void initViews() {
        titleBar = new TitleBar(this, "@我的", 4);
        // Created before the first request, because the failure callbacks test it for emptiness.
        newsList = new ArrayList<>();

        // The presenter gets this activity as its view and must exist before loadNews(1) below.
        presenter = new NewsAtMeLoaderImpl(this);

        adapter = new NewsAtMeAdapter(this);
        listView.setAdapter(adapter);
        listView.setSmoothScrollbarEnabled(false);
        listView.setScrollingCacheEnabled(false);
        listView.setDrawingCacheEnabled(false);
        // Enables the load-more footer; onNewsLoaded later shows or hides it according to page
        // size.
        listView.setPullLoadEnable(true);

        // Built here because bindListeners reads its retry view, which is why onCreate calls
        // initViews first.
        loadingView = new LoadingView(this);
        loadNews(1);
    }

    /**
     * Stamps the current time, shows it as the list's refresh time and switches the list's loading
     * flag on; ensureActive switches it off again.
     */
    private void updateRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
        listView.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
        listView.loading(true);
    }

    private void bindListeners() {
        // The retry view may be absent, and then no retry handler is set; a retry hides the list,
        // shows the spinner and reloads the first page.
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

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row is looked up through the adapter the list view reports for the clicked
                // position; a null row opens nothing.
                NewsAtMeListBean.NewsItem item = (NewsAtMeListBean.NewsItem) parent
                        .getAdapter().getItem(position);
                if (item != null) {
                    ContentViewActivity.start(NewsAtMeActivity.this, item.contentId,
                            item.itemId, "", 0, false);
                }
            }
        });

        // Avatar and name clicks both open the poster's home page with the same id, name and
        // photo.
        adapter.setItemActionListener(new NewsItemActionListener() {
            @Override
            public void onAvatarClick(NewsAtMeListBean.NewsItem item) {
                HomePageActivity.start(NewsAtMeActivity.this, String.valueOf(item.userId), item.userName, "", item.photoUrl);
            }

            @Override
            public void onNameClick(NewsAtMeListBean.NewsItem item) {
                HomePageActivity.start(NewsAtMeActivity.this, String.valueOf(item.userId), item.userName, "", item.photoUrl);
            }
        });
    }

    /**
     * Ends both the pull-refresh and the load-more indicators, whichever of them was running.
     */
    private void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /*****************************
     * callbacks
     ***************************************/
    @Override
    public void onRequestFailed(RootPojo result, int interfaceType) {
        // For a load-more (tag 2) the page counter is rolled back, so the next load-more asks for
        // the same start again. For example, pageIndex 2 returns to 1 and the retry sends start
        // 21. A failed refresh shows the error page only when nothing is listed yet.
        loadingView.hideLoading();
        if (interfaceType == 2) {
            --pageIndex;
        } else {
            if (newsList.isEmpty())
                loadingView.showError();
        }
        listView.hideMore();
        stopRefreshing();
    }

    @Override
    public void onNewsLoaded(NewsAtMeListBean result, int interfaceType) {
        loadingView.hideLoading();
        // a retry hid the list while it loaded
        listView.setVisibility(View.VISIBLE);

        // A non-empty page hides the empty view; tag 1 replaces the rows with the response list
        // and tag 2 appends it. An empty or null page shows the empty view on a refresh but leaves
        // the current rows untouched on a load-more.
        List<NewsAtMeListBean.NewsItem> listBean = result.result;
        if (listBean != null && listBean.size() != 0) {
            emptyView.setVisibility(View.GONE);
            if (interfaceType == 1) {
                newsList.clear();
                newsList = result.result;
            } else if (interfaceType == 2) {
                newsList.addAll(result.result);
            }

            if (adapter != null) {
                adapter.setData(newsList);
            }
        } else {
            if (interfaceType != 2)
                emptyView.setVisibility(View.VISIBLE);
        }
        // A null result list leaves the footer as it was.
        if (listBean != null) {
            // A page shorter than the 10 asked for is the last one and hides the "more" footer.
            if (listBean.size() < 10) {
                listView.hideMore();
            } else {
                listView.showMore();
            }
        }
        stopRefreshing();
    }

    @Override
    public void onLoadFinished() {
        loadingView.hideLoading();
        loadingView.showError();
        listView.hideMore();
        stopRefreshing();
    }

    @Override
    public void onLoadFailed(int interfaceType) {
        loadingView.hideLoading();
        if (interfaceType == 2) {
            --pageIndex;
        } else {
            if (newsList.isEmpty()) {
                loadingView.showError();
            }
        }
        listView.hideMore();
        stopRefreshing();
    }

    @Override
    public void pageImgLoad(int pageSize, int pageIndex) {
    }

    /******************************* lifecycle methods *************************/
    @Override
    public boolean ensureActive() {
        // Reports false while the activity is finishing; otherwise clears the list's loading flag
        // and reports true.
        if (isFinishing()) {
            return false;
        }

        if (listView != null) {
            listView.loading(false);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_at_me);

        // Runs before the views are set up, so the unread count is cleared as soon as the screen
        // opens.
        markRead(); // 标记为已读
        updateRefreshTime();
        initViews();
        bindListeners();
    }

    /***************************** loading callbacks ******************************/
    @Override
    public void onRefresh() {
        // Pull-to-refresh and the retry view both restart from the first page.
        loadNews(1);
    }

    @Override
    public void onLoadMore() {
        // The list's load-more footer requests the next page through loadNews.
        loadNews(2);
    }

    @Override
    public void refreshTime() {
        // Re-shows the stored time rather than the current one, so the label changes only when
        // updateRefreshTime runs.
        listView.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
    }
}
