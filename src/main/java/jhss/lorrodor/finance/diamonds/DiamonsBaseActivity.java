/*
 * Generic base for pay-enabled list pages. Subclasses name the request, cache key, pojo type, list
 * view and adapter, and this class loads and shows the list. init() must run first: it builds the
 * request params and an adapter around one shared list, attaches the adapter and fills the list
 * from the local cache. requestData() then fetches from the server, saves the response through
 * onCache and replaces the list on a successful reply. A count of running requests decides when
 * the loading view shows and hides.
 */
package jhss.lorrodor.finance.diamonds;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;
import com.welrara.pay.AccessPayReslutActivity;
import com.welrara.pay.IRefreshable;
import com.welrara.pay.NetWorkParam;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.database.LocalCache;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

public abstract class DiamonsBaseActivity<T, V extends RootPojo> extends AccessPayReslutActivity implements IRefreshable {
    /**
     * Turns true only after a successful server reply; subclasses check it before requesting
     * again.
     */
    protected boolean loaded = false;
    private NetWorkParam netParams;
    /**
     * items is the list the adapter holds and is refilled in place; results is the last list
     * extracted from a pojo.
     */
    private List<T> items, results;
    private BaseAdapter adapter;
    protected LoadingView loadingView;
    /**
     * Number of requests started and not yet stopped.
     */
    int refreshCount = 0;

    private void cachePojo(RootPojo rootPojo) {
        if (rootPojo != null) {
            // Null pojos are not written to the cache.
            new LocalCache().save(5, getCacheKey(), rootPojo);
        }
    }

    private void initData() {
        netParams = buildRequestParams();
        items = new ArrayList<T>();
        // The adapter receives items itself, which updateData later clears and refills.
        adapter = createAdapter(items);
    }

    private void bindAdapter() {
        if (adapter != null) {
            getListView().setAdapter(adapter);
        }
    }

    abstract protected BaseAdapter createAdapter(List<T> items);

    protected abstract NetWorkParam buildRequestParams();

    protected abstract List<T> extractItems(V pojo);

    abstract protected String getCacheKey();

    abstract protected Class<V> getPojoClass();

    abstract protected ListView getListView();

    protected void init() {
        initData();
        bindAdapter();
        loadFromCache();
    }

    protected void requestData() {
        // When offline no request is sent; the user is told and the loading state is stopped.
        boolean available = PhoneUtils.isNetAvailable();
        if (!available) {
            ToastUtil.showNoNetwork();
            stopRefresh();
            return;
        }

        startRefresh();
        // netParams is set only by init(), so requestData needs init() to have run first.
        HttpRequest.create(netParams.url, netParams.params).execute(getPojoClass(), new ResponseCallback<V>() {
            @Override
            public void onCache(V rootPojo) {
                cachePojo(rootPojo);
            }

            @Override
            public void onSuccess(V rootPojo) {
                stopRefresh();
                // Only a succeeded reply marks the page loaded and replaces the rows; a failed one
                // keeps whatever the cache showed.
                if (rootPojo != null && rootPojo.isSucceed()) {
                    loaded = true;
                    updateData(rootPojo);
                }
            }

            @Override
            public void onError(RootPojo rootPojo, Throwable e) {
                stopRefresh();
                super.onError(rootPojo, e);
            }

            @Override
            public void onFailed() {
                stopRefresh();
                super.onFailed();
            }
        });
    }

    private void loadFromCache() {
        BaseActivity.loadCache(getCacheKey(), getPojoClass(), 86400000L, true, new BaseActivity.LoadCallback<V>() {

            @Override
            public void onLoaded(V pojo) {
                updateData(pojo);
            }
        });
    }

    protected void updateData(V pojo) {
        if (pojo == null) {
            return;
        }
        // Clearing and refilling keeps the same list object the adapter holds instead of swapping
        // in the pojo's list.
        results = extractItems(pojo);
        items.clear();
        items.addAll(results);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void startRefresh() {
        setRefreshStatus(true);
    }

    protected void stopRefresh() {
        setRefreshStatus(false);
    }

    // Counts running requests: the loading view shows on the first start and hides after the last stop
    @Override
    public void setRefreshStatus(boolean flag) {
        boolean available = PhoneUtils.isNetAvailable();
        // While offline the error view shows for both starts and stops, and a stop still ends its
        // running request in the count.
        if (!available) {
            if (!flag && refreshCount > 0) {
                refreshCount--;
            }
            ToastUtil.showNoNetwork();
            loadingView.showError();
        } else if (flag) {
            if (refreshCount == 0) {
                loadingView.showLoading();
            }
            refreshCount++;
        } else {
            // Two overlapping requests count 0→1 (loading shown) and 1→2; their stops count 2→1
            // and then 1→0, which hides the loading view.
            refreshCount--;
            if (refreshCount == 0) {
                loadingView.hideLoading();
            }

        }
    }

}
