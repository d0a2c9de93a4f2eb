/*
 * Shows one news article in a WebView, with a bottom bar for share, comment, favorite and praise,
 * a related-articles header and a paged comment list below it. onCreate reads the intent into an
 * ArticleInfo, builds the views and binds listeners. loadData then starts the requests for the
 * article detail, the comment and praise counts, the first comment page and the related items.
 * ArticleInfo is the shared state: the web helper, comment adapter, share menu, praise helper and
 * comment dialogs all receive it, and network callbacks write the detail and counts back into it.
 * The web clients decide when the page counts as loaded, and that flag gates the share, praise and
 * favorite actions. A source of 2 replaces the title bar with an ErrorView header that carries a
 * source label.
 */
package jhss.lorrodor.finance.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.customlist.MyNewsScrollView;
import com.google.customlist.RelateInfoLayout;
import com.google.customlist.ScrollXListView;
import com.google.customlist.XListView.IXListViewListener;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.ContextMenuHelper;
import jhss.lorrodor.finance.JhssWebView;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.adapter.RelateInfoAdapter;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.ErrorView;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.FavoriteChangedEvent;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.favorite.AppSessionManager;
import jhss.lorrodor.finance.favorite.FavoriteManager;
import jhss.lorrodor.finance.forum.DialogUtil2;
import jhss.lorrodor.finance.mycenterold.SharePopup;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.GalDBHelper;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.news.action.CommentActions;
import jhss.lorrodor.finance.news.adapter.CommentAdapter;
import jhss.lorrodor.finance.news.comment.CommentDialog;
import jhss.lorrodor.finance.pojo.CommentBean;
import jhss.lorrodor.finance.pojo.CommentBean.Comment;
import jhss.lorrodor.finance.pojo.InfoNumBeanListWrapper;
import jhss.lorrodor.finance.pojo.InfoNumBeanListWrapper.InfoNumBean;
import jhss.lorrodor.finance.pojo.Information;
import jhss.lorrodor.finance.pojo.InformationDetailHtml;
import jhss.lorrodor.finance.pojo.InformationDetailHtmlImg;
import jhss.lorrodor.finance.pojo.InformationDetailhtmlContent;
import jhss.lorrodor.finance.pojo.RelateInfoBean;
import jhss.lorrodor.finance.pojo.RelateInfoBean.RelateInfo;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.push.PushIntentFactory;
import jhss.lorrodor.finance.util.ShareMenu;
import jhss.lorrodor.finance.util.TimeUtil;
import jhss.lorrodor.finance.view.UrlRouter;
import jhss.lorrodor.finance.view.ViewClickListener;
import jhss.lorrodor.finance.view.WebViewUI;

public class ContentViewActivity extends ModeChangeActivity implements OnClickListener, IXListViewListener {
    /**
     * Page-view names indexed by pageIndex. Only indexes 0 to 4 are logged, so an article opened
     * without an "index" extra (pageIndex -1) logs no page view.
     */
    private final String[] pageNames =
            { "FocusContent", "StockContent", "BankContent", "GoldContent", "FundsContent" };
    private final String[] pageNamesOne = { "FocusContent_1", "StockContent_1", "BankContent_1", "GoldContent_1",
            "FundsContent_1" };
    /**
     * Handed to AppSessionManager.toggleFavorite together with pageIndex when the favorite button
     * is tapped.
     */
    private final String[] pageNamesTwo = { "FocusContent_2", "StockContent_2", "BankContent_2", "GoldContent_2",
            "FundsContent_2" };
    /**
     * Praise event names, indexed like pageNames; pageIndex 101 logs the fixed name
     * "SetFavoritePraise" instead.
     */
    private final String[] praiseEventNames =
            { "FocusContent_3", "StockContent_3", "BankContent_3", "GoldContent_3", "FundsContent_3" };
    /**
     * Share event names, indexed like pageNames; pageIndex 101 logs "SetFavoriteShare" instead.
     */
    private final String[] shareEventNames =
            { "FocusContent_4", "StockContent_4", "BankContent_4", "GoldContent_4", "FundsContent_4" };
    @AndroidView(R.id.llt_content_bottom_menu)
    public LinearLayout bottomMenuLayout;
    private TitleBar titleBar;

    @AndroidView(R.id.rlt_bottom_menu_share)
    private RelativeLayout shareLayout;

    @AndroidView(R.id.rlt_bottom_menu_comment)
    private RelativeLayout commentLayout;

    @AndroidView(R.id.btn_bottom_menu_favorite)
    private TextView favoriteButton;

    @AndroidView(R.id.rlt_bottom_menu_favorite)
    private RelativeLayout favoriteLayout;

    @AndroidView(R.id.rlt_bottom_menu_praise)
    private RelativeLayout praiseLayout;

    @AndroidView(R.id.tv_bottom_menu_praise_animation)
    private TextView praiseAnimationText;

    @AndroidView(R.id.tv_bottom_menu_praise_num)
    private TextView praiseNumText;

    @AndroidView(R.id.tv_bottom_menu_comment_num)
    private TextView commentNumText;

    @AndroidView(R.id.btn_bottom_menu_praise)
    private TextView praiseButton;

    @AndroidView(R.id.btn_bottom_menu_send_comment)
    private TextView sendCommentButton;

    @AndroidView(R.id.content_webview)
    private JhssWebView contentWebView;

    @AndroidView(R.id.iv_right)
    private ImageView rightIcon;

    @AndroidView(R.id.tv_text_size_titleview)
    private ImageView textSizeIcon;

    @AndroidView(R.id.refreshbar)
    private ImageView refreshIcon;

    private RelateInfoLayout relateInfoLayout;

    @AndroidView(R.id.myScrollView)
    public MyNewsScrollView newsScrollView;

    @AndroidView(R.id.commentList)
    private ScrollXListView commentListView;

    /**
     * Time shown as "last refreshed" in the comment list header; refreshTime re-renders it from
     * this value.
     */
    private long lastRefreshTime;
    private ShareMenu shareMenu;
    /**
     * Tracks and sends the praise for this article; updateCommentCount also asks it to re-check
     * the praised state.
     */
    private MyViewListener praiseHelper;
    private CommentAdapter commentAdapter;
    private NewsWebHelper webHelper;
    private ArticleInfo articleInfo;
    /**
     * Screen size string from PhoneUtils, sent as the "size" parameter of the detail and count
     * requests; it stays empty until initViews runs.
     */
    private String screenSize = "";
    private List<Comment> comments;
    public LoadingView loadingView;
    private ErrorView errorView;

    private final String defaultType = "1";
    private final String noneValue = "-1";
    public boolean loadingFlag = false;

    @AndroidView(R.id.rlt_allView)
    private RelativeLayout allView;

    @AndroidView(R.id.content_guide_layout)
    private RelativeLayout contentGuideLayout;

    public SharedPreferences loginPreferences;// 是否有引导层
    /**
     * Comes from the "index" extra; startFromDetail never sets it, so it stays -1 on that path.
     */
    private int pageIndex = -1;
    /**
     * 2 selects the ErrorView header with a source label instead of the title bar. It is read from
     * the intent, but applyDetailContent can switch it from another value to 2 once the detail
     * arrives.
     */
    private int source = 0;

    private List<RelateInfo> relateInfos;
    RelateInfoAdapter relateInfoAdapter;
    private final int maxCount = 3;
    /**
     * Zero-based comment page counter: onRefresh resets it to 0, onLoadMore advances it, and a
     * failed load-more steps it back.
     */
    private int pageNo = 0;
    /**
     * Cleared only when the detail cannot be fetched because there is no network and nothing is
     * cached.
     */
    public boolean contentLoaded = true;
    private ContextMenuHelper contextMenuHelper;
    WebChromeClient chromeClient;
    WebViewClient webViewClient;
    SharePopup sharePopup;
    /**
     * Set only when the chrome client sees progress 100 with detail data present; isNotReady
     * refuses share, praise and favorite until then.
     */
    private boolean webLoaded = false;
    /**
     * Set by onReceivedError, after which onPageFinished no longer hides the loading view, so the
     * error screen posted by onReceivedError stays visible.
     */
    private boolean loadError = false;

    /**
     * This handler is also handed to NewsWebHelper. Message 100 re-reads the counts; message 101
     * rebuilds the views and reloads the article.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Messages can arrive after finish() has been called, and the views must not be
            // touched then.
            if (isFinishing()) return;
            switch (msg.what) {
            case 100:
                refreshCounts();
                break;

            // Full re-initialisation: initViews creates a new web helper, rebinds the web clients
            // and then reloads the content, so the header, bar and favorite icon are refreshed
            // afterwards.
            case 101:
                initViews();
                webHelper.bind(chromeClient, webViewClient, source == 2);
                loadContent();

                if (source == 2) {
                    if (errorView != null) {
                        errorView.refresh();
                    }
                } else {
                    titleBar.refresh();
                }

                updateFavoriteState();
                break;
            default:
                break;
            }

        };
    };
    /**
     * Keeps the bottom-bar badge and the related-info header in step. A positive count is shown as
     * a number; zero or below writes "0" and hides the badge. getCommentCount later reads this
     * badge text back, so the badge doubles as the running count.
     */
    private void updateCommentCount(int count) {
        if (count > 0) {
            commentNumText.setVisibility(View.VISIBLE);
            commentNumText.setText(count + "");
            relateInfoLayout.setCommentNum(count + "");
        } else {
            relateInfoLayout.setCommentNum("0");
            commentNumText.setText("0");
            commentNumText.setVisibility(View.GONE);
        }

        if (praiseHelper != null) {
            praiseHelper.checkPraised();
        }
    }

    private void showReplyDialog(int type, final Comment comment) {
        final CommentDialog dialog = new CommentDialog(ContentViewActivity.this, type, comment.uname);
        dialog.setParams(buildReplyParams(comment));
        dialog.setReplyContent("//" + "@" + comment.uname + ": " + comment.content);
        dialog.setCommentDialogListener(new CommentDialog.CommentDialogListener() {

            @Override
            public void onSendSucceed(RootPojo rootPojo) {
                ToastUtil.show("回复成功,请等待审核");
                // RESULT_OK tells the caller that a comment was posted; onCommentSent then updates
                // the list and the count locally.
                setResult(RESULT_OK);
                onCommentSent(dialog);
            }

            @Override
            public void onSendFailed(RootPojo rootPojo) {
                ToastUtil.show("回复失败");
            }

            @Override
            public void onSendError() {
                ToastUtil.show("回复失败");
            }
        });

        dialog.showAtLocation(ContentViewActivity.this.findViewById(R.id.rlt_allView),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Posted with a zero delay so the keyboard toggle runs after the popup has been shown, not
        // during the same call.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);

        // The article is attached after the dialog is already on screen.
        dialog.setArticleInfo(articleInfo);
    }

    /**
     * Opens the article from a channel list; unlike startFromDetail it also passes the list index,
     * which enables the per-channel events. newTask is not read here.
     */
    public static void startFromList(Context context, String channelId, String informationId, int pageIndex,
            String publishTime, int source, boolean newTask) {
        Intent intent = new Intent(context, ContentViewActivity.class);
        intent.putExtra("channelid", channelId);
        intent.putExtra("id", informationId);
        intent.putExtra("index", pageIndex);
        intent.putExtra("xgsj", publishTime);
        intent.putExtra("source", source);
        intent.setAction(Intent.ACTION_MAIN);
        context.startActivity(intent);
    }

    /**
     * Same extras as startFromList without "index", so pageIndex defaults to -1 and no per-channel
     * page view or share/praise event is logged.
     */
    public static void startFromDetail(Context context, String channelId, String informationId, String publishTime,
            int source, boolean newTask) {
        Intent intent = new Intent(context, ContentViewActivity.class);
        intent.putExtra("channelid", channelId);
        intent.putExtra("id", informationId);
        intent.putExtra("xgsj", publishTime);
        intent.putExtra("source", source);
        intent.setAction(Intent.ACTION_MAIN);
        context.startActivity(intent);
    }

    /** The form NewsAtMeActivity calls: the same as startFromDetail. */
    public static void start(Context context, String channelId, String informationId, String publishTime,
            int source, boolean newTask) {
        startFromDetail(context, channelId, informationId, publishTime, source, newTask);
    }

    /**
     * Starts all loading for a fresh screen. The content and guide are set up first; the comment
     * list, counts and related items are only requested when the network is up. Offline, the list
     * and related header are told that loading has stopped, so no spinner hangs.
     */
    private void loadData() {
        loadContent();
        initGuide();

        if (PhoneUtils.isNetAvailable()) {
            onRefresh();
            loadCommentCount();
            loadRelateInfo();
        }

        lastRefreshTime = System.currentTimeMillis();
        commentListView.setRefreshTime(TimeUtil.format(lastRefreshTime));
        if (PhoneUtils.isNetAvailable()) {
            commentListView.loading(true);
            relateInfoLayout.showLoading();
        } else {
            commentListView.loading(false);
            relateInfoLayout.hideLoading();
        }

    }

    /**
     * Builds the views that depend on the intent, so readIntent must run first: the comment
     * adapter and web helper read articleInfo.channelId and infoId. It also runs again from
     * handler message 101, which is why the loading view, share menu and title bar are created
     * only if missing.
     */
    private void initViews() {
        if (pageIndex >= 0 && pageIndex < pageNames.length) {
            Slog.pv(pageNames[pageIndex]);
            this.setUmengPageName(pageNames[pageIndex]);
        }

        // The application-wide flag ensures the start event and the screen properties are recorded
        // only once, even when this screen is the first one opened (for example from a push).
        if (!BaseApplication.application.appStarted) {
            Slog.startApp(false);
            BaseApplication.application.appStarted = true;
            PhoneUtils.initScreenProperty();
        }
        initListView();
        relateInfos = new ArrayList<RelateInfo>();
        screenSize = PhoneUtils.getScreenSizeD_H();
        // source 2 gets an ErrorView header with back and text-size actions instead of the normal
        // title bar.
        if (source == 2) {
            showErrorView("");
        } else {
            initTitleBar();
        }
        refreshIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        if (loadingView == null) {
            loadingView = new LoadingView(this);
        }

        mySideSlideBack(commentListView);

        sideSlideBack(loadingView.container);

        // The helper needs the web view, the shared ArticleInfo and the handler, and it must exist
        // before initWebClients, whose callbacks use webHelper.
        webHelper = new NewsWebHelper(this, contentWebView, articleInfo, handler);
        initWebClients();
        webHelper.bind(chromeClient, webViewClient, source == 2);
        comments = new ArrayList<Comment>();
        commentAdapter = new CommentAdapter(this, articleInfo.channelId, articleInfo.infoId);
        commentListView.setAdapter(commentAdapter);
        commentListView.setPullLoadEnable(true);
        commentListView.setXListViewListener(this);
        commentListView.setScrollingCacheEnabled(false);
        commentListView.setDrawingCacheEnabled(false);
        commentListView.loading(true);

        relateInfoLayout = new RelateInfoLayout(this);
        relateInfoAdapter = new RelateInfoAdapter(this);

        // Adds the related-info header only when the list has exactly one header, so a repeated
        // initViews does not stack related-info headers.
        if (commentListView.getHeaderViewsCount() == 1) { // Just init
            commentListView.addHeaderView(relateInfoLayout);
        }

        praiseHelper =
                new MyViewListener(this, articleInfo, praiseButton, praiseAnimationText, praiseNumText);
        praiseHelper.checkPraised();

        if (shareMenu == null) {
            shareMenu = new ShareMenu(this, articleInfo);
        }

        // The long-press copy menu is only set up when PhoneUtils.sdkVersion() returns true and
        // the screen is not finishing; onCreateContextMenu and finish check for null.
        if (PhoneUtils.sdkVersion()) {
            if (contentWebView != null && !isFinishing()) {
                contextMenuHelper = new ContextMenuHelper(this, contentWebView);
            }
        }

        if (contentWebView != null) {
            contentWebView.setDrawingCacheEnabled(false);
            contentWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // Text zoom comes from the saved preference, falling back to level "2" (100%) when nothing
        // is stored.
        applyTextZoom("2");

        mySideSlideBack(contentWebView);

        // Marks that side-slide is enabled.
        sideSlide = true;
    }

    /**
     * Wires the bottom bar. Favorite and send-comment use a ViewClickListener subclass; share,
     * comment, praise and the reload button go through this activity's onClick. Must run after
     * initViews, because loadingView and commentAdapter are created there.
     */
    private void bindListeners() {
        OnClickListener clickListener = new ViewClickListener(this) {

            @Override
            public void onViewClick(View view) {
                switch (view.getId()) {

                // 收藏
                case R.id.rlt_bottom_menu_favorite:
                    if (shareMenu != null) {
                        shareMenu.hide();
                    }

                    // Favoriting needs an id and a loaded detail. With an empty summary the first
                    // 20 characters of the content are used: a 50-character body gives its first
                    // 20, an 8-character body is taken whole.
                    if (articleInfo != null && articleInfo.infoId != null && articleInfo.detail != null) {
                        String summaryStr = articleInfo.summary;
                        // 如果摘要为空，截取文章前20个字作为摘要
                        String summary = StringUtil.isEmpty(summaryStr) ? articleInfo.content.substring(0,
                                Math.min(20, articleInfo.content.length())) : summaryStr;
                        AppSessionManager.toggleFavorite(favoriteButton, pageIndex, pageNamesTwo, summary,
                                articleInfo.infoId, articleInfo.channelId, source);
                    } else {
                        // Without a loaded article this only shows the offline or still-loading
                        // toast.
                        if (isNotReady()) break;
                    }
                    break;

                case R.id.btn_bottom_menu_send_comment:
                    showPublishDialog(1);
                    break;

                default:
                    break;
                }

            }
        };

        shareLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        sendCommentButton.setTag("btn_send_comment");
        sendCommentButton.setOnClickListener(clickListener);
        praiseLayout.setOnClickListener(this);
        favoriteLayout.setTag("fovorite_btn_favorite");
        favoriteLayout.setOnClickListener(clickListener);
        loadingView.reloadButton.setOnClickListener(this);
        // The adapter's reply action opens the reply dialog with type 2; its delete action asks
        // for confirmation first.
        commentAdapter.setCommentActionListener(new CommentActions.CommentActionListener() {

            @Override
            public void onReply(Comment comment) {
                showReplyDialog(2, comment);
            }

            @Override
            public void onDelete(final Comment comment) {
                ensureForumThenReply(comment);
            }
        });
    }

    /**
     * Copies the intent extras into ArticleInfo and the fields. A missing "index" gives -1 and a
     * missing "source" gives 0; the string extras become null when absent.
     */
    private void readIntent() {
        if (articleInfo == null) {
            articleInfo = new ArticleInfo();
        }

        Intent intent = getIntent();
        articleInfo.channelId = intent.getStringExtra("channelid");
        articleInfo.infoId = intent.getStringExtra("id");
        articleInfo.publishTime = intent.getStringExtra("xgsj");
        this.pageIndex = intent.getIntExtra("index", -1);
        this.source = intent.getIntExtra("source", 0);
    }

    /**
     * Creates the two web callbacks. The chrome client decides when the article counts as loaded.
     * The view client applies scripts and styles, surfaces load errors and routes every link
     * itself.
     */
    private void initWebClients() {
        chromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webHelper == null || webHelper.contentView == null || articleInfo == null) return;
                // Only full progress matters. With no detail items the web view is hidden and the
                // error screen shown; otherwise the page is marked loaded and revealed.
                if (newProgress == 100) {
                    if (!hasWebData()) {
                        webHelper.contentView.setVisibility(View.GONE);

                        if (loadingView != null) {
                            loadingView.showError();
                        }
                    } else {
                        webLoaded = true;
                        webHelper.contentView.setVisibility(View.VISIBLE);

                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }

                        // reset the scroll view
                        if (newsScrollView != null) {
                            newsScrollView.reset(false);
                            // One second later touch is re-enabled on the scroll view and the web
                            // view is nudged to y = 1. The runnable checks isFinishing and nulls
                            // because the screen may be gone by then.
                            newsScrollView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (isFinishing() || newsScrollView == null || contentWebView == null) return;
                                    newsScrollView.disableTouchEvent(false);
                                    contentWebView.scrollTo(0, 1);
                                }
                            }, 1000);
                        }

                        // The read-news table gets one row per article; the existence check keeps
                        // a second progress-100 callback from inserting it again, and
                        // FavoriteChangedEvent is posted before the insert.
                        if (articleInfo != null && !GalDBHelper.getInstance(ContentViewActivity.this).existNews(articleInfo.infoId)) {
                            BaseApplication.application.controlBus.post(new FavoriteChangedEvent(articleInfo.infoId));
                            Information information = new Information();
                            information.setId(articleInfo.infoId);
                            GalDBHelper.getInstance(ContentViewActivity.this).insertNews(information);
                        }
                    }

                }
            }
        };

        webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Scripts and styles are applied on every finished page, including news pages
                // loaded in place from a link.
                super.onPageFinished(view, url);
                webHelper.applyScripts();
                webHelper.applyStyles();
                if (!loadError) {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error screen is shown 50 ms later on the application handler, and loadError
                // keeps onPageFinished from hiding it.
                loadError = true;
                BaseApplication.application.handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadingView.showError();
                    }
                }, 50);
            };

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates on its own; only
                // the explicit loadUrl below loads a page in place.
                if (StringUtil.isEmpty(url)) return true;

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    boolean newsPage = isNewsPage(url);
                    // Leaving for a non-news page hides the ErrorView action button.
                    if (!newsPage) {
                        if (errorView != null && errorView.actionView != null) {
                            errorView.actionView.setVisibility(View.GONE);
                        }
                    }

                    try {
                        // News links load in this web view only once the helper is ready; the
                        // comment list and bottom bar are hidden while they do. Every other
                        // http(s) link, or a news link before the helper is ready, opens in
                        // WebViewUI.
                        if (newsPage && webHelper.isReady()) {
                            loadingView.showLoading();
                            newsScrollView.isHideList(true);
                            bottomMenuLayout.setVisibility(View.GONE);
                            view.loadUrl(url);
                        } else {
                            WebViewUI.launchWithTitle(ContentViewActivity.this, url, "", false, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (url.startsWith("lorrodor://")) {
                    // Open view by the URL router
                    UrlRouter.open(ContentViewActivity.this, url);
                }

                return true;
            }
        };
    }

    /**
     * True only for the plain http scheme with the fixed news host, case-insensitively; an https
     * URL to the same host returns false and opens in WebViewUI.
     */
    private static boolean isNewsPage(String url) {
        Uri uri = Uri.parse(url);
        return "http".equalsIgnoreCase(uri.getScheme()) && "news.newsapp.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Resets the scroll view with the bottom bar attached and stamps the list's refresh time; the
     * "more" footer stays hidden until a page of comments arrives.
     */
    private void initListView() {
        if (newsScrollView != null) {
            newsScrollView.setBottomMenu(bottomMenuLayout);
            newsScrollView.reset(false);
        }

        if (commentListView != null) {
            lastRefreshTime = System.currentTimeMillis();
            commentListView.setRefreshTime(TimeUtil.format(lastRefreshTime));
            commentListView.hideMore();
            commentListView.loading(true);
        }
    }

    /**
     * Title bar for sources other than 2: long titles are ellipsised at the end, the left button
     * finishes, and the text-size icon opens the share popup for the web view.
     */
    private void initTitleBar() {
        if (titleBar == null) {
            titleBar = new TitleBar(this, getString(R.string.app_name), 4);
        }

        titleBar.titleView.setEllipsize(TruncateAt.END);
        titleBar.backButton.show();
        titleBar.setBackEnabled(true);
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {

            @Override
            public void onClick(View view) {
                if (view.equals(titleBar.leftButton)) {
                    finish();
                }
            }
        });
        textSizeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSharePopup(contentWebView);
            }
        });
    }

    private boolean hasWebData() {
        // True when the loaded detail holds at least one content item.
        return articleInfo != null && articleInfo.detail != null && articleInfo.detail.getResult() != null &&
                articleInfo.detail.getResult().size() != 0;
    }

    /**
     * Applies source information once a detail is known. For source 2 the label comes from
     * articleInfo.sourceName. For other sources, a first content item whose getLx() equals "233"
     * with a non-empty getYw() switches this screen to source 2 and tells the web helper.
     */
    private void applyDetailContent() {
        if (source == 2) {
            if (articleInfo != null && !StringUtil.isEmpty(articleInfo.sourceName)) {
                if (errorView == null) {
                    errorView = new ErrorView(this, "");
                }
                errorView.setSource(articleInfo.sourceName);
            }
        } else if (hasWebData()) {
            InformationDetailhtmlContent content = articleInfo.detail.getResult().get(0);
            if (content != null) {
                String lx = content.getLx();
                String yw = content.getYw();
                if (lx != null && lx.equals("233")) {
                    if (errorView == null) {
                        errorView = new ErrorView(ContentViewActivity.this, "");
                    }

                    if (!StringUtil.isEmpty(yw)) {
                        // Changing source here also changes later behaviour: handler message 101
                        // will rebind the helper with the source-2 flag and refresh the ErrorView
                        // instead of the title bar.
                        source = 2;
                        errorView.setSource(yw);

                        if (webHelper != null) {
                            webHelper.setFromSource(source == 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the article detail. A cached detail is applied at once; if the helper says no fetch is
     * needed the method stops there and the web callbacks later hide the loading view. Otherwise
     * it needs the network and requests the full detail.
     */
    private void loadContent() {
        if (webHelper == null || contentWebView == null || articleInfo == null) return;

        loadingView.showLoading();

        if (webHelper.hasCachedDetail()) {
            articleInfo.detail = webHelper.getCachedDetail();
            webHelper.setDetail(articleInfo.detail);
            applyDetailContent();
        }

        if (!webHelper.needsFetch()) {
            return;
        }

        if (!PhoneUtils.isNetAvailable()) {
            // Offline with a usable cached detail only shows a toast; offline with nothing marks
            // the content as not loaded and shows the error screen.
            if (articleInfo.detail != null && articleInfo.detail.getResult() != null &&
                    articleInfo.detail.getResult().size() != 0) {
                ToastUtil.showNoNetwork();
            } else {
                contentLoaded = false;
                loadingView.showError();
            }

            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("size", screenSize);
        params.put("channelid", articleInfo.channelId);
        params.put("infoid", articleInfo.infoId);
        // startnum "1" with pagesize "-1" asks for the whole detail in one response.
        params.put("startnum", "1");
        params.put("pagesize", "-1");

        HttpRequest req = HttpRequest.build(ApiUrls.INFO_DETAIL, params);
        req.execute(InformationDetailHtml.class, new ResponseCallback<InformationDetailHtml>() {

            @Override
            public void onSuccess(InformationDetailHtml detail) {
                // 接口加载成功
                loadingView.hideLoading();
                // The loading view is hidden before the finishing check, so it is hidden even when
                // the result is dropped.
                if (!isActive()) return;

                if (webHelper != null) {
                    // Only a succeeded response replaces articleInfo.detail; any other outcome
                    // goes to showLoadFailed, which re-feeds the helper with whatever detail was
                    // already there.
                    if (detail != null && detail.isSucceed() && articleInfo != null) {
                        articleInfo.detail = detail;

                        if (articleInfo.detail != null) {
                            webHelper.setDetail(articleInfo.detail);
                            applyDetailContent();
                        }
                    } else {
                        showLoadFailed();
                    }
                } else {
                    showLoadFailed();
                }
            }

            @Override
            public void onError(RootPojo rootPojo, Throwable throwable) {
                // 接口出错
                loadingView.hideLoading();
                showLoadFailed();
            }

            @Override
            public void onFailed() {
                // 接口返回失败
                loadingView.hideLoading();
                showLoadFailed();
            }

            @Override
            public boolean isActive() {
                return !isFinishing();
            }
        });
    }

    /**
     * Requests the praise and comment counts. Null ids are sent as empty strings, and a non-empty
     * result is stored in numBeans and shown through refreshCounts.
     */
    private void loadCommentCount() {
        if (articleInfo == null) return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("size", screenSize);
        params.put("channelid", articleInfo.channelId == null ? "" : articleInfo.channelId);
        params.put("infoid", articleInfo.infoId == null ? "" : articleInfo.infoId);

        HttpRequest req = HttpRequest.build(ApiUrls.INFO_NUM, params);

        req.execute(InfoNumBeanListWrapper.class, new ResponseCallback<InfoNumBeanListWrapper>() {

            @Override
            public void onSuccess(InfoNumBeanListWrapper wrapper) {
                if (isFinishing() || wrapper == null || articleInfo == null) return;
                articleInfo.numBeans = wrapper.list;
                if (articleInfo.numBeans != null && articleInfo.numBeans.size() > 0) {
                    refreshCounts();
                }
            }
        });

    }

    /**
     * Parses numBeans into likeCount and commentCount, then shows commentCount. With no beans the
     * previous commentCount is shown again.
     */
    private void refreshCounts() {
        if (articleInfo == null) return;
        if (articleInfo != null && articleInfo.numBeans != null && articleInfo.numBeans.size() > 0) {
            parseCommentCounts();
        }

        if (articleInfo != null) {
            updateCommentCount(articleInfo.commentCount);
        } else {
            updateCommentCount(0);
        }
    }

    /**
     * Reads the count back from the badge text: "5" gives 5. Text that fails the
     * StringUtil.isNumOpen check or does not parse gives 0.
     */
    private int getCommentCount() {
        int count = 0;
        String existString = commentNumText.getText().toString();
        if (StringUtil.isNumOpen(existString)) {
            try {
                count = Integer.parseInt(existString);
            } catch (NumberFormatException e) {}
        }

        return count;
    }

    private void stopListRefresh() {
        if (commentListView != null) {
            commentListView.stopRefresh();
            commentListView.stopLoadMore();
        }
    }

    /**
     * Picks the favorite icon from FavoriteManager; it is called again after a login and when the
     * theme is applied.
     */
    private synchronized void updateFavoriteState() {
        if (FavoriteManager.getInstance().isFavorite(articleInfo.infoId)) {
            favoriteButton.setBackgroundResource(R.drawable.menu_favorite_selected);
        } else {
            favoriteButton.setBackgroundResource(R.drawable.menu_favorite);
        }
    }

    /**
     * Praise requires the network and a loaded page. An article already praised only gets a toast.
     * Otherwise the button is disabled before the request so a second tap cannot send another.
     */
    private void onPraiseClick() {
        if (shareMenu != null) {
            shareMenu.hide();
        }

        if (isNotReady()) return;

        if (pageIndex >= 0 && pageIndex < praiseEventNames.length) {
            Slog.event(praiseEventNames[pageIndex]);
        } else if (101 == pageIndex) {
            Slog.event("SetFavoritePraise");
        }
        if (!praiseHelper.checkPraised()) {
            praiseButton.setEnabled(false);
            praiseHelper.praise(praiseButton, 3);
        } else {
            ToastUtil.show("您已赞过");
        }
    }

    private void onShareClick() {
        // Sharing is flagged on the web view before the readiness check and cleared again if the
        // page is not ready.
        contentWebView.setSharing(true);
        if (isNotReady()) {
            contentWebView.setSharing(false);
            return;
        }

        if (pageIndex >= 0 && pageIndex < shareEventNames.length) {
            Slog.event(shareEventNames[pageIndex]);
        } else if (101 == pageIndex) {
            Slog.event("SetFavoriteShare");
        }
        // The share button toggles the menu; the sharing flag is cleared when the menu is hidden
        // here or when a share completes.
        if (shareMenu != null && shareMenu.isShowing()) {
            shareMenu.hide();
            contentWebView.setEnabled(true);
            contentWebView.setSharing(false);
        } else if (shareMenu != null) {
            shareMenu.show(true, null, false, new ShareMenu.ShareListener() {

                @Override
                public void onCompleted() {
                    if (contentWebView != null) {
                        contentWebView.setSharing(false);
                    }
                }
            });
        }
    }

    /**
     * Shows a confirmation dialog, and deletes the comment only after the user confirms.
     */
    private void ensureForumThenReply(final Comment comment) {
        DialogUtil2.show(this, 1, "", new DialogUtil2.ConfirmListener() {

            @Override
            public void onConfirm(int requestCode) {
                deleteComment(comment);
            }
        });
    }

    /**
     * Opens the dialog for a new top-level comment, with bid and iuid set to "-1".
     */
    private void showPublishDialog(int type) {
        final CommentDialog dialog = new CommentDialog(ContentViewActivity.this, type);
        dialog.setParams(buildPublishParams());
        dialog.setCommentDialogListener(new CommentDialog.CommentDialogListener() {

            @Override
            public void onSendSucceed(RootPojo rootPojo) {
                ToastUtil.show("发布成功,请等待审核");
                setResult(RESULT_OK);
                onCommentSent(dialog);
            }

            @Override
            public void onSendFailed(RootPojo rootPojo) {
                ToastUtil.show("发布失败");
            }

            @Override
            public void onSendError() {
                ToastUtil.show("发布失败");
            }
        });

        dialog.showAtLocation(ContentViewActivity.this.findViewById(R.id.rlt_allView),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);

        dialog.setArticleInfo(articleInfo);
    }

    // Shows the sent comment at once, or reloads the list from the server.
    private void onCommentSent(CommentDialog dialog) {
        if (articleInfo == null) return;

        // A guest's comment is not drawn locally; the list is reloaded from the server instead.
        // Logged-in users get a local entry with id "-1", praise "0" and the current time in
        // milliseconds, named by a default label when the user name is empty.
        if (UserDataManager.getInstance().isGuest()) {
            onRefresh();
        } else {
            Comment comment = new Comment();
            comment.praise = "0";
            comment.id = "-1";
            comment.articleId = articleInfo.infoId;
            comment.photo = UserDataManager.getInstance().getUserInfo().getHeadpic();
            comment.content = dialog.getContent();
            comment.uid = UserDataManager.getInstance().getUserId();
            comment.uname = UserDataManager.getInstance().getUserName();
            comment.createtime = String.valueOf(new Date().getTime());
            if (StringUtil.isEmpty(comment.uname)) comment.uname = "示例手机网友";
            commentAdapter.addComment(comment);
            commentListView.removeEmptyView(this);
            commentListView.hideRefresh();
            commentListView.hideMore();
        }

        // The badge is incremented from its displayed value, for example "3" becomes 4, and the
        // view scrolls down to the comments.
        updateCommentCount(getCommentCount() + 1);
        commentListView.setVisibility(View.VISIBLE);
        newsScrollView.smoothScrollToComment();
    }

    /**
     * Builds the source-2 header: its action button opens the share popup for the web view and its
     * back control finishes the screen.
     */
    private void showErrorView(String title) {
        errorView = new ErrorView(this, title);
        errorView.setBackVisible(true);
        errorView.actionView.setVisibility(View.VISIBLE);
        errorView.actionView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSharePopup(contentWebView);
            }
        });
        errorView.setErrorViewListener(new ErrorView.ErrorViewListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Sends the delete request with the comment id as "replayid" and shows a progress dialog. On
     * success the first page is reloaded and the badge drops by one.
     */
    private void deleteComment(final Comment comment) {
        String rid = comment.id + "";
        if (StringUtil.isEmpty(rid)) return;

        showDialog("正在删除...");
        UserDataManager.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        HttpRequest req = HttpRequest.build(ApiUrls.DELETE_COMMENT, params);
        req.addParam("replayid", rid);
        req.execute(RootPojo.class, new ResponseCallback<RootPojo>() {

            @Override
            public void onSuccess(RootPojo rootPojo) {
                if (!isActive()) return;

                loadComments("0", true);
                updateCommentCount(getCommentCount() - 1);
            }

            // Besides telling the callback whether the screen is still alive, this check also
            // dismisses the progress dialog whenever it is called on a live screen.
            @Override
            public boolean isActive() {
                if (isFinishing()) return false;

                dismissProgressDialog();
                return true;
            }
        });
    }

    /**
     * Reply parameters: bid is the replied comment's id and iuid its author's uid.
     */
    private Map<String, String> buildReplyParams(Comment comment) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelid", articleInfo.channelId);
        params.put("infoid", articleInfo.infoId);
        params.put("bid", comment.id);
        params.put("iuid", comment.uid);
        return params;
    }

    private Map<String, String> buildPublishParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelid", articleInfo.channelId);
        params.put("infoid", articleInfo.infoId);
        params.put("bid", "-1");
        params.put("iuid", "-1");
        return params;
    }

    /**
     * Footer state after a load. With comments in the adapter the empty view is removed, and
     * "more" is offered only when the last page held 20 items; with none, an empty view invites
     * the first comment and opens the publish dialog when online.
     */
    private void updateCommentList(List<Comment> list, boolean resetList) {
        if (commentListView == null) return;

        if (list != null && commentAdapter != null && commentAdapter.getCount() > 0) {
            commentListView.removeEmptyView(this);
            if (list.size() < 20) {
                commentListView.hideMore();
            } else {
                commentListView.showMore();
            }
        } else {
            commentListView.hideMore();
            commentListView.addEmptyView(this, "还没有评论，快来抢沙发吧！");
            commentListView.footerEmptyView.setOnClickListener(new ViewClickListener(this) {

                @Override
                public void onViewClick(View view) {
                    if (!PhoneUtils.isNetAvailable()) {
                        ToastUtil.showNoNetwork();
                    } else {
                        showPublishDialog(1);
                    }
                }
            });
        }
    }

    /**
     * Drops the parsed content and image lists and hands the web helper the current detail again,
     * which is the cached one or null.
     */
    private void showLoadFailed() {
        if (isFinishing() || webHelper == null || articleInfo == null) return;
        articleInfo.contentList = null;
        articleInfo.imageList = null;
        webHelper.setDetail(articleInfo.detail);
    }

    /**
     * Gate for user actions: offline gives the no-network toast, a page not yet loaded gives the
     * waiting toast, and both return true.
     */
    private boolean isNotReady() {
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
            return true;
        } else if (!webLoaded) {
            ToastUtil.show(R.string.readData_wating);
            return true;
        } else {
            return false;
        }
    }

    private void parseCommentCounts() {
        if (articleInfo == null || articleInfo.numBeans == null || articleInfo.numBeans.size() <= 0) return;

        // Only the first bean is read.
        InfoNumBean bean = articleInfo.numBeans.get(0);

        if (bean != null) {
            try {
                // An empty value keeps the previous count; a value that is not a number resets it
                // to 0, so "12" gives 12 and "abc" gives 0.
                if (!StringUtil.isEmpty(bean.getZn())) {
                    articleInfo.likeCount = (Integer.parseInt(bean.getZn()));
                }
            } catch (NumberFormatException e) {
                articleInfo.likeCount = 0;
            }

            try {
                if (!StringUtil.isEmpty(bean.getPlnum())) {
                    articleInfo.commentCount = (Integer.parseInt(bean.getPlnum()));
                }
            } catch (NumberFormatException e) {
                articleInfo.commentCount = 0;
            }
        }

    }

    /**
     * Pull-to-refresh: after a 200 ms delay the page counter is reset and the first page is
     * requested with startnum "0".
     */
    @Override
    public void onRefresh() {
        BaseApplication.application.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNo = 0;

                if (isFinishing()) return;
                loadComments("0", true);
            }
        }, 200);
    }

    /**
     * Load-more: after 200 ms the next page is requested. pageNo 1 gives startnum "21" and pageNo
     * 2 gives "41", since each page holds 20 comments.
     */
    @Override
    public void onLoadMore() {
        BaseApplication.application.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) return;
                pageNo++;
                String startNum = String.valueOf((pageNo * 20) + 1);
                loadComments(startNum, false);
            }
        }, 200);
    }

    /**
     * Mutable holder for everything known about the open article. readIntent fills the ids and
     * time, the detail request fills detail, the count request fills numBeans, and
     * parseCommentCounts sets likeCount and commentCount.
     */
    public static class ArticleInfo {
        public List<InformationDetailHtmlImg> imageList;
        public List<InformationDetailHtmlImg> relatedImageList;
        public List<InformationDetailhtmlContent> contentList;
        public InformationDetailHtml detail;
        public List<InfoNumBean> numBeans;
        public String channelId = "";
        public String infoId = "";
        public String imageUrl;
        public String title;
        public String author;
        public String content;
        public String summary;
        public String pubTime;
        public String publishTime = "";
        public int commentCount;
        public String statusText;
        public String tagName;
        public int likeCount;
        public String typeName;
        public String shareUrl;
        public String sourceName;
        public int readCount;
    }

    /**
     * Requests 20 comments from startNum. A refresh replaces the held list with the response; a
     * load-more appends to it.
     */
    public void loadComments(final String startNum, final boolean isRefresh) {
        // Returns early both offline and when articleInfo is null. On a load-more, pageNo is
        // lowered as for a failed request, so a retry repeats the same offset.
        if (!PhoneUtils.isNetAvailable() || articleInfo == null) {
            ToastUtil.showNoNetwork();
            if (!isRefresh) pageNo--;
            stopListRefresh();
            commentListView.showLoadError();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("channelid", articleInfo.channelId);
        params.put("infoid", articleInfo.infoId);
        params.put("startnum", startNum);
        params.put("pagesize", "20");

        HttpRequest req = HttpRequest.build(ApiUrls.COMMENT_LIST, params);
        req.execute(CommentBean.class, new ResponseCallback<CommentBean>() {

            @Override
            public void onSuccess(CommentBean bean) {
                if (!isActive()) return;
                if (bean == null) return;
                List<Comment> data = bean.list;
                if (data != null) {
                    if (!isRefresh) {
                        if (comments != null) {
                            comments.addAll(data);
                        }
                    } else {
                        // The old list is cleared and then replaced by the response list, which
                        // becomes the adapter's data.
                        comments.clear();
                        comments = data;
                    }
                    if (commentAdapter != null) {
                        commentAdapter.setComments(comments);
                    }
                    if (commentListView != null) {
                        // Fewer than 20 items means the last page, so the "more" footer is hidden.
                        if (data.size() < 20) {
                            commentListView.hideMore();
                        } else {
                            commentListView.showMore();
                        }
                    }
                } else {
                    if (commentListView != null) {
                        commentListView.hideMore();
                    }
                }

                // Both the refresh and load-more spinners stop on every non-null response, even
                // when the list is null.
                stopListRefresh();
                updateCommentList(data, isRefresh);
            }

            @Override
            public void onError(RootPojo rootPojo, Throwable throwable) {
                // onFailed runs first so a load-more's pageNo rolls back and the error footer
                // appears before the base handling.
                onFailed();
                super.onError(rootPojo, throwable);
            }

            @Override
            public void onFailed() {
                if (!isActive()) return;

                if (!isRefresh) pageNo--;
                if (commentListView != null) {
                    commentListView.showLoadError();
                }
            }

            // Every callback that checks liveness also ends the list's loading state here.
            @Override
            public boolean isActive() {
                if (isFinishing()) return false;
                if (commentListView != null) {
                    commentListView.loading(false);
                }

                return true;
            }
        });
    }

    /**
     * Resets NewsThemeState.nightModeOn to false and re-applies the theme to the headers, loading
     * view, favorite icon and comment rows; message 102 is queued 2.5 s later.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void applyNightModeTheme() {
        NewsThemeState.nightModeOn = false;

        if (errorView != null) {
            errorView.applyTheme();
        }
        if (titleBar != null) {
            titleBar.applyTheme();
        }
        loadingView.applyTheme();
        updateFavoriteState();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(102, 2500);
        }

        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The share popup is told about resume and pause only if one has been created.
        if (sharePopup != null) {
            sharePopup.resume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sharePopup != null) {
            sharePopup.pause(this);
        }
    }

    /**
     * The web view is switched to a software layer before the popup is shown; when the popup
     * completes, the text zoom is re-read with no default, so an unset preference gives 100%.
     */
    public void showSharePopup(WebView webView) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        sharePopup = new SharePopup(this, this, webView);
        sharePopup.showAtLocation(findViewById(R.id.rlt_allView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        sharePopup.setSharePopupListener(new SharePopup.SharePopupListener() {

            @Override
            public void onComplete() {
                applyTextZoom(null);
            }
        });
    }

    /**
     * 每个类的滑屏(关注)
     */
    public void mySideSlideBack(View v) {
        // Returning false lets the view still handle the touch; the listener only watches for a
        // swipe-back gesture.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleSideSlide(event);
                return false;
            }
        });
    }

    /**
     * Called when a gesture ends without closing the screen.
     */
    public void onSlideProgress(float offset) {}

    /**
     * ACTION_DOWN stores the start point and the time; ACTION_UP or ACTION_OUTSIDE measures the
     * gesture; other actions than MOVE report progress 0.
     */
    private void handleSideSlide(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            src_x = event.getX();
            src_y = event.getY();

            generateResumeTime();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                float dx = event.getX() - src_x;
                float dy = event.getY() - src_y;
                // Float division does not throw: dx of 0 gives an infinite or NaN slope, and the
                // dx threshold rejects that case anyway.
                float slope = Math.abs(dy / dx);
                // A swipe closes the screen when it goes right by more than a third of the width,
                // mostly sideways, and within 800 ms of the down event. On a 1080 px screen, dx
                // 400 with dy 100 (slope 0.25) closes, while dy 150 (slope 0.375) does not.
                if (dx > BaseApplication.application.getScreenWidth() / 3 && Math.abs(dy) < dx && slope < 0.3F &&
                        System.currentTimeMillis() - onResumeTime < 800) {
                    dismissProgressDialog();
                    finish();
                } else {
                    onSlideProgress(dy);
                }
            } else {
                onSlideProgress(0);
            }
        }
    }

    // 初始化理财引导页
    public void initGuide() {
        // The guide overlay is shown until it is tapped once; while it shows, allView is disabled.
        // The "isShowContentGuide" flag defaults to true.
        contentGuideLayout.setOnClickListener(this);
        sideSlideBack(contentGuideLayout);
        loginPreferences = getSharedPreferences("longin_db", Context.MODE_PRIVATE);

        if (loginPreferences != null) {
            if (loginPreferences.getBoolean("isShowContentGuide", true)) {
                allView.setEnabled(false);
                contentGuideLayout.setVisibility(View.VISIBLE);
            } else {
                contentGuideLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.content_guide_layout:
            contentGuideLayout.setVisibility(View.GONE);
            allView.setEnabled(true);
            if (loginPreferences != null) {
                // commit() writes the flag at once, so the guide stays hidden the next time the
                // screen opens.
                loginPreferences.edit().putBoolean("isShowContentGuide", false).commit();
            }
            break;

        // Scrolling to the comments requires the network and a loaded detail.
        case R.id.rlt_bottom_menu_comment:
            if (!PhoneUtils.isNetAvailable()) {
                ToastUtil.showNoNetwork();
            } else {
                if (articleInfo != null && articleInfo.detail != null) {
                    newsScrollView.smoothScrollToComment();
                }

            }
            break;

        case R.id.rlt_bottom_menu_praise:
            onPraiseClick();
            break;

        case R.id.rlt_bottom_menu_share:
            onShareClick();
            break;

        // The reload case refetches both the article and the first comment page, and only when
        // online.
        case R.id.btn_refresh:
            if (PhoneUtils.isNetAvailable()) {
                loadContent();
                onRefresh();
            } else {
                ToastUtil.showNoNetwork();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Maps the saved "radiobutton" level to a zoom percent: "1" gives 88, "2" 100, "3" 112, "4"
     * 128; any other value, null included, gives 100.
     */
    private void applyTextZoom(String defautValue) {
        String zoomingLevel = this.getSharedPreferences("radiogroup", Context.MODE_PRIVATE).getString("radiobutton",
                defautValue);

        if ("1".equals(zoomingLevel)) {
            contentWebView.getSettings().setTextZoom(88);
        } else if ("2".equals(zoomingLevel)) {
            contentWebView.getSettings().setTextZoom(100);
        } else if ("3".equals(zoomingLevel)) {
            contentWebView.getSettings().setTextZoom(112);
        } else if ("4".equals(zoomingLevel)) {
            contentWebView.getSettings().setTextZoom(128);
        } else {
            contentWebView.getSettings().setTextZoom(100);
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // When PushIntentFactory handles the intent, none of the screen is set up. Otherwise the
        // order matters: readIntent before initViews, initViews before bindListeners, and loadData
        // last.
        if (!PushIntentFactory.handleIntent(this)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.content_view_layout);
            findViewById(R.id.content_new_group).setVisibility(View.VISIBLE);
            readIntent();
            initViews();
            bindListeners();
            loadData();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        try {
            // The copy menu is offered only when the helper was created in initViews; errors while
            // building the menu are printed and ignored.
            if (contextMenuHelper != null) {
                contextMenuHelper.createMenu(menu, v, menuInfo, 4,
                        getString(R.string.copy));
                super.onCreateContextMenu(menu, v, menuInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (contentWebView != null) {
            // The "news" JavaScript interface is replaced with null before the web view is
            // destroyed.
            contentWebView.addJavascriptInterface(null, "news");
            contentWebView.destroy();
        }

        if (newsScrollView != null) {
            newsScrollView.removeAllViews();
            newsScrollView.destroyDrawingCache();
            newsScrollView = null;
        }

        if (commentListView != null) {
            // The adapter is emptied rather than dropped.
            commentAdapter.setComments(new ArrayList<Comment>());
        }

        articleInfo = null;
        praiseHelper = null;
        shareMenu = null;
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        // A login refreshes the counts and the favorite icon.
        if (event instanceof LoginEvent2 && ((LoginEvent2) event).loggedIn) {
            loadCommentCount();
            updateFavoriteState();
        }
    }

    @Override
    public void refreshTime() {
        commentListView.setRefreshTime(TimeUtil.format(lastRefreshTime));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Back on key-down closes the share menu if it is open, otherwise finishes; both are
            // consumed. Back key-up and other keys go to the default handling, and an exception
            // returns false.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (shareMenu != null && shareMenu.isShowing()) {
                    shareMenu.hide();
                } else if (!isFinishing()) {
                    finish();
                }
            } else {
                return super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // While the share menu is open, a touch above the menu and bottom bar closes it and is
            // turned into a cancel. With a 1920 px screen, a 400 px menu and a 120 px bar, any
            // touch above y 1400 does this.
            if (shareMenu != null && shareMenu.isShowing() && bottomMenuLayout != null && event != null) {
                if (event.getY() < (BaseApplication.application.getScreenHeight() - shareMenu.getMenuHeight() -
                        bottomMenuLayout.getMeasuredHeight())) {
                    shareMenu.hide();
                    event.setAction(MotionEvent.ACTION_CANCEL);
                } else {
                    // Touches inside the menu area are swallowed by the menu view.
                    shareMenu.getMenuView().setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }

            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void finish() {
        // The context-menu helper is released before the screen finishes, under the same SDK check
        // used when it was created.
        if (PhoneUtils.sdkVersion() && contextMenuHelper != null) {
            contextMenuHelper.release();
        }
        super.finish();
    }

    @Override
    public void pageImgLoad(int index, int total) {}

    /**
     * Fills the related-info header. Without an article id it shows the no-data text; otherwise it
     * requests by infoid and gives the result list to the adapter.
     */
    public void loadRelateInfo() {
        relateInfoLayout.showLoading();
        if (articleInfo == null || articleInfo.infoId == null) {
            relateInfoLayout.showNoResult("暂无数据");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("infoid", articleInfo.infoId);
        HttpRequest req = HttpRequest.build(ApiUrls.RELATE_INFO, params);
        req.execute(RelateInfoBean.class, new ResponseCallback<RelateInfoBean>() {

            @Override
            public void onSuccess(RelateInfoBean relateInfos) {
                // A null response returns before hideLoading, so the loading state stays shown.
                if (isFinishing() || relateInfos == null) return;

                if (relateInfoLayout != null) {
                    relateInfoLayout.hideLoading();
                }

                ContentViewActivity.this.relateInfos = relateInfos.list;

                if (relateInfoAdapter != null && ContentViewActivity.this.relateInfos != null) {
                    relateInfoAdapter.setRelateInfos(ContentViewActivity.this.relateInfos);
                }

                if (relateInfoLayout != null) {
                    relateInfoLayout.setAdapter(relateInfoAdapter);
                }

                dismissProgressDialog();
            }

            @Override
            public void onError(RootPojo rootPojo, Throwable throwable) {
                if (isFinishing()) return;
                if (relateInfoLayout != null) {
                    relateInfoLayout.showNoResult("加载失败");
                }

                dismissProgressDialog();
                super.onError(rootPojo, throwable);
            }

            @Override
            public void onFailed() {
                if (isFinishing()) return;
                dismissProgressDialog();

                if (relateInfoLayout != null) {
                    relateInfoLayout.showNoResult("加载失败");
                }
            }
        });
    }
}
