/*
 * Lists the bank cards from a FundAccountCenter passed in the intent, with no network request of
 * its own. loadBankList reads the extra once in onCreate and gives the list to BankAdapter.
 * Pull-to-refresh waits one second, then only re-notifies the adapter and updates the empty state
 * from the same list. The title bar's "添加" button opens the add-bank screen.
 */
package jhss.lorrodor.finance.fund;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.customlist.XListView;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.fund.pojo.FundAccountCenter;
import jhss.lorrodor.finance.fund.pojo.FundBankBean;
import jhss.lorrodor.finance.util.TimeUtil;

public class FundBankManagerActivity extends ModeChangeActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	@AndroidView(R.id.bank_list)
	private XListView bankList;
	private TitleBar titleBar;
	private LoadingView loadingView;
	@AndroidView(R.id.rlt_progress_refresh)
	private RelativeLayout progressLayout;
	
	private List<FundBankBean.FundBank> banks = new ArrayList<FundBankBean.FundBank>();
	private long lastRefreshTime;
	private BankAdapter adapter;
	
	/**
	 * The "accountCenter" key must match the one loadBankList reads back, and the object travels
	 * as a Serializable extra.
	 */
	public static void start(Context context, FundAccountCenter accountCenter) {
		Intent intent = new Intent();
		intent.setClass(context, FundBankManagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		Bundle bundle = new Bundle();
		bundle.putSerializable("accountCenter", accountCenter);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slog.pv("FundBankActivity");
		setUmengPageName("FundBankActivity");
		setContentView(R.layout.fund_bank_manager);
		ActivityHelper.init(this);
		setupViews();
		loadBankList();
	}
	
	private void setupViews() {
		loadingView = new LoadingView(this);
		titleBar = new TitleBar(this, "银行卡管理", "添加", 3);
		titleBar.backButton.setBackgroundResource(R.drawable.set_return_btn);
		titleBar.rightButton.setOnClickListener(this);
		sideSlideBack(bankList);
		bankList.setPullLoadEnable(true);
		bankList.setXListViewListener(this);
		bankList.setScrollingCacheEnabled(false);
		bankList.setDrawingCacheEnabled(false);
		bankList.hideMore();
		progressLayout.setVisibility(View.GONE);
	}
	
	private void loadBankList() {
		FundAccountCenter accountCenter = (FundAccountCenter)getIntent().getSerializableExtra("accountCenter");
		// Every level is null-checked, so a missing extra, result or bank list leaves banks as the
		// empty list created at field init.
		if (accountCenter != null && accountCenter.result != null && accountCenter.result.banklist != null) {
			banks = accountCenter.result.banklist;
		}
		// A new adapter is built on each call, and banks are handed to it only when non-null,
		// which the field default already ensures.
		adapter = new BankAdapter(this);
		bankList.setAdapter(adapter);
		if (banks != null) {
			adapter.setBanks(banks);
		}
		lastRefreshTime = System.currentTimeMillis();
		bankList.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
	}
	
	private void stopLoading() {
		bankList.stopRefresh();
		bankList.stopLoadMore();
	}
	
	/**
	 * With banks present, the list is made visible. When it is empty and online, the list shows
	 * its content-empty view, and when offline, the loading view shows no-network instead.
	 */
	protected void updateEmptyState() {
		if (banks != null && banks.size() > 0) {
			loadingView.hideLoading();
			bankList.setVisibility(View.VISIBLE);
		} else {
			if (PhoneUtils.isNetAvailable()) {
				loadingView.hideLoading();
				bankList.setContentEmptyView(this);
			} else {
				loadingView.showNoNetwork();
			}
		}
	}
	
	@Override
	@SuppressLint("ResourceAsColor") 
	protected void applyNightModeTheme() {
		
	}
	
	@Override
	public void refreshTime() {
		bankList.setRefreshTime(TimeUtil.formatTime(lastRefreshTime));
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
		// No data is fetched here: after 1000 ms the same list is redrawn, the empty state is
		// checked again and the pull indicators are stopped.
		BaseApplication.application.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				updateEmptyState();
				stopLoading();
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void pageImgLoad(int startVisibleIndex, int visibleItemCount) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's right button is handled here.
		case R.id.rightBtn:
			FundAddBankActivity.start(this);
			break;
		}
	}
}
