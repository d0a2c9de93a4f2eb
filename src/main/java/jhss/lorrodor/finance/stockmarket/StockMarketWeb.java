/*
 * Shows a web page inside a WebView with intent-driven options and its own back navigation.
 * onCreate configures the view and loads the start url, and onResume calls refresh once, which
 * loads or reloads the page and starts a background HEAD check for a 404. Loads through loadUrl
 * push onto urlHistory, and goBackInWebHistory pops that stack to find the matching WebView
 * history entry. The client callbacks share the loaded flag and failedUrls with refresh and
 * checkPageNotFound.
 */
package jhss.lorrodor.finance.stockmarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.view.UrlRouter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class StockMarketWeb extends BaseActivity {

	/**
	 * Set to this activity in onCreate; the download listener and UrlRouter use it as their
	 * context.
	 */
	BaseActivity activity;

	public WebView webView = null;
	
	public String url = null;

	/**
	 * Urls loaded through loadUrl(); used to step back through the web
	 * history when the back key is pressed.
	 */
	public Stack<String> urlHistory = new Stack<String>();
	
	/**
	 * When true, the back key always goes to the default activity handling instead of stepping
	 * through web history.
	 */
	boolean finishOnBackPressed = true;
	boolean zoomEnabled = true;
	boolean verticalScrollEnabled = true;
	/**
	 * Makes onResume load only once; a host-lookup error resets it so the next resume loads again.
	 */
	boolean loaded = false;
	/**
	 * Urls found to return 404 by checkPageNotFound; onPageFinished shows the error page for
	 * these, and refresh empties the set.
	 */
	Set<String> failedUrls = new HashSet<String>();
	/**
	 * When set, the next finished page clears the WebView history so back navigation cannot return
	 * past it.
	 */
	boolean clearHistoryPending = false;
	private String pageNotFoundUrl;
	private int backgroundColor;
	
	/**
	 * Both branches use the inside-overlay style; only on API 5 and above is scrollbar fading also
	 * switched on.
	 */
	public static void configureScrollBar(WebView w) {
		if (Build.VERSION.SDK_INT < 5) {
			w.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		} else {
			w.setScrollbarFadingEnabled(true);
			w.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		}
	}

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			if (clearHistoryPending) {
				clearHistoryPending = false;
				webView.clearHistory();
			}
			// The 404 check runs in the background, so it can finish before or after the page
			// does. This check covers the case where it finished first, and the posted runnable
			// covers the other.
			if (failedUrls.contains(url)) {
				showErrorPage();
			}
			Log.d("WebViewFragment",
					toString() + ", onPageFinished url: " + url);
			super.onPageFinished(view, url);
		}


		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Slog.pv("HelpCenter");
			// A failed host lookup hides the WebView and clears loaded; refresh makes it visible
			// again once the network is available.
			if (WebViewClient.ERROR_HOST_LOOKUP == errorCode) {
				webView.setVisibility(View.GONE);
				webView.clearView();
				loaded = false;
			} else if (WebViewClient.ERROR_FILE_NOT_FOUND == errorCode) {
				showErrorPage();
			}
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				loadUrl(url);
				return false;
			} else if (url.startsWith("lorrodor://")) {
				UrlRouter.route(activity, url, view);
				return true;
			} else if (url.startsWith("tel:")) {
				Uri telUri = Uri.parse(url);
				return true;
			} else {

				return true;
			}
		}
	};
	
    /**
     * Sends a blocking HEAD request and returns its status code, or -1 on any failure. It must run
     * off the main thread, and the connection manager is shut down in every case.
     */
    private int fetchStatusCode(String url) {
    	int code = -1;
    	HttpClient client = null;
    	try {
			HttpHead head = new HttpHead(url);
			client = new DefaultHttpClient();
			HttpResponse response = client.execute(head);
	    	code = response.getStatusLine().getStatusCode();
		} catch (Throwable e) {
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return code;
	}

	/**
	 * Intent extras are read after restoreState, so they take precedence over restored values. A
	 * background of 0 (absent) becomes white.
	 */
	public void readIntentExtras() {
		Bundle args = getIntent().getExtras();
		url = args.getString("url");
		finishOnBackPressed = args.getBoolean("finishOnBackPressed", true);
		zoomEnabled = args.getBoolean("zoom", false);
		verticalScrollEnabled = args.getBoolean("vertical_scroll", true);
		pageNotFoundUrl = args.getString("404page");
		backgroundColor = args.getInt("background");
		backgroundColor = backgroundColor == 0 ? Color.WHITE : backgroundColor;
	}
	/**
	 * Reads the same keys that onSaveInstanceState writes; a null bundle leaves the field defaults
	 * unchanged.
	 */
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("url");
			finishOnBackPressed = savedInstanceState.getBoolean("finishOnBackPressed", true);
			zoomEnabled = savedInstanceState.getBoolean("zoom", true);
			verticalScrollEnabled = savedInstanceState.getBoolean("vertical_scroll", true);
		}
	}
	
	/**
	 * Every load through here is pushed onto urlHistory, which goBackInWebHistory relies on to
	 * know the previous url.
	 */
	public void loadUrl(String url) {
		Log.d("WebViewFragment", toString() + ", load url: " + url);
		urlHistory.add(url);
		webView.loadUrl(url);
	}
	
	/**
	 * Pops the current url, then scans the WebView history backward from the current index,
	 * counting negative steps until an entry's url or original url matches the new top. Example:
	 * with three entries, current index 2 and the match at index 0, backSteps reaches -2 and
	 * goBackOrForward(-2) is called.
	 */
	public boolean goBackInWebHistory() {
		if (urlHistory.size() > 1) {
			urlHistory.pop();
			String urlToGoBackTo = urlHistory.peek();
			WebBackForwardList backForwardList = webView
					.copyBackForwardList();
			int currentIndex = backForwardList.getCurrentIndex();
			int backSteps = 0;
			boolean goBack = false;
			for (int i = backForwardList.getSize(); i > 1 && currentIndex >= 0; currentIndex--, backSteps--) {
				WebHistoryItem item = backForwardList.getItemAtIndex(currentIndex);
				if (urlToGoBackTo.equals(item.getUrl())
						|| urlToGoBackTo.equals(item.getOriginalUrl())) {
					goBack = true;
					break;
				}
			}
			if (goBack) {
				webView.goBackOrForward(backSteps);
			}
			return goBack;
		}
		return false;
	}

	public void checkPageNotFound() {
		HttpRequest.executor.execute(new Runnable() {
			@Override
			public void run() {
				final String pageUrl = url;
				if (TextUtils.isEmpty(pageUrl))
					return;
				if (pageUrl != null && !pageUrl.startsWith("http://"))
					return;
				int statusCode = fetchStatusCode(pageUrl);
				if (404 == statusCode) {
					if (webView != null) {
						BaseApplication.application.handler.post(new Runnable() {
							@Override
							public void run() {
								failedUrls.add(pageUrl);
								showErrorPage();
							}
						});
					}	
				}
			}
		});
	}

	/**
	 * Without a configured 404 page the WebView is hidden; otherwise that page is loaded directly
	 * and not recorded in urlHistory.
	 */
	public void showErrorPage() {
		if (pageNotFoundUrl == null) {
			webView.setVisibility(View.GONE);
		} else {
			webView.loadUrl(pageNotFoundUrl);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Order matters: restoreState, then intent extras, then "webUrl" below, each overwriting
		// url.
		restoreState(savedInstanceState);
		setContentView(R.layout.stock_webview);
		readIntentExtras();
		activity = this;
		if(webView == null) {
			webView = (WebView) findViewById(R.id.stock_webview);
			webView.setBackgroundColor(backgroundColor);
			WebSettings webSettings = webView.getSettings();
			// The start url finally comes from the "webUrl" extra, replacing any value from
			// restoreState or the "url" extra.
			url = getIntent().getStringExtra("webUrl");
			if (zoomEnabled) {
				webSettings.setBuiltInZoomControls(true);
			}
			if (!verticalScrollEnabled) {
				webView.setVerticalScrollBarEnabled(false);
			}
			
			// Downloads are handed to an external browser, and this activity finishes; with no
			// browser available it shows a toast and goes back one page.
			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					if (activity != null) {
						Uri uri = Uri.parse(url);
						boolean isBrowerExists = PhoneUtils.isBrowerExists(uri);
						if(isBrowerExists) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									uri);
							intent.putExtra("com.android.browser.application_id", activity.getPackageName());
							activity.startActivity(intent);
							activity.finish();
						}else {
							ToastUtil.show("浏览器不存在，无法下载文件");
							webView.goBack();
						}
						
					}
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onReachedMaxAppCacheSize(long spaceNeeded,
						long totalUsedQuota,
						WebStorage.QuotaUpdater quotaUpdater) {
					super.onReachedMaxAppCacheSize(spaceNeeded,
							totalUsedQuota, quotaUpdater);
					// Grants twice the requested space each time the app cache limit is reached.
					quotaUpdater.updateQuota(2 * spaceNeeded);
				}
			});

			webView.setWebViewClient(webViewClient);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDatabaseEnabled(true);
			String dbPath = activity.getDir("database",
					Context.MODE_PRIVATE).getPath();
			webSettings.setDatabasePath(dbPath);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓冲大小，我们设定8M
			String appCacheDir = activity.getDir("cache", Context.MODE_PRIVATE)
					.getPath();
			webSettings.setAppCachePath(appCacheDir);
			webSettings.setAppCacheEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setAllowFileAccess(true);
			configureScrollBar(webView);
			// Loads without going through loadUrl, so nothing is recorded here; onResume then
			// calls refresh, which loads url through loadUrl and records it.
			webView.loadUrl(url);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only when web history could step back; otherwise the activity
		// handles it.
		if (!finishOnBackPressed && keyCode == KeyEvent.KEYCODE_BACK && goBackInWebHistory()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void onResume() {
		
		super.onResume();
		
		if(webView != null){
			Log.d("test_parentvisiable", getClass()
					.getSimpleName()
					+ ": onResume ");
			Log.d("test_parentvisiable", getClass()
					.getSimpleName()
					+ ": parentVisiable=true and init ");
			// loaded is set after refresh, so refresh always takes its loadUrl branch on this
			// first call.
			if (!loaded) {
				refresh();
				loaded = true;
			}
		}
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys match the ones restoreState reads; the 404 page and background color are not
		// saved and come from the intent again.
		outState.putString("url", url);
		outState.putBoolean("finishOnBackPressed", finishOnBackPressed);
		outState.putBoolean("zoom", zoomEnabled);
		outState.putBoolean("vertical_scroll", verticalScrollEnabled);
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onStop() {
		if (webView != null) {
			webView.stopLoading();
		}
		super.onStop();
	}

	public void refresh() {
		if (webView != null) {
			// Reloads only when the top of urlHistory is the page the WebView shows; otherwise the
			// start url is loaded afresh and pushed again.
			String currentUrl = urlHistory.isEmpty() ? null : urlHistory.peek();
			if (loaded && currentUrl != null
					&& currentUrl.equals(webView.getUrl())) {
				Log.d("WebViewFragment", toString() + ", reload url: " + url);
				webView.reload();
			} else {
				loadUrl(url);
			}
			// Failures are cleared before the new 404 check starts, so stale results from a
			// previous load do not show the error page.
			failedUrls.clear();
			checkPageNotFound();
			// Restores visibility after an earlier error hid the view, but only when the network
			// is available.
			if(PhoneUtils.isNetAvailable()) {
				webView.setVisibility(View.VISIBLE);
			}
		}
	}

}
