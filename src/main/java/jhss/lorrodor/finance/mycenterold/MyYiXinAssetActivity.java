/*
 * Hosts a web page in an in-app WebView. start passes the address as the "loadUrl" extra. onCreate
 * reads it and builds the title bar, the loading view, the presenter and the WebView clients, then
 * wires the buttons and loads the page. Each navigation the page starts goes through
 * shouldOverrideUrlLoading and handleUrl: a URL ending in "closebrowser" closes the screen, links
 * in the app's own scheme are handled in-app, server pages stay in the WebView, and anything else
 * or a video file opens externally. The presenter is attached in initViews and detached in
 * onDestroy. Its trade result reaches onH5UrlReady, which opens another full-screen page and
 * closes this one.
 */
package jhss.lorrodor.finance.mycenterold;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.JhssWebView;
import jhss.lorrodor.finance.MainTabActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.PreferenceEvent;
import jhss.lorrodor.finance.mycenterold.contract.AssetView;
import jhss.lorrodor.finance.mycenterold.model.entity.ZhiWangH5UrlBean;
import jhss.lorrodor.finance.mycenterold.presenter.AssetPresenter;
import jhss.lorrodor.finance.mycenterold.presenter.impl.AssetPresenterImpl;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.view.UrlRouter;
import jhss.lorrodor.finance.view.WebViewUI;
import jhss.lorrodor.finance.web.WebViewJsInterface;

public class MyYiXinAssetActivity extends BaseActivity implements AssetView {
    private TitleBar titleBar;
    private String url;
    @AndroidView(R.id.wv_webView)
    private JhssWebView webView;
    @AndroidView(R.id.rootView)
    private View rootView;
    private LoadingView loadingView;
    private AssetPresenter presenter;
    private WebViewJsInterface jsBridge;

    /**
     * Appends a slash-separated suffix directly to the existing agent, with no separator:
     * "<agent>jhss/android/youguufinance/<version>/<clientId>/<token>/<userId>". The values are
     * read once, when setupWebView runs, so a later login is not reflected until the screen is
     * created again.
     */
    private String buildUserAgent(String uaStr) {
        String versionName = PhoneUtils.getAppVersionName();
        UserDataManager.getInstance();
        String clientId = UserDataManager.getClientId();
        String token = UserDataManager.getInstance().getToken();
        String userId = UserDataManager.getInstance().getUserId();
        return uaStr + "jhss/android/youguufinance/" + versionName + '/' + clientId
                + '/' + token + '/' + userId;
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, MyYiXinAssetActivity.class);
        intent.putExtra("loadUrl", url);
        context.startActivity(intent);
    }

    /**
     * The result becomes the shouldOverrideUrlLoading answer: true means the WebView does not load
     * the URL itself. A URL counts as video if ".3gp", ".mp4" or ".flv" appears anywhere in it,
     * and video goes to an external viewer.
     */
    private boolean handleUrl(WebView view, String url) {
        boolean handle = true;
        if (url.indexOf(".3gp") == -1 && url.indexOf(".mp4") == -1 && url.indexOf(".flv") == -1) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (url.startsWith("lorrodor://")) {
                    if (url.contains("preference") && !url.endsWith("=")) {
                        // Everything after the first "=" becomes the parameter. For
                        // "...?preference=a=b" that is "a=b". A URL ending in "=" is routed
                        // normally instead.
                        String params = url.substring(url.indexOf("=") + 1);
                        BaseApplication.application.controlBus.postSticky(new PreferenceEvent(params));
                        if (!MainTabActivity.tabsReady) {
                            MainTabActivity.start(this);
                        }
                        // The screen closes 500 ms after the event is posted. The isFinishing
                        // check skips a close that has already happened.
                        BaseApplication.application.handler.postDelayed(new Runnable() {
                            public void run() {
                                if (!MyYiXinAssetActivity.this.isFinishing()) {
                                    MyYiXinAssetActivity.this.finish();
                                }
                            }

                        }, 500);
                    } else {
                        UrlRouter.route(this, url, view);
                    }
                } else if (url.startsWith("tel:")) {
                    // tel: links are only consumed here: handle stays true, so the WebView does
                    // not try to load them.
                    Uri uri = Uri.parse(url);
                }
            } else if (BaseApplication.isServerPage(url)) {
                handle = false;
                view.loadUrl(url);
            } else {
                // Pages of other hosts open in the browser: this page's agent carries the session
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
        } else {
            Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));
            if (!this.isFinishing()) {
                startActivity(it);
            }
        }
        return handle;
    }

    private void readUrlFromIntent() {
        url = getIntent().getStringExtra("loadUrl");
    }

    private void loadUrl() {
        webView.loadUrl(url);
    }

    /**
     * webView and rootView must already be bound before this runs, since the loading view, the
     * clients and the settings all use them. The presenter is attached here, before any button can
     * call it.
     */
    private void initViews() {
        titleBar = new TitleBar(this, "我的优金库", "购买", 4);
        loadingView = new LoadingView(rootView, this);
        presenter = new AssetPresenterImpl();
        presenter.attachView(this);
        loadingView.retryButton.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                retryLoad();
            }
        });
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only host-lookup failures replace the page with the error view. Other load
                // errors leave the WebView as it is.
                if (WebViewClient.ERROR_HOST_LOOKUP == errorCode) {
                    webView.setVisibility(View.GONE);
                    loadingView.showError();
                    ToastUtil.show("您当前网络不给力哦");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handle = true;
                // Checked before handleUrl, so a closing URL is never routed or opened externally.
                if (url.endsWith("closebrowser")) {
                    MyYiXinAssetActivity.this.webView.stopLoading();
                    finish();
                } else {
                    handle = handleUrl(MyYiXinAssetActivity.this.webView, url);
                }
                return handle;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Loading shows while progress is below 100 and hides at 100.
                if (newProgress >= 0) {
                    if (newProgress >= 100) {
                        loadingView.hideLoading();
                    } else {
                        loadingView.showLoading();
                    }
                }
            }
        });
        setupWebView();
    }

    private void bindListeners() {
        titleBar.rightButton.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                // The trade result comes back through onH5UrlReady.
                presenter.trade(2);
            }
        });
        titleBar.backButton.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                // This button only steps back through web history. Closing the screen is left to
                // the OnBackClickListener.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        titleBar.setOnBackClickListener(new TitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
    }

    private void retryLoad() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            // Offline, the error view shows, then the loading state, and the load is retried after
            // 200 ms along with the network toast.
            if (PhoneUtils.isNetAvailable()) {
                loadingView.showLoading();
                webView.loadUrl(url);
            } else {
                loadingView.showError();
                loadingView.showLoading();
                BaseApplication.application.handler.postDelayed(new Runnable() {
                    public void run() {
                        webView.loadUrl(url);
                        ToastUtil.show("您当前网络不给力哦");
                    }

                }, 200);
            }
        }
    }

    private void setupWebView() {
        jsBridge = new WebViewJsInterface(this);
        if (jsBridge != null) {
            // Page scripts can call the bridge under the name "jhssJSBridge".
            webView.addJavascriptInterface(jsBridge, "jhssJSBridge");
        }
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings websetting = webView.getSettings();
        websetting.setBuiltInZoomControls(true);
        webView.setVerticalScrollBarEnabled(false);
        websetting.setJavaScriptEnabled(true);
        websetting.setDatabaseEnabled(true);
        // WebView databases and the app cache live in private app directories. The cache limit is
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        websetting.setDatabasePath(dir);
        websetting.setDomStorageEnabled(true);
        websetting.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCacheDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        websetting.setAppCachePath(appCacheDir);
        websetting.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        websetting.setPluginState(WebSettings.PluginState.ON);
        String tempAgent = websetting.getUserAgentString();
        websetting.setUserAgentString(buildUserAgent(tempAgent));
    }


    @Override
    public void onLoadStart() {
    }

    @Override
    public void onH5UrlReady(ZhiWangH5UrlBean h5UrlBean) {
        // The received URL opens full screen, and this screen closes so that Back skips it.
        WebViewUI.launchFull(this, h5UrlBean.url, "优金库", "", false, false, false, true, false);
        finish();
    }

    @Override
    public void onDataReady(RootPojo data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myyixin_asset);
        // The URL is read before the WebView loads it. initViews creates titleBar before
        // bindListeners uses it. The load comes last, after the clients are set, so the first
        // navigation is already intercepted.
        readUrlFromIntent();
        initViews();
        bindListeners();
        loadUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks the web history first and leaves the screen only when there
        // is nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
