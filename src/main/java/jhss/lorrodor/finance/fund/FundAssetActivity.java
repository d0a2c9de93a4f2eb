/*
 * Shows the signed-in user's fund holdings in a pull-to-refresh list, with a header holding
 * account and income fields and buttons to other fund screens. loadData stores the account id,
 * attaches the adapter and calls fetchAssets, which posts to the asset endpoint and either
 * replaces or extends the shared assets list before notifying the adapter. onCreate,
 * pull-to-refresh, the retry view, a non-cached RefreshEvent and a matching activity result all
 * reload through this path. Each onResume also calls checkAccountStatus, which shows or hides a
 * full-screen cover and stores the open-account flag.
 */
package jhss.lorrodor.finance.fund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidView;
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
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.RefreshEvent;
import jhss.lorrodor.finance.fund.security.FundSecurityHelper;
import jhss.lorrodor.finance.fund.pojo.BuyFundInfoBean;
import jhss.lorrodor.finance.fund.pojo.FundAssetBean;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.TimeUtil;
import jhss.lorrodor.finance.view.WebViewUI;

/**
 * 基金持仓
 */
public class FundAssetActivity extends ModeChangeActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private TitleBar titleBar;
	private LoadingView loadingView;
	// 下拉刷新列表
	@AndroidView(R.id.fund_list)
	private XListView fundList;
	@AndroidView(R.id.tv_account)
	private TextView accountText;
	private AssetAdapter adapter;
	@AndroidView(R.id.refreshbar)
	private ImageView refreshBar;
	@AndroidView(R.id.tv_yesterday_income)
	private TextView yesterdayIncomeText;
	@AndroidView(R.id.tv_yesterday_yuan)
	private TextView yesterdayYuanText;
	@AndroidView(R.id.tv_add_income)
	private TextView addIncomeText;
	@AndroidView(R.id.tv_add_yuan)
	private TextView addYuanText;
	@AndroidView(R.id.tv_total)
	private TextView totalText;
	@AndroidView(R.id.btn_record)
	private Button recordButton;
	@AndroidView(R.id.btn_entrust)
	private Button entrustButton;
	@AndroidView(R.id.tv_no_result)
	private TextView noResultText;
	@AndroidView(R.id.tv_trading_account)
	private TextView tradingAccountText;
	@AndroidView(R.id.tv_no_asset)
	private TextView noAssetText;
	@AndroidView(R.id.rlt_corver)
	private RelativeLayout coverLayout;
	@AndroidView(R.id.btn_open_account)
	private Button openAccountButton;
	@AndroidView(R.id.rlt_all)
	private RelativeLayout allLayout;
	@AndroidView(R.id.tv_history_right)
	private TextView historyRightText;
	@AndroidView(R.id.iv_right)
	private ImageView rightImage;
	
	/**
	 * Backing list shared with the adapter; a reset swaps in a new list object, so
	 * adapter.setAssets must follow any reassignment.
	 */
	private List<FundAssetBean.FundAsset> assets = new ArrayList<FundAssetBean.FundAsset>();
	private long lastRefreshTime;
	/**
	 * Set only in loadData; onRefresh reuses it, so loadData must run first, as onCreate ensures.
	 */
	private String accountId;
	/**
	 * Holds the most recent response from a reset fetch; appended pages do not replace it.
	 */
	FundAssetBean fundAssetBean;

	/**
	 * BROUGHT_TO_FRONT is set on the intent so an existing instance can be reused instead of
	 * stacking a copy.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, FundAssetActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(intent);
	}

	private void setupViews() {
		titleBar = new TitleBar(this, "当前持仓", 4);
		titleBar.actionMenu.clear();
		titleBar.backButton.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		// Both the list and the empty-result text get the side-swipe back gesture, so swiping
		// works whether or not there are holdings.
		sideSlideBack(fundList);
		sideSlideBack(noResultText);
		fundList.setPullLoadEnable(true);
		fundList.setXListViewListener(this);
		fundList.setScrollingCacheEnabled(false);
		fundList.setDrawingCacheEnabled(false);
		fundList.hideMore();
		setupLoadingView();
		// The header is added before any adapter is set in loadData, which runs after setupViews
		// in onCreate.
		fundList.addHeaderView(createHeaderView());
		// Menu clicks are routed by view id: the refresh bar reloads everything, and the right
		// icon opens the income and withdrawal rules page in a web view.
		titleBar.actionMenu.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.refreshbar:
					loadData();
					break;
				case R.id.iv_right:
					WebViewUI.launchWithTitle(FundAssetActivity.this, ApiUrls.FUND_PROFIT_RULE_URL, "收益及取出规则", true, false);
					break;
				}
			}
		});
		// 显示历史记录按钮
		historyRightText.setVisibility(View.VISIBLE);
		historyRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FundAssetActivity.this,
						FundRecordActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * The header widgets live in fund_asset_header, so their fields are looked up again in the
	 * inflated view. openAccountButton is not looked up here and keeps its existing binding.
	 */
	private View createHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.fund_asset_header, null, false);
		accountText = (TextView) headerView.findViewById(R.id.tv_account);
		yesterdayIncomeText = (TextView) headerView
				.findViewById(R.id.tv_yesterday_income);
		yesterdayYuanText = (TextView) headerView
				.findViewById(R.id.tv_yesterday_yuan);
		addIncomeText = (TextView) headerView.findViewById(R.id.tv_add_income);
		addYuanText = (TextView) headerView.findViewById(R.id.tv_add_yuan);
		totalText = (TextView) headerView.findViewById(R.id.tv_total);
		noAssetText = (TextView) headerView.findViewById(R.id.tv_no_asset);
		tradingAccountText = (TextView) headerView
				.findViewById(R.id.tv_trading_account);
		recordButton = (Button) headerView.findViewById(R.id.btn_record);
		entrustButton = (Button) headerView.findViewById(R.id.btn_entrust);
		recordButton.setOnClickListener(this);
		entrustButton.setOnClickListener(this);
		accountText.setOnClickListener(this);
		openAccountButton.setOnClickListener(this);

		return headerView;
	}

	/**
	 * The adapter is created only once and later reuses the same instance, while the account id is
	 * read again on every call so a changed login is picked up.
	 */
	private void loadData() {
		accountId = UserDataManager.getInstance().getAccountId();
		if (adapter == null) {
			adapter = new AssetAdapter(assets, this, accountId);
		}
		fundList.setAdapter(adapter);
		lastRefreshTime = System.currentTimeMillis();
		fundList.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
		fetchAssets(accountId, "0", true);
	}

	private void setupLoadingView() {
		if (loadingView == null)
			loadingView = new LoadingView(this);
		// 给重试添加事件
		if (loadingView.retryView != null) {
			// Retry hides the list and shows the spinner before fetching, and the fetch restores
			// the view state when it finishes.
			loadingView.retryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fundList.setVisibility(View.GONE);
					loadingView.startLoading();
					onRefresh();
				}
			});
		}
	}

	private void stopLoading() {
		fundList.stopRefresh();
		fundList.stopLoadMore();
	}

	/**
	 * 获取基金持仓
	 * 
	 * @param reset 是否重新加载
	 */
	protected void fetchAssets(final String keyPrefix, String pageIndex, final boolean reset) {
		HashMap<String, String> param = new HashMap<String, String>();
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
			fundList.showLoadError();
			updateLoadingState();
			return;
		}
		HttpRequest request = HttpRequest.newRequest(ApiUrls.FUND_ASSET_URL, param);
		request.params().setPostData(param);
		request.send(FundAssetBean.class, new ResponseCallback<FundAssetBean>() {

			@Override
			public void onSuccess(FundAssetBean response) {
				if (isActive()) {
					// Only a reset replaces fundAssetBean, so paging results never overwrite the
					// snapshot taken by a full reload.
					if(reset){
						fundAssetBean = response;
					}
					// A null or empty result reveals the no-asset text, and on a reset it also
					// empties the current list.
					if (response.result != null && response.result.size() > 0) {
						List<FundAssetBean.FundAsset> assets2 = response.result;
						// 缓存数据
						for (FundAssetBean.FundAsset fundAsset : assets2) {
							UserDataManager.getInstance().saveRemindStatus(
									keyPrefix + fundAsset.fundid,
									fundAsset.remindStatus);
						}
						Log.e("ok===================",
								"" + response.result.get(0).remindStatus);

						// Appending adds to the existing list, while a reset makes the response's
						// own list the backing list.
						if (!reset) {
							assets.addAll(assets2);
						} else {
							assets = assets2;
						}
						noAssetText.setVisibility(View.GONE);
						adapter.setAssets(assets);
						adapter.notifyDataSetChanged();
					} else {
						if (reset) {
							assets = new ArrayList<FundAssetBean.FundAsset>();
							adapter.setAssets(assets);
							adapter.notifyDataSetChanged();
						}
						noAssetText.setVisibility(View.VISIBLE);
					}
					// Only a full reload moves the refresh timestamp that refreshTime() later
					// shows in the list header.
					if (reset)
						lastRefreshTime = System.currentTimeMillis();
					updateLoadingState();
					stopLoading();
				}
			}

			// Each call that returns true also stops the list's refresh and load-more animations,
			// so the UI settles even before the branches run.
			@Override
			public boolean isActive() {
				if (isFinishing()) { // 保证页面打开的时候才去更新ui
					return false;
				} else {
					stopLoading();
					return true;
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable error) {
				onFailed();
			}

			@Override
			public void onFailed() {
				if (isActive()) {
					updateLoadingState();
					fundList.showLoadError();
				}
			}
		});
	}

	/**
	 * With data present, the loading view is hidden. With no data, it hides loading and shows the
	 * no-result text when online, and the no-network view when offline.
	 */
	protected void updateLoadingState() {
		if (assets != null && assets.size() > 0) {
			loadingView.hideLoading();
			noResultText.setVisibility(View.GONE);
			loadingView.hideLoading();
		} else {
			if (PhoneUtils.isNetAvailable()) {
				loadingView.hideLoading();
				noResultText.setVisibility(View.VISIBLE);
			} else {
				loadingView.showNoNetwork();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request and result code pair scrolls the list to row 3, 100 px from the top,
		// and a reload follows only when the "tag" extra equals "a".
		if (requestCode == 1 && resultCode == 2) {
			fundList.setSelectionFromTop(3, 100);
			if ("a".equals(data.getStringExtra("tag"))) {
				loadData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_open_account:
			// The open-account flag is set only inside the callback passed to
			// FundSecurityHelper.checkAndRun.
			FundSecurityHelper.checkAndRun(FundAssetActivity.this, new Runnable() {
				@Override
				public void run() {
					UserDataManager.getInstance().setOpenAccountFlag(true);
				}
			});
			break;
		case R.id.tv_account:
			FundAccountActivity.start(this);
			break;
		case R.id.btn_record:
			FundRecordActivity.start(this);
			break;
		case R.id.btn_entrust:
			FundEntrustActivity.start(this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slog.pv("FundAssetActivity");
		setUmengPageName("FundAssetActivity");
		setContentView(R.layout.fund_asset);
		setupViews();
		loadData();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onPause() {
		ToastUtil.hide();
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// The fetch is posted 200 ms later on the application's shared handler and always reloads
		// from page "0" with reset set.
		BaseApplication.application.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fetchAssets(accountId, "0", true);
			}
		}, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The account check runs on every resume, so the cover updates after the user returns from
		// opening an account.
		checkAccountStatus(this);
	}

	@Override
	public void refreshTime() {
		fundList.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
	}

	@Override
	public void pageImgLoad(int startVisibleIndex, int visibleItemCount) {
	}
	
	@Override
	public void onEvent(BaseEvent e) {
		super.onEvent(e);
		// Cached refresh events are ignored, and only a fresh one starts a network reload.
		if( e instanceof RefreshEvent ) {
			RefreshEvent event = (RefreshEvent)e;
			if( !event.fromCache ) {
				loadData();
			}
		}
	}

	/**
	 * On success, the cover is removed and the open-account flag is set to true. On an error that
	 * carries a server body, the cover is shown, the content stops taking clicks, the flag is
	 * cleared, and any touch on the cover closes the screen. An error with no body only toasts the
	 * exception message, if it has one.
	 */
	protected void checkAccountStatus(final Activity activity) {
		HashMap<String, String> param = new HashMap<String, String>();
		HttpRequest request = HttpRequest.create(ApiUrls.FUND_BUY_INFO_URL);
		request.params().setPostData(param);
		request.send(BuyFundInfoBean.class, new ResponseCallback<BuyFundInfoBean>() {

			@Override
			public void onSuccess(BuyFundInfoBean response) {
				if (!activity.isFinishing()) {
					if (response.isSucceed()) {
						coverLayout.setVisibility(View.GONE);
						allLayout.setClickable(true);
						UserDataManager.getInstance()
								.setOpenAccountFlag(true);
					}
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable error) {
				if (isActive()) {
					if (rootPojo == null) {
						if (error != null) {
							String msg = error.getMessage();
							if (msg != null && !msg.equals("")) {
								ToastUtil.show(msg);
							}
						}
					} else {
						String msg = rootPojo.message;
						String status = rootPojo.status;
						// Only this one status code shows the server's message through
						// showStatusMessage, and other codes show nothing.
						if ("0101".equals(status)) {
							showStatusMessage(msg);
						}
					}
					if (!activity.isFinishing() && rootPojo != null) {
						coverLayout.setVisibility(View.VISIBLE);
						coverLayout.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								FundAssetActivity.this.finish();
								return true;
							}
						});
						allLayout.setClickable(false);
						UserDataManager.getInstance().setOpenAccountFlag(
								false);
					}
				}
			}

			@Override
			public void onFailed() {
				// Transport failures only toast and leave the cover and the open-account flag
				// unchanged.
				if (!activity.isFinishing()) {
					ToastUtil.showRequestFailed();
				}
			}
		});
	}
}
