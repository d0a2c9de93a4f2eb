/*
 * Shows a fund's performance page from the app's server in a WebView and surrounds it with native
 * controls for following, buying and sharing. start packs the fund id, name, invest type and
 * purchase/redeem flags into the Intent. onCreate then reads them back, builds the page URL, sets
 * up the WebView clients, attaches listeners, styles the purchase button and loads the page, in
 * that order because each step uses fields the previous one fills. The page's script bridge
 * reports menu actions and share content, which later drive the more menu and the share panel.
 * Opening a detail subpage switches the title bar into a refresh mode, which the back button or
 * back key undoes.
 */
package jhss.lorrodor.finance.fund;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.JhssWebView;
import jhss.lorrodor.finance.LoginActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.fund.pojo.Fund;
import jhss.lorrodor.finance.fund.search.FundDataManager;
import jhss.lorrodor.finance.fund.trade.FundDetailLauncher;
import jhss.lorrodor.finance.fund.trade.FundFavoriteHelper;
import jhss.lorrodor.finance.fund.security.FundSecurityHelper;
import jhss.lorrodor.finance.mycenterold.SharePopupWindow;
import jhss.lorrodor.finance.news.WebViewListener;
import jhss.lorrodor.finance.view.ViewClickListener;
import jhss.lorrodor.finance.web.ShareHelper;
import jhss.lorrodor.finance.web.ShareInfoFromWebBean;
import jhss.lorrodor.finance.web.WebViewJsInterface;

public class FundDetailActivity extends ModeChangeActivity implements View.OnClickListener {
	@AndroidView(R.id.tv_add_optional_fund)
	private TextView addFavoriteText;
	@AndroidView(R.id.btn_purchase)
	private Button purchaseButton;
	@AndroidView(R.id.bottomBar)
	private LinearLayout bottomBar;
	@AndroidView(R.id.jwv_fund_detail)
	private JhssWebView webView;
	@AndroidView(R.id.iv_menu_more)
	private ImageView moreButton;
	private TitleBar titleBar;
	private SharePopupWindow sharePopup;
	private ActionMenu actionMenu;

	private LoadingView loadingView;
	private boolean canRedeem;
	private boolean canPurchase;

	private ShareInfoFromWebBean shareInfo;

	private String fundId = "";
	/**
	 * Passed on to purchase and follow calls; the values 4 and 5 also pick a different net-value
	 * subpage title.
	 */
	private int investType = 1;
	private String fundName = "广发理财7天债券B";
	protected static final SparseArray<String> platformTitles = new SparseArray<String>();
	protected SparseArray<Boolean> loadedStates = new SparseArray<Boolean>();
	private String shareExtra;
	private boolean shareRequested = false;
	/**
	 * Maps action names sent by the page to codes for getTypeCode: refresh is 1, share 2 and
	 * forward 3.
	 */
	protected static final HashMap<String, Integer> menuActions = new HashMap<String, Integer>();
	static {
		menuActions.put("refresh", 1);
		menuActions.put("share", 2);
		menuActions.put("forward", 3);
		platformTitles.put(1, "");
		platformTitles.put(2, "");
		platformTitles.put(3, "");
	}
	String performanceUrl;

	/**
	 * The extra keys written here must match the ones readIntent reads back.
	 */
	public static void start(BaseActivity activity, String fundId, String fundName, int invsttype, boolean purchase,
			boolean redeem) {
		Intent intent = new Intent(activity, FundDetailActivity.class);
		intent.putExtra("fundId", fundId);
		intent.putExtra("fundName", fundName);
		intent.putExtra("invsttype", invsttype);
		intent.putExtra("purchase", purchase);
		intent.putExtra("redeem", redeem);
		activity.startActivity(intent);
	}

	private void readIntent() {
		Intent intent = getIntent();
		this.fundId = intent.getStringExtra("fundId");
		this.fundName = intent.getStringExtra("fundName");
		// A missing extra gives 0 here, replacing the field's initial 1; the booleans below
		// default to false.
		this.investType = intent.getIntExtra("invsttype", 0);
		canPurchase = intent.getBooleanExtra("purchase", false);
		canRedeem = intent.getBooleanExtra("redeem", false);
		// The fund id is appended to the format string before formatting, so only the host fills
		// %s. The result is loaded by onCreate and by loadPage.
		performanceUrl = String.format("http://%s/mobile/fund/detail/fund_performance_v2.html?id=" + fundId,
				BaseApplication.getServerHost());
	}

	@SuppressLint("NewApi")
	private void updateFavoriteIcon(boolean favorite) {
		Drawable drawable = null;
		if (favorite) {
			drawable = getResources().getDrawable(R.drawable.menu_favorite_selected);
			addFavoriteText.setText("");
		} else {
			drawable = getResources().getDrawable(R.drawable.menu_favorite);
			addFavoriteText.setText("");
		}
		// Compound drawables set this way are drawn only with explicit bounds, so the drawable's
		// minimum size is used.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		addFavoriteText.setCompoundDrawables(drawable, null, null, null);
	}

	private WebViewJsInterface jsInterface;

	private void initWebView() {
		titleBar = new TitleBar(this, "", 4);
		shareHelper = new ShareHelper(this);
		loadingView = new LoadingView(this);

		webView.getSettings().setJavaScriptEnabled(true);
		jsInterface = new WebViewJsInterface(this);
		// The bridge's listener, set in bindListeners, receives the page's menu actions and share
		// info.
		webView.addJavascriptInterface(jsInterface, "");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// Only a failed host lookup replaces the page with the network error view; other
				// errors leave the WebView visible.
				if (WebViewClient.ERROR_HOST_LOOKUP == errorCode) {
					webView.setVisibility(View.GONE);
					loadingView.showNetError();
					ToastUtil.show("您当前网络不给力哦");
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Do not load pages whose certificate could not be verified
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
				// Pages of other hosts open in the browser, away from this page's script bridge
				if (!BaseApplication.isServerPage(url)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Each branch matches a detail subpage of this same fund by URL prefix and sets
				// its title. An unmatched server URL keeps the current title but still gets the
				// setup below.
				if (url.startsWith(String.format(
						"http://%s/mobile/fund/detail/fund_manager.html?id=" + fundId, BaseApplication.getServerHost()))) {
					titleBar.titleText.setText("");

				} else if (url.startsWith(String.format(
						"http://%s/mobile/fund/detail/positions.html?id=" + fundId, BaseApplication.getServerHost()))) {
					titleBar.titleText.setText("");
				} else if (url.startsWith(String.format("http://%s/mobile/fund/detail/rate.html?id=" + fundId,
						BaseApplication.getServerHost()))) {
					titleBar.titleText.setText("");
				} else if (url.startsWith(String.format("http://%s/mobile/fund/detail/net-val.html?id=" + fundId,
						BaseApplication.getServerHost()))) {

					// Net-value pages use a separate title for invest types 4 and 5.
					if (investType == 4 || investType == 5) {
						titleBar.titleText.setText("");
					} else {
						titleBar.titleText.setText("");
					}
				}
				// Any in-site navigation switches to subpage mode. The more button and bottom bar
				// are hidden, and the refresh item reloads this URL behind a one-off click guard.
				moreButton.setVisibility(View.GONE);
				titleBar.updateTitleStyle();

				titleBar.refreshItem.show();
				titleBar.refreshItem.setOnClickListener(new OnOneOffClickListener(500) {
					@Override
					public void onOneClick(View clickedView) {
						loadingView.showLoading();
						webView.loadUrl(url);
					}
				});
				bottomBar.setVisibility(View.GONE);
				// Returning false lets the WebView load the server URL itself.
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				// A page that closes its window through script ends the activity.
				finish();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 0) {
					// At 100 the loaded state is applied after 300 ms; any lower progress applies
					// the loading state at once.
					if (newProgress >= 100) {
						BaseApplication.application.handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								updateLoadingState(true);
							}
						}, 300L);

					} else {
						updateLoadingState(false);
					}
				}
			}
		});

		addFavoriteText.setOnClickListener(this);
		// The icon is switched only when the current user already follows this fund; otherwise the
		// layout's own icon stays.
		if (FundDataManager.getInstance().isFavorite(UserDataManager.getInstance().getUserId(), fundId)) {
			updateFavoriteIcon(true);
		}

		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first flag is whatever the page's menu actions last set; the second is read
				// fresh from FundDataManager on each click.
				showMoreMenu(favorite,
						FundDataManager.getInstance().isFavorite(UserDataManager.getInstance().getUserId(), fundId));
			}
		});
	}

	/**
	 * Must run after initWebView, which creates the title bar, share helper, loading view and
	 * script bridge that these listeners attach to.
	 */
	private void bindListeners() {
		titleBar.setRefreshListener(new TitleBar.RefreshListener() {
			@Override
			public void onRefresh() {
				if (!isFinishing()) {
					shareHelper.show();
					shareRequested = false;
				}
			}
		});

		titleBar.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors onKeyDown. Going back in the page history restores the main title bar
				// state; with no history the screen closes.
				if (webView.canGoBack()) {
					titleBar.titleText.setText("");
					titleBar.refreshItem.hide();
					moreButton.setVisibility(View.VISIBLE);
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		loadingView.reloadButton.setOnClickListener(new OnOneOffClickListener() {
			@Override
			public void onOneClick(View clickedView) {
				loadPage();
			}
		});
		shareHelper.setShareItemListener(new ShareHelper.ShareItemListener() {

			@Override
			public void onShareItemClick(String platform) {
				shareRequested = true;
				// Nothing is shared until the page has sent share info, and a platform with no
				// entry shows a toast and stops.
				if (shareInfo != null) {
					ShareInfoFromWebBean.PlatformShareInfo shareInfoByPlatform = shareInfo
							.getShareInfoByPlatform(platform);
					if (shareInfoByPlatform == null) {
						ToastUtil.show("");
						return;
					}
					shareHelper.setShareContent(shareInfoByPlatform.link, shareInfoByPlatform.shareLogo,
							shareInfoByPlatform.title, shareInfoByPlatform.description,
							StringUtil.isEmpty(shareExtra) ? "" : shareExtra);
					shareHelper.share(platform);
				}
			}
		});

		jsInterface.setWebViewListener(new WebViewListener() {
			@Override
			public void onMenuActions(String actions) {
				String[] split = actions.split(",");
				// The flag is reset before scanning, so each report replaces the previous one. For
				// example, "refresh,share" sets it true, while "refresh,forward" leaves it false.
				FundDetailActivity.this.favorite = false;
				for (String item : split) {
					int typeCode = getTypeCode(item);
					if (Integer.valueOf(typeCode) == 2) {
						FundDetailActivity.this.favorite = true;
					}
				}
			}

			@Override
			public void onShareInfo(ShareInfoFromWebBean shareInfo) {
				// A null report keeps the earlier share info.
				if (shareInfo != null) {
					FundDetailActivity.this.shareInfo = shareInfo;
				}
			}
		});

		purchaseButton.setOnClickListener(new ViewClickListener(this) {
			@Override
			public void onViewClick(View v) {
				if (!PhoneUtils.isNetAvailable()) {
					ToastUtil.showNoNetwork();
				} else {

					// The purchase starts only when the network is up at click time and
					// FundSecurityHelper.checkAndRun invokes the runnable.
					FundSecurityHelper.checkAndRun(FundDetailActivity.this, new Runnable() {

						@Override
						public void run() {
							FundDetailLauncher.startPurchase(FundDetailActivity.this, fundId, investType);
						}
					});
				}
			}
		});
	}

	/**
	 * Called by the loading view's reload button.
	 */
	private void loadPage() {
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);

			if (PhoneUtils.isNetAvailable()) {
				loadingView.showLoading();
				webView.loadUrl(performanceUrl);
			} else {
				loadingView.showNetError();
				loadingView.showLoading();
				BaseApplication.application.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(performanceUrl);
						ToastUtil.show("您当前网络不给力哦");
					}
				}, 200);
			}
		}
	}

	/**
	 * Colour, background and clickability all follow the purchase flag from the Intent, which is
	 * not read again later.
	 */
	private void updatePurchaseButton() {
		purchaseButton.setTextColor(getResources().getColor(
				canPurchase ? R.color.selector_menu_text : R.color.bright_gray));
		purchaseButton.setBackgroundResource(canPurchase ? R.drawable.orange_btn_bg : R.color.unclickable_button);
		purchaseButton.setClickable(canPurchase);
	}

	private void showSharePopup() {
		sharePopup = new SharePopupWindow(this);
		// Builds the same URL as performanceUrl.
		String shareUrl = String.format("http://%s/mobile/fund/detail/fund_performance_v2.html?id=" + fundId,
				BaseApplication.getServerHost());
		sharePopup.setShareUrl(shareUrl, this);

		sharePopup.showAtLocation(findViewById(R.id.bottomBar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Returns -1 for a null or empty action and for names missing from menuActions; otherwise it
	 * returns the mapped code.
	 */
	public int getTypeCode(String action) {
		Integer typeCode = -1;
		if (!StringUtil.isEmpty(action)) {
			typeCode = menuActions.get(action);
			if (typeCode == null) {
				typeCode = -1;
			}
		}
		return typeCode;
	}

	protected ShareHelper shareHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fund_detail);
		readIntent();
		initWebView();
		bindListeners();
		updatePurchaseButton();
		webView.loadUrl(performanceUrl);
	}

	/**
	 * The add runs only once LoginActivity.checkLogin invokes the runnable, and the icon turns
	 * selected only in FundFavoriteHelper's success callback.
	 */
	protected void loginThenAddFavorite() {
		LoginActivity.checkLogin(this, new Runnable() {

			@Override
			public void run() {
				FundFavoriteHelper.addFavorite(FundDetailActivity.this, fundId, investType, fundName, new Runnable() {
					@Override
					public void run() {
						updateFavoriteIcon(true);
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_optional_fund:
			if (!FundDataManager.getInstance().isFavorite(UserDataManager.getInstance().getUserId(), fundId)) {
				List<Fund> favoriteFunds = FundDataManager.getInstance().getFavoriteFunds();
				// Following is capped. With 20 or more followed funds a toast replaces the add, so
				// a 20th fund is accepted and a 21st refused.
				if (favoriteFunds != null && favoriteFunds.size() >= 20) {
					ToastUtil.show("您关注的产品太多了，小心贪多嚼不烂哦");
				} else {
					loginThenAddFavorite();
				}
			} else {
				loginThenRemoveFavorite(fundId);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Ignored once finishing, because this is also reached from a delayed post.
	 */
	protected void updateLoadingState(boolean loaded) {
		if (isFinishing()) {
			return;
		}
		if (loaded) {
			titleBar.refreshItem.stopLoading();
			if (!PhoneUtils.isNetAvailable()) {
				loadingView.showNetError();
			} else {
				loadingView.hide();
			}
		} else {
			titleBar.refreshItem.startLoading();
			if (PhoneUtils.isNetAvailable()) {
				loadingView.showLoading();
			} else
				loadingView.showNetError();
		}
		// The more button is revealed on the first progress update only, so later calls leave
		// subpage mode's hidden button alone.
		if (!menuShown) {
			moreButton.setVisibility(View.VISIBLE);
			menuShown = true;
		}
	}

	boolean favorite = false;
	boolean menuShown = false;

	/**
	 * The first menu item opens the share popup. Any other item toggles follow status, with the
	 * same 20-fund cap as onClick.
	 */
	public void showMoreMenu(boolean isFavorite, boolean isExitsAccount) {
		actionMenu = new ActionMenu(this);
		actionMenu.setActionMenuListener(new ActionMenu.ActionMenuListener() {

			@Override
			public void onItemClick(int position, View view) {
				actionMenu.dismiss();
				if (position == 0) {
					showSharePopup();
				} else {// 关注
					if (!FundDataManager.getInstance().isFavorite(UserDataManager.getInstance().getUserId(), fundId)) {

						List<Fund> favoriteFunds = FundDataManager.getInstance().getFavoriteFunds();
						if (favoriteFunds != null && favoriteFunds.size() >= 20) {
							ToastUtil.show("您关注的产品太多了，小心贪多嚼不烂哦");
						} else {
							loginThenAddFavorite();
						}

					} else {
						loginThenRemoveFavorite(fundId);
					}

				}
			}
		});
		actionMenu.show(moreButton, isFavorite, isExitsAccount);
	}

	protected void loginThenRemoveFavorite(final String fundId) {
		LoginActivity.checkLogin(this, new Runnable() {

			@Override
			public void run() {
				FundFavoriteHelper.removeFavorite(FundDetailActivity.this, fundId, new Runnable() {
					@Override
					public void run() {
						// After FundFavoriteHelper reports success, the entry is also dropped from
						// FundDataManager before the icon is reset.
						FundDataManager.getInstance().removeFavorite(fundId);
						updateFavoriteIcon(false);
					}
				});
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no earlier page in the history, loading is stopped and the activity is finished,
		// and the key still falls through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				titleBar.titleText.setText("");
				titleBar.refreshItem.hide();
				moreButton.setVisibility(View.VISIBLE);
				webView.goBack();
				return true;
			} else {
				webView.stopLoading();
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
