/*
 * Shows the signed-in user's favourite funds in a pinned-section list and loads them in pages of
 * 20 through loadOptions. When offline, loadOptions reads the cached first page; otherwise it asks
 * the server. The first page is reloaded on each resume, on a tap on the refresh icon and on a
 * retry from the status view, while onLoadMore asks for the next page using the count of funds
 * already held as the offset. Results go into the shared funds list, which backs the adapter, and
 * updateView then chooses between the list, an empty footer and the network-error view. The bean
 * of the last first-page answer is handed to the manager screen.
 */
package jhss.lorrodor.finance.fund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.PinnedSectionListView;
import jhss.lorrodor.finance.database.LocalCache;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.fund.trade.FundDetailLauncher;
import jhss.lorrodor.finance.fund.pojo.Fund;
import jhss.lorrodor.finance.fund.pojo.FundOptionBean;
import jhss.lorrodor.finance.fund.search.FundDataManager;
import jhss.lorrodor.finance.fund.search.FundSearchActivity;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

public class FundOptionActivity extends ModeChangeActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    private LoadingView statusView;

    private FundOptionAdapter adapter;

    @AndroidView(R.id.fund_list)
    private PinnedSectionListView listView;

    @AndroidView(R.id.btn_back_layout) private LinearLayout backLayout;

    @AndroidView(R.id.iv_manager) private ImageView managerIcon;

    @AndroidView(R.id.line) private ImageView lineIcon;

    @AndroidView(R.id.iv_fresh) private ImageView refreshIcon;

    @AndroidView(R.id.progress) private ProgressBar progressBar;

    private View footerView;

    /**
     * Set when the list is created and after each successful first-page load; nothing in this
     * class reads it back.
     */
    private long lastRefreshTime;

    private String userId;

    /**
     * Lives in the list footer, so the empty text appears under the list rather than replacing it.
     */
    private TextView emptyView;

    private LocalCache database;

    /**
     * Offset source for paging and the adapter's backing list; a refresh replaces it outright, so
     * later appends go into whichever list the last refresh installed.
     */
    private List<Fund> funds = new ArrayList<Fund>();

    /**
     * Bean of the last first page, from the server or the cache, and the bean the manager icon
     * passes on.
     */
    FundOptionBean optionBean;

    /**
     * Tracks the swap between refresh icon and progress bar done by showLoading and hideLoading.
     */
    boolean loading;

    /**
     * onCreate runs this before initList, so the footer is added before setAdapter, which older
     * ListView versions require.
     */
    private void initView() {
        database = new LocalCache();
        sideSlideBack(listView);

        footerView = LayoutInflater.from(BaseApplication.instance).inflate(R.layout.fund_option_foot, null, false);
        RelativeLayout boutique = (RelativeLayout) footerView.findViewById(R.id.rlt_ok);
        emptyView = (TextView) footerView.findViewById(R.id.tv_no_fund);
        // Starts idle: refresh icon shown, progress bar hidden.
        hideLoading();
        backLayout.setOnClickListener(this);
        boutique.setOnClickListener(this);
        managerIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        listView.addFooterView(footerView);
        initStatusView();
    }

    /**
     * The user id is read once here; every later load, load-more included, uses this value.
     */
    private void initList() {
        userId = UserDataManager.getInstance().getUserId();
        adapter = new FundOptionAdapter(this);
        listView.setAdapter(adapter);
        lastRefreshTime = System.currentTimeMillis();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a fund needs the network, so taps are refused offline.
                if (!PhoneUtils.isNetAvailable()) {
                    ToastUtil.showNoNetwork();
                    return;
                }
                Object obj = parent.getAdapter().getItem(position);
                if (obj == null)
                    return;
                if (obj instanceof Fund) {
                    Fund fund = (Fund) obj;
                    // A row's item is a Fund wrapping another Fund in its data field; only the
                    // inner one's id, name and type are passed on, and rows without an inner Fund
                    // or an id do nothing.
                    if (fund.data != null && fund.data instanceof Fund) {
                        Fund f = (Fund) fund.data;
                        if (!StringUtil.isEmpty(f.fundId)) {
                            FundDetailLauncher.start(FundOptionActivity.this, f.fundId, f.fundName, f.invstType);
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the status view once and wires its retry button to hide the list, show loading and
     * reload the first page.
     */
    private void initStatusView() {
        if (statusView == null) {
            statusView = new LoadingView(this);
        }
        if (statusView.retryView != null) {
            statusView.retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重试时更新状态视图
                    listView.setVisibility(View.GONE);
                    statusView.showLoading();
                    onRefresh();
                }
            });
        }
    }

    /**
     * Decides from funds alone. A non-empty list shows the list and the manager icon. An empty
     * list shows the footer's empty text with the manager icon hidden when online, or the
     * network-error view when offline. It always ends by leaving the loading state.
     */
    protected void updateView() {
        if (funds != null && funds.size() > 0) {
            statusView.showContent();
            lineIcon.setVisibility(View.GONE);
            managerIcon.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            if (PhoneUtils.isNetAvailable()) {
                statusView.showContent();
                lineIcon.setVisibility(View.VISIBLE);
                // Only this branch pushes funds to the adapter itself; for a non-empty list the
                // callers have already done so.
                adapter.setItems(funds);
                adapter.notifyDataSetChanged();
                managerIcon.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            } else {
                statusView.showNetError();
            }
        }
        hideLoading();
    }

    /**
     * startNum is the offset into the user's list, "0" for the first page; refresh decides whether
     * the answer replaces funds or is appended to it.
     */
    protected void loadOptions(String userId, final String startNum, final boolean refresh) {

        HashMap<String, String> param = new HashMap<String, String>();
        // Offline there is no request: the first page that onCache stored is shown instead, and
        // nothing changes when that cache is missing or empty.
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
            database = new LocalCache();
            FundOptionBean f = (FundOptionBean) database.get(9, userId
                    + "_fundoption");
            if (f != null) {
                List<Fund> dbFunds = f.optionList;
                // Example on load-more: with 20 funds cached and 12 held, items 12 to 19 are
                // added; with 20 or more held, Math.min makes the range empty.
                if (dbFunds.size() > 0) {
                    if (!refresh) {
                        // The cache holds the first page: only cached funds past those held are new.
                        funds.addAll(dbFunds.subList(Math.min(funds.size(), dbFunds.size()), dbFunds.size()));
                    } else {
                        // On refresh, funds becomes the cached list itself, not a copy, and the
                        // cached answer is the bean the manager gets.
                        funds = dbFunds;
                        optionBean = f;
                    }
                    adapter.setItems(funds);
                    adapter.notifyDataSetChanged();
                }
            }
            updateView();
        } else {

            // Asks for 20 funds starting at offset startnum for the given user.
            HttpRequest request = HttpRequest.create(ApiUrls.FUND_OPTION_LIST, param);
            request.addParam("userid", userId);
            request.addParam("startnum", startNum);
            request.addParam("pagesize", String.valueOf(20));
            request.send(FundOptionBean.class, new ResponseCallback<FundOptionBean>() {
                @Override
                public void onSuccess(FundOptionBean fundOption) {
                    // A finishing activity drops the answer here.
                    if (!isActive())
                        return;

                    // On load-more the manager keeps the first page's bean: funds is its list, and
                    // the page is appended there.
                    if (refresh)
                        optionBean = fundOption;
                    List<Fund> dbFunds = fundOption.optionList;
                    // A page is appended on load-more and replaces the list on refresh, an empty
                    // one too.
                    if (!refresh) {
                        funds.addAll(dbFunds);
                    } else {
                        funds = dbFunds;
                    }

                    // Only a first-page answer moves lastRefreshTime.
                    if (refresh) {
                        lastRefreshTime = System.currentTimeMillis();
                    }

                    adapter.setItems(funds);
                    // The stored option count follows the size of funds after this page, not the
                    // page alone.
                    UserDataManager.getInstance().setOptionCount(funds.size());
                    adapter.notifyDataSetChanged();
                    // Saves the whole combined list, not just this page, under the current user's
                    // id.
                    FundDataManager.getInstance().saveOptions(UserDataManager.getInstance().getUserId(), funds); // 更新自选基金缓存
                    updateView();

                }

                @Override
                public void onCache(FundOptionBean cacheData) {
                    // Written under the same slot and key suffix that the offline branch reads
                    // back. Only the first page is kept, since that branch shows it as the list.
                    if (refresh)
                        database.put(9, UserDataManager.getInstance().getUserId()
                                + "_fundoption", cacheData);
                }

                @Override
                public void onError(RootPojo rootPojo, Throwable cause) {
                    super.onError(rootPojo, cause);
                }

                @Override
                public void onFailed() {
                    if (!isActive())
                        return;

                    // Redraws from what funds already holds, so a failed load keeps the previous
                    // list on screen.
                    updateView();
                }

                @Override
                public boolean isActive() {
                    if (FundOptionActivity.this.isFinishing())
                        return false;
                    // onSuccess and onFailed both call this first, so each answer passes through
                    // the loading state; both then reach updateView, which hides it again.
                    showLoading();
                    return true;
                }
            });

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slog.pv("FundActivity");
        setUmengPageName("FundActivity");
        setContentView(R.layout.fund_optional);

        initView();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the manager or search screens also resumes this activity, so changes made
        // there are fetched again.
        loadOptions(userId, "0", true);
    }

    @Override
    public void onRefresh() {
        // The loading state shows at once; the load itself waits 200 ms on the application
        // handler.
        showLoading();
        BaseApplication.instance.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOptions(userId, "0", true);
            }
        }, 200L);

    }

    @Override
    public void onLoadMore() {
        BaseApplication.instance.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The offset is read when the delayed task runs: with 20 funds held the request
                // asks for startnum "20".
                String startNum = String.valueOf(funds.size());
                loadOptions(userId, startNum, false);
            }
        }, 200L);

    }

    @Override
    public void refreshTime() {
    }

    public void hideLoading() {
        loading = false;
        refreshIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showLoading() {
        loading = true;
        refreshIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        ToastUtil.hide();
        super.onPause();
    }

    @Override
    public void pageImgLoad(int indexStart, int indexEnd) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back_layout:
            finish();
            break;
        case R.id.rlt_ok:
            FundSearchActivity.start(this);
            break;
        case R.id.iv_manager:
            FundOptionManagerActivity.start(this, optionBean);
            break;
        case R.id.iv_fresh:
            onRefresh();
            break;
        default:
            break;
        }
    }

}
