/*
 * Lists the current user's fund trade orders, fetching them from the entrust-list API as one page
 * of 20 that starts at 0. onCreate sets up the title bar and list, and onResume triggers the fetch
 * each time the screen returns. The refresh item and onRefresh also trigger it, both after a 200
 * ms delay. Each response updates the shared entrustList and the adapter, then updateListState
 * chooses between the list, an empty tip and the network error view. Tapping a row opens that
 * order's detail, using its trade account, serial number and status.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.fund.pojo.FundEntrustBean;
import jhss.lorrodor.finance.fund.trade.FundDetailLauncher;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.TimeUtil;

/** 交易委托 */
public class FundEntrustActivity extends BaseActivity implements XListView.IXListViewListener {
	@AndroidView(R.id.fund_entrust_list)
	private XListView listView;
	private EntrustAdapter adapter;
	private LoadingView loadingView;
	@AndroidView(R.id.tv_value)
	private TextView valueText;
	@AndroidView(R.id.tv_header_title)
	private TextView titleText;
	private TitleBar titleBar;
	private List<FundEntrustBean.FundEntrust> entrustList = new ArrayList<FundEntrustBean.FundEntrust>();
	/**
	 * Shown by refreshTime; it is set when the list is built and after each successful reset load.
	 */
	private long lastRefreshTime;
	private String userId;

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FundEntrustActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(intent);
	}

	private void initViews() {
		loadingView = new LoadingView(this);
		titleBar = new TitleBar(this, "", 4);
		titleBar.refreshItem.show();
		titleBar.initTitleStyle();
		sideSlideBack(listView);
		titleBar.refreshItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.showLoading();
				loadingView.hideTip();
				// Reloads from the start with a reset, the same as onRefresh.
				BaseApplication.application.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadEntrusts(userId, "0", true);
					}
				}, 200);
			}
		});
		valueText.setText("");
		titleText.setVisibility(View.GONE);
	}

	private void initList() {
		// Captured once here; loadEntrusts still reads the id again from UserDataManager for the
		// request.
		userId = UserDataManager.getInstance().getUserId();
		adapter = new EntrustAdapter(this);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setScrollingCacheEnabled(false);
		listView.setDrawingCacheEnabled(false);
		listView.hideMore();
		lastRefreshTime = System.currentTimeMillis();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getAdapter().getItem(position);
				// Rows that are null or of another type are ignored.
				if (item != null && item instanceof FundEntrustBean.FundEntrust) {
					FundEntrustBean.FundEntrust entrust = (FundEntrustBean.FundEntrust) item;
					FundDetailLauncher.startEntrustDetail(FundEntrustActivity.this, entrust.tradeacco,
							entrust.mctserialno, entrust.status);
				}
			}
		});
	}

	protected void updateListState() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Any data shows the list. An empty list shows the tip when online and the network error
		// view when offline.
		if (entrustList != null && entrustList.size() > 0) {
			loadingView.hide();
			listView.setVisibility(View.VISIBLE);
		} else {
			if (PhoneUtils.isNetAvailable()) {
				loadingView.hide();
				loadingView.tipText.setText("暂无交易订单");
				loadingView.showTip();
			} else {
				loadingView.showNetError();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_entrust);
		initViews();
		initList();
	}

	@Override
	public void onRefresh() {
		BaseApplication.application.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadEntrusts(userId, "0", true);
			}
		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the list is fetched
		// again each time the screen returns.
		loadEntrusts(userId, "0", true);
	}

	@Override
	public void onLoadMore() {
	}

	public EntrustAdapter getAdapter() {
		return adapter;
	}

	protected void loadEntrusts(String userId, final String startnum, final boolean resetList) {
		HashMap<String, String> param = new HashMap<String, String>();
		String userid = UserDataManager.getInstance().getUserId();
		// Offline, no request is made; the current list state is redrawn and the spinner is
		// stopped.
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
			updateListState();
			titleBar.refreshItem.stopLoading();
			return;
		}
		HttpRequest request = HttpRequest.create(ApiUrls.FUND_ENTRUST_LIST, param);
		try {
			request.addParam("userid", userid);
			request.addParam("startnum", startnum);
			request.addParam("pagesize", String.valueOf(20));
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.send(FundEntrustBean.class, new ResponseCallback<FundEntrustBean>() {
			@Override
			public void onSuccess(FundEntrustBean t) {
				if (checkAlive()) {
					// An empty response leaves entrustList and the adapter unchanged. A reset
					// replaces the list with the response's own list, and a non-reset call appends
					// to it.
					if (t.fundList.size() > 0) {
						List<FundEntrustBean.FundEntrust> fundList = t.fundList;
						if (!resetList) {
							entrustList.addAll(fundList);
						} else {
							entrustList = fundList;
						}
						adapter.setData(entrustList);
					}
					if (resetList) {
						lastRefreshTime = System.currentTimeMillis();
					}
					updateListState();
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable error) {
				onFailed();
			}

			@Override
			public void onFailed() {
				if (checkAlive()) {
					updateListState();
				}
			}

			@Override
			public boolean checkAlive() {
				if (isFinishing()) {
					return false;
				} else {
					titleBar.refreshItem.stopLoading();
					return true;
				}
			}
		});
	}

	@Override
	public void pageImgLoad(int firstVisibleItem, int visibleItemCount) {
	}

	@Override
	public void refreshTime() {
		// Formats the time of the last list build or successful reset load.
		listView.setRefreshTime(TimeUtil.formatRefreshTime(lastRefreshTime));
	}

	@Override
	protected void onPause() {
		ToastUtil.hide();
		super.onPause();
	}
}
