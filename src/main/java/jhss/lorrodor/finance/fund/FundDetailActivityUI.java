/*
 * Shows one fund's detail page: it reads the fund code, name, type and purchase and redeem flags
 * from the launching Intent, builds a detail URL from the code and loads it into a
 * JavaScript-enabled web view. onCreate runs readIntentExtras before initViews because initViews
 * loads detailUrl. The title bar's right button opens a share popup, and the text button adds or
 * removes the fund from the user's watchlist through FundApi, whose results go to separate
 * callback objects. setLoadingState and refreshWebView switch the title indicator and loading
 * dialog according to network availability, and the back key walks back through web history before
 * the activity finishes.
 */
package jhss.lorrodor.finance.fund;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;

import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.JhssWebView;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingDialog;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.db.DatabaseManager;
import jhss.lorrodor.finance.fund.api.FundApi;
import jhss.lorrodor.finance.fund.pojo.Fund;
import jhss.lorrodor.finance.fund.search.WatchlistManager;
import jhss.lorrodor.finance.mycenter.ShareDialog;

/**
 * 基金详情 <br>
 * 
 */
public class FundDetailActivityUI extends ModeChangeActivity implements View.OnClickListener {
	/** 基金代码 */
	String fundId = "000038";
	/** 基金名称 */
	private String fundName = "广发理财7天债券B";
	/** 基金类型 */
	int investType = 1;
	TitleBar titleBar;
	@AndroidView(R.id.webview)
	JhssWebView webView;
	@AndroidView(R.id.webview_layout)
	LinearLayout webLayout;
	LoadingDialog loadingView;
	/**
	 * Set in readIntentExtras from the fund code and reloaded by refreshWebView.
	 */
	String detailUrl;
	@AndroidView(R.id.tv_add_mine)
	private TextView addText;
	@AndroidView(R.id.btn_buy_now)
	private Button buyBtn;

	private boolean purchasable; // 是否可申购
	private boolean redeemable; // 是否可赎回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_detail);
		readIntentExtras();
		initViews();
	}


	private void readIntentExtras() {
		Intent intent = getIntent();
		// A missing extra makes getStringExtra return null and replaces the default, so the URL
		// would then end in "null".
		fundId = intent.getStringExtra("fundId");
		fundName = intent.getStringExtra("fundName");
		// The type is read under the key "invsttype" and falls back to 0 when absent.
		investType = intent.getIntExtra("invsttype", 0);
		purchasable = intent.getBooleanExtra("purchase", false);
		redeemable = intent.getBooleanExtra("redeem", false);
		detailUrl = "http://203.0.113.10/mobile/fund/detail/fund_performance_v2.html?id=" + fundId;
	}

	@SuppressLint("NewApi")
	final void updateWatchlistButton(boolean isInWatchList) {
		Drawable drawable;
		if (isInWatchList) {
			drawable = getResources().getDrawable(R.drawable.minus);
			addText.setText("取消自选");
		} else {
			drawable = getResources().getDrawable(R.drawable.plus);
			addText.setText("添加自选");
		}
		// setCompoundDrawables draws with the drawable's own bounds, so without this line the icon
		// would have empty bounds and not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		addText.setCompoundDrawables(drawable, null, null, null);
	}

	private void initViews() {
		titleBar = new TitleBar(this, "基金详情", 4);
		titleBar.rightButton.setVisibility(View.VISIBLE);
		titleBar.rightButton.setOnClickListener(this);
		titleBar.backButton.setOnClickListener(new TitleBackListener(this));
		loadingView = new LoadingDialog(this);

		loadingView.retryView.setOnClickListener(new RetryClickListener(this));

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(detailUrl);
		webView.setWebViewClient(new DetailWebViewClient(this));
		webView.setWebChromeClient(new DetailWebChromeClient(this));

		addText.setOnClickListener(this);
		// Buy clicks go through a 500 ms debounced listener instead of this activity's onClick.
		buyBtn.setOnClickListener(new DebouncedClickListener(this, 500));
		// Must run after setOnClickListener, which makes the button clickable again; here a
		// non-purchasable fund ends up unclickable.
		updateBuyButton();

		WatchlistManager manager = WatchlistManager.getInstance();
		// Only the watched state is applied here; otherwise the label and icon stay as the layout
		// defines them.
		if (manager.isWatched(DatabaseManager.getInstance().getUserId(), fundId)) {
			updateWatchlistButton(true);
		}
	}

	/**
	 * Offline, it shows the dialog's error view and posts RetryLoadRunnable on the application
	 * handler after 200 ms; online, it hides the dialog and reloads detailUrl.
	 */
	final void refreshWebView() {
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
			if (!PhoneUtils.isNetAvailable()) {
				loadingView.hide();
				loadingView.showError();
				BaseApplication.instance.handler.postDelayed(new RetryLoadRunnable(this), 200);
			} else {
				loadingView.hide();
				webView.loadUrl(detailUrl);
			}
		}
	}

	/** 更新购买按钮状态 */
	private void updateBuyButton() {
		// A purchasable fund gets white text on the buy background; otherwise gray text on a gray
		// background, and clicks are disabled.
		buyBtn.setTextColor(this.getResources().getColor(
				this.purchasable ? R.color.white : R.color.gray_7b));
		buyBtn.setBackgroundResource(
				this.purchasable ? R.drawable.buy_btn : R.color.banker_buy_btn_gray);
		buyBtn.setClickable(this.purchasable);
	}

	private ShareDialog sharePopup;

	private void showSharePopup() {
		sharePopup = new ShareDialog(FundDetailActivityUI.this);

		String shareUrl = String.format("http://%s/mobile/fund/detail/share.html?id=" + fundId, BaseApplication.getServerHost());
		sharePopup.setShareContent(shareUrl, this);
		sharePopup.showAtLocation(findViewById(R.id.webview_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 添加自选基金
	 */
	protected void addToWatchlist() {
		// AddFundCallback receives the server result for this fund.
		FundApi.addFund(this, fundId, investType, fundName, new AddFundCallback(this));
	}

	/** 删除自选基金 */
	protected void removeFromWatchlist(String fundId) {
		// The code is handed to the callback as well so it can act on the same fund once the
		// removal returns.
		FundApi.removeFund(this, fundId, new RemoveFundCallback(this, fundId));
	}

	protected void setLoadingState(boolean isLoading) {
		// Skips view updates once the activity is finishing.
		if (isFinishing()) {
			return;
		}

		// Starting a load shows the spinner only when online, else the error view; finishing a
		// load hides the dialog when online, else shows the error view.
		if (isLoading) {
			titleBar.loadingIndicator.startLoading();
			if (!PhoneUtils.isNetAvailable()) {
				loadingView.showError();
			} else {
				loadingView.showLoading();
			}
		} else {
			titleBar.loadingIndicator.stopLoading();
			if (PhoneUtils.isNetAvailable()) {
				loadingView.hide();
			} else {
				loadingView.showError();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TitleBarRightButton:
			showSharePopup();
			break;
		// Toggles membership: a watched fund is removed, otherwise it is added unless the list is
		// already full.
		case R.id.tv_add_mine:
			final WatchlistManager manager = WatchlistManager.getInstance();
			if (manager.isWatched(DatabaseManager.getInstance().getUserId(), fundId)) {
				removeFromWatchlist(this.fundId);
			} else {
				List<Fund> mList = manager.getFunds();
				// Caps the watchlist at 20: with 20 or more funds only a toast appears, and a null
				// list counts as room to add.
				if (mList != null && mList.size() >= 20) {
					ToastUtil.show("您关注的产品太多了，小心贪多嚼不烂哦");
				} else {
					addToWatchlist();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// With web history, it resets the title bar to the detail state, goes back one page
			// and consumes the key.
			if (webView.canGoBack()) {
				titleBar.titleText.setText("基金详情");
				titleBar.rightButton.setVisibility(View.VISIBLE);
				titleBar.loadingIndicator.reset();
				webLayout.setVisibility(View.VISIBLE);
				webView.goBack();
				return true;
			}
			// Without history, it stops loading and finishes, then still passes the key to the
			// superclass.
			webView.stopLoading();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
