/*
 * Shows one news article in a WebView and wires the bottom bar for praise, share, comment and
 * favorite. onCreate reads the channel id, article id and update time from the launching intent
 * into an ArticleInfo, and the same object is handed to ShareUtil, PraiseUtil and ArticleUtil.
 * loadWebView then renders any local cache and either requests the article HTML from the server
 * or, when no download is needed, only the praise and comment counts. The WebChromeClient decides
 * at full progress whether content arrived, switches between the WebView and the refresh icon, and
 * records the article as read. mHandlerNum takes code 100 to repaint the counts and code 101 to
 * rebuild the page after ArticleInfo has been pointed at another article.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.favorite.FavoriteHelper;
import jhss.lorrodor.finance.http.GalDBHelper;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.InfoNumBean;
import jhss.lorrodor.finance.pojo.Information;
import jhss.lorrodor.finance.pojo.InformationDetailHtml;
import jhss.lorrodor.finance.pojo.InformationDetailHtmlImg;
import jhss.lorrodor.finance.pojo.InformationDetailhtmlContent;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.TitleView;
import jhss.lorrodor.finance.util.ToastUtil;

/**
 * 新闻内容阅读
 * WebChromeClient
 * WebViewClient
 */

public class ContentViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ContentViewActivity";
    ShareUtil shareUtil;
    PraiseUtil praiseUtil;
    ArticleUtil articleUtil;
    public Context mContext;
    private FavoriteHelper favoriteHelper;
    private Button mBtn_share, mBtn_comment, mBtn_favorite; //评论、分享功能
    private TextView commentNum;
    private String str_screenSize = "";//屏幕大小
    /**
     * When true, leaving by the back key or the title back button first opens MainActivity with
     * the saved channel names and ids, then finishes this screen.
     */
    private boolean tomain = false;
    private String str_starNum = "1";
    private String str_pageSize = "-1";
    /**
     * Set only in the progress callback, once listContentBean is non-empty; until then praise and
     * share show a waiting toast instead of acting.
     */
    private boolean isLoadData = false; //是否加载完数据
    /**
     * Cleared when there is no network and nothing is cached, set again once content is shown.
     * While it is cleared, praise and share show the no-network toast.
     */
    public boolean isNetWordAndData = true; //是否 有网络连接且是否加载到数据
    /**
     * Shown while a load is running and hidden when the page reaches 100 or an offline load has
     * nothing to show; the refresh icon takes its place in the failure cases.
     */
    private LinearLayout progressLinearLayout; //进度显示
    private ImageView mImageRefresh; //刷新 图标
    private RelativeLayout allContent; //内容布局
    private TextView proText;
    ArticleInfo articleInfo;
    TitleView titleView;


    //得到 intentData 获取 id ,channid ,xgsj
    private void getIntentData() {
        Intent intent = getIntent();
        articleInfo.channelId = intent.getStringExtra("channelid");
        articleInfo.articalId = intent.getStringExtra("id");
        articleInfo.dateTime = intent.getStringExtra("xgsj");
        tomain = intent.getBooleanExtra("tomain", false); //判断是否从主页面跳转过来 还是从消息中心点击的新闻页面
    }

    /**
     * 获取消息闪动的提示消息
     *
     * @return boolean
     */
    private boolean getNoticeMsg() {
        if (!isNetWordAndData) {
            ToastUtil.showNoNetwork(mContext);
            return true;
        } else {
            if (!isLoadData) {
                ToastUtil.show(mContext, R.string.readData_wating);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is handled; it does the same as the title back button,
        // optionally reopening the main screen before finishing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (tomain) {
                UserInfoUtil userInfoUtil = UserInfoUtil.getInstanse(this);
                String channelNames = userInfoUtil.getChannelNameData(); //获取栏目的展现的名字
                String channelIds = userInfoUtil.getChannelIdData(); //获取栏目id
                // Both stored values are single strings and are split at each comma into the
                // arrays MainActivity.invotoMain takes.
                MainActivity.invotoMain(ContentViewActivity.this, channelNames.split(","), channelIds.split(","));
            }
            finish();
        }
        return false;
    }

    /**
     * Binds the title bar and bottom bar and registers this activity as click listener for share,
     * comment, favorite and the refresh icon. Message 101 runs it again, which builds a new
     * TitleView and rebinds the same views.
     */
    private void initView() {
        titleView = new TitleView(this, "\u4f18\u987e\u7406\u8d22");
        titleView.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tomain) {
                    UserInfoUtil userInfoUtil = UserInfoUtil.getInstanse(ContentViewActivity.this);
                    String channelNames = userInfoUtil.getChannelNameData(); //获取栏目的展现的名字
                    String channelIds = userInfoUtil.getChannelIdData(); //获取栏目id
                    MainActivity.invotoMain(ContentViewActivity.this, channelNames.split(","), channelIds.split(","));
                }
                finish();
            }
        });

        mBtn_share = (Button) findViewById(R.id.xinwen_bottom_menu_share);
        mBtn_comment = (Button) findViewById(R.id.xinwen_bottom_menu_comment);
        mBtn_favorite = (Button) findViewById(R.id.xinwen_bottom_menu_favorite);
        commentNum = (TextView) findViewById(R.id.xinwen_bottom_menu_comment_num); //评论的数字
        allContent = (RelativeLayout) findViewById(R.id.content_view_layout); //加载 内容的view

        mBtn_share.setOnClickListener(this);
        mBtn_comment.setOnClickListener(this);
        mBtn_favorite.setOnClickListener(this);

        proText = (TextView) findViewById(R.id.content_init_text); //显示提示字样，正在加载内容
        progressLinearLayout = (LinearLayout) findViewById(R.id.linear_content_progress); //加载进度条
        mImageRefresh = (ImageView) findViewById(R.id.img_content_freash);
        mImageRefresh.setOnClickListener(this);
    }

    /**
     * 初始化操作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题

        setContentView(R.layout.content_view_layout);
        findViewById(R.id.content_old_group).setVisibility(View.VISIBLE);
        articleInfo = new ArticleInfo(); //文章的信息
        mContext = this;
        // The screen size string is sent as the size parameter in both the article request and the
        // count request.
        str_screenSize = PhoneUtils.getScreenSizeD_H(this);
        initView();
        // Fills articleInfo's ids before ShareUtil, PraiseUtil and ArticleUtil are constructed
        // with that object below.
        getIntentData();
        //---------------------分享
        shareUtil = new ShareUtil(this, articleInfo);
        //------------初始化 赞
        Button btnPraise = (Button) findViewById(R.id.xinwen_bottom_menu_praise);
        TextView praiseAn = (TextView) findViewById(R.id.xinwen_bottom_menu_praise_animation);
        TextView praiseNum = (TextView) findViewById(R.id.xinwen_bottom_menu_praise_num);
        btnPraise.setOnClickListener(this);
        praiseUtil = new PraiseUtil(this, articleInfo, btnPraise, praiseAn, praiseNum);
        praiseUtil.init();
        //----------------------- 文章内容 WebView
        JhssWebView webContent = (JhssWebView) findViewById(R.id.content_webview);
        // mHandlerNum is handed to ArticleUtil here; messages 100 and 101 posted to it are handled
        // in this activity.
        articleUtil = new ArticleUtil(this, webContent, articleInfo, mHandlerNum);
        // Passing client makes the visibility switch in onProgressChanged run for this page's
        // loads.
        articleUtil.initWebView(client);
        loadWebView();
        // Sets the favorite icon from the local favorites for the current article id.
        refreshFavorite();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TabView.canSkip = false;
        Log.i(TAG, "onResuse--------------------------------");
        titleView.refreshDayNightMode();
        boolean isNightMode = UserInfoUtil.getInstanse(mContext).getNightMode();
        // Night mode is re-read on each resume, so a change made on another screen is applied on
        // return. In both modes the refresh icon is hidden only when the network is up; offline it
        // keeps its current visibility.
        articleUtil.refreshDayNightMode(isNightMode);
        if (isNightMode) {
            if (BaseApplication.isNetworkConnected(mContext)) {
                mImageRefresh.setVisibility(View.GONE);
            }
            progressLinearLayout.setBackgroundColor(Color.BLACK);
            proText.setTextColor(Color.WHITE);
            allContent.setBackgroundColor(Color.parseColor("#0e0e0e"));
        } else {
            if (BaseApplication.isNetworkConnected(mContext)) {
                mImageRefresh.setVisibility(View.GONE);
            }
            progressLinearLayout.setBackgroundColor(Color.WHITE);
            proText.setTextColor(Color.BLACK);
            allContent.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }
    }


    /**
     * Created as a field while the activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread. Code 100 repaints the counts after requestInfoNum; code
     * 101 repeats the page setup from onCreate for the ids now in articleInfo. Any other code is
     * ignored.
     */
    Handler mHandlerNum = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int data = msg.what;
            switch (data) {
                case 100:
                    refreshInfoNum(); //更新显示 数字
                    break;
                case 101:
                    initView();
                    articleUtil.initWebView(client);
                    loadWebView();
                    // Re-reads the favorite state, because the article id may have changed since
                    // the icon was last set.
                    refreshFavorite();
                    break;
            }
        }
    };

    /**
     * WebView加载网页的进度
     */
    WebChromeClient client = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Only the final value 100 is acted on. Null or empty listContentBean means nothing
            // renderable arrived, for example after onLoadHtmlFailed cleared it, so the WebView is
            // hidden and the refresh icon offered. Otherwise both flags are set, which unlocks
            // praise and share.
            if (progress == 100) {
                //没有内容数据 隐藏webview 显示刷新按钮 方便刷新
                if (articleInfo.listContentBean == null || articleInfo.listContentBean.size() == 0) {
                    articleUtil.mWebView.setVisibility(View.GONE);
                    progressLinearLayout.setVisibility(View.GONE);
                    mImageRefresh.setVisibility(View.VISIBLE);
                } else {
                    isLoadData = true;
                    isNetWordAndData = true;
                    articleUtil.mWebView.setVisibility(View.VISIBLE);
                    progressLinearLayout.setVisibility(View.GONE);
                    mImageRefresh.setVisibility(View.GONE);
                    articleUtil.getNewsContentImageInfo();
                    // The existence check keeps a second full load of the same article from
                    // inserting a duplicate read record.
                    if(!GalDBHelper.getInstance(mContext).existNews(articleInfo.articalId)){
                        //保存已读信息;
                        Information information = new Information();
                        information.setId(articleInfo.articalId);
                        GalDBHelper.getInstance(mContext).insertNews(information);
                    }
                }
            }
        }
    };

    /**
     * Reads any stored detail first, so it can be shown at once and kept as the fallback.
     * isDownLoadNewsData picks the path: false requests only the counts, true requests the full
     * HTML unless offline. Offline with stored results leaves what the cache showed; offline with
     * none clears isNetWordAndData and shows the refresh icon, whose click calls this method
     * again.
     */
    private void loadWebView() {
        articleInfo.infoDetailHtml = articleUtil.getInfoDetailHtmlFromLocal();
        //判断是否需要下载新闻数据
        boolean downLoadNewsData = articleUtil.isDownLoadNewsData();
        progressLinearLayout.setVisibility(View.VISIBLE); //显示正在加载
        mImageRefresh.setVisibility(View.GONE);
        // The cache is rendered before any request is made, so stored content appears even when
        // the network request later fails.
        if (articleUtil.isCacheExist()) { //判断本地是否缓存数据 //用于网络异常情况读取上次加载数据
            articleUtil.onLoadHtml(articleInfo.infoDetailHtml); //本地缓存 数据
        }

        if (!downLoadNewsData) {
            //请求服务器数量
            requestInfoNum();
        } else {
            // 下载数据 //判断网络
            if (!BaseApplication.isNetworkConnected(mContext)) {
                ToastUtil.show(mContext, mContext.getString(R.string.not_network_notice));
                //无网络情况下加载失败(无网络且本地"无缓存资源数据可读") 刷新按钮 点击再刷
                if (articleInfo.infoDetailHtml == null || articleInfo.infoDetailHtml.getResult().size() == 0) {
                    isNetWordAndData = false;
                    mImageRefresh.setVisibility(View.VISIBLE);
                    progressLinearLayout.setVisibility(View.GONE);
                }
                return;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("size", str_screenSize);
            map.put("channelid", articleInfo.channelId);//栏目ID
            map.put("infoid", articleInfo.articalId); //文章ID
            // startnum "1" and pagesize "-1" are sent unchanged with every article request.
            map.put("startnum", str_starNum); //起始图片
            map.put("pagesize", str_pageSize); //获取图片页码


            GalHttpRequest requestData = GalHttpRequest.requestWithURL(mContext, UrlStatic.ZIXUN_HTML, map);
            // A null request object takes the same path as a failed load.
            if (requestData != null) {
                requestData.startAsynRequestObject(InformationDetailHtml.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
                    @Override
                    public void objectLoaded(Object obj) {
                        if (obj != null) {
                            // The downloaded detail replaces the cached one and is saved through
                            // ArticleUtil before it is rendered.
                            articleInfo.infoDetailHtml = (InformationDetailHtml) obj;
                            articleUtil.saveArticalInfo();
                            articleUtil.onLoadHtml(articleInfo.infoDetailHtml); // 显示到webview
                        } else {
                            onLoadHtmlFailed();
                        }

                    }
                });
            } else {
                onLoadHtmlFailed();
            }
        }
    }

    /**
     * Clears both content lists, then renders infoDetailHtml again, which may hold the cached
     * detail or be null. If that render leaves listContentBean empty, the progress callback shows
     * the refresh icon.
     */
    private void onLoadHtmlFailed(){
        articleInfo.listContentBean = null;
        articleInfo.listContentImgBean = null;
        articleUtil.onLoadHtml(articleInfo.infoDetailHtml); // 显示到webview
    }

    /*********************
     * 其他方法
     **************************/

    /**
     * 显示收藏的状态
     */
    private void refreshFavorite() {
        // A new FavoriteHelper is created on every call; the lookup is by article id alone.
        favoriteHelper = new FavoriteHelper();
        boolean isFavorite = favoriteHelper.existFavorite(articleInfo.articalId);
        if (isFavorite) {
            mBtn_favorite.setBackgroundResource(R.drawable.favorite_selected);
        } else {
            mBtn_favorite.setBackgroundResource(R.drawable.favorite_normal);
        }
    }

    /**
     * 获取资讯的评论，赞的数量
     **/
    private void refreshInfoNum() {
        // Re-parses the counts when a list has arrived, then shows the comment label only for a
        // count above zero: 3 displays "3", while 0 hides the label. praiseUtil.init() runs again
        // after numPraise may have changed.
        if (articleInfo.infoNumCommentAndPraise != null && articleInfo.infoNumCommentAndPraise.size() > 0) {
            setPraiseCommentNum();
        }
        if (articleInfo.numComment > 0) {
            commentNum.setVisibility(View.VISIBLE);
            commentNum.setText(String.valueOf(articleInfo.numComment));
        } else
            commentNum.setVisibility(View.GONE);
        praiseUtil.init();
    }

    /**
     * Asynchronous. The callback stores the list, parses its first entry and posts 100 so the
     * views are updated through the handler. A null or empty list leaves the earlier counts in
     * place and posts nothing.
     */
    private void requestInfoNum() {
        HashMap<String, String> map = new HashMap<>();
        map.put("size", str_screenSize);
        map.put("channelid", articleInfo.channelId);//栏目ID
        map.put("infoid", articleInfo.articalId); //文章ID
        GalHttpRequest requestData = GalHttpRequest.requestWithURL(mContext, UrlStatic.infonum, map);
        requestData.startAsynRequestList(InfoNumBean.class, new GalHttpRequest.GalHttpLoadListCallBack<InfoNumBean>() {
            @Override
            public void listLoaded(List<InfoNumBean> data) {
                articleInfo.infoNumCommentAndPraise = data;
                if (articleInfo.infoNumCommentAndPraise != null && articleInfo.infoNumCommentAndPraise.size() > 0) {
                    setPraiseCommentNum();
                    mHandlerNum.sendEmptyMessage(100);
                }
            }
        });
    }

    /**
     * Only the first entry is read. Each count is parsed on its own, and text that is not a
     * number, empty or null sets that count alone to 0; zn "12" with plnum "" gives 12 praises and
     * 0 comments.
     */
    private void setPraiseCommentNum() {
        InfoNumBean infoNumBean = articleInfo.infoNumCommentAndPraise.get(0);
        try {
            articleInfo.numPraise = Integer.parseInt(infoNumBean.getZn());
        } catch (NumberFormatException e) {
            articleInfo.numPraise = 0;
        }
        try {
            articleInfo.numComment = Integer.parseInt(infoNumBean.getPlnum());
        } catch (NumberFormatException e) {
            articleInfo.numComment = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xinwen_bottom_menu_praise: //赞
                // Praise and share go through getNoticeMsg; comment opens its screen without that
                // check.
                if (!getNoticeMsg()) {
                    praiseUtil.requestPraise();
                }
                break;
            case R.id.xinwen_bottom_menu_share: //分享
                if (!getNoticeMsg()) {
                    shareUtil.showShare(true, null);
                }
                break;
            case R.id.xinwen_bottom_menu_comment: //评论
                //跳转到评论页面
                CommentActivity.invotoComment(ContentViewActivity.this, articleInfo.channelId, articleInfo.articalId);
                break;
            case R.id.xinwen_bottom_menu_favorite: //收藏
                // An article already saved opens the favorites list instead of being removed. An
                // unsaved one is saved only when both the title and the detail are present, so a
                // tap before the article has loaded does nothing visible.
                if (articleInfo.articalId != null) {
                    FavoriteHelper favoriteHelper = new FavoriteHelper();
                    //先判断是否有收藏未登陆的
                    boolean isFavorite = favoriteHelper.existFavorite(articleInfo.articalId);
                    if (isFavorite) { //有收藏过的
                        FavoriteActivity.invotoFavorite(ContentViewActivity.this);
                    } else { //没收藏过
                        if (articleInfo.strTitle != null) {
                            if (articleInfo.infoDetailHtml != null) {
                                favoriteHelper.saveFavorite(articleInfo.articalId, articleInfo.channelId, articleInfo.strTitle, articleInfo.infoDetailHtml); //未登陆收藏
                                //弹出收藏成功，更换 favorite
                                mBtn_favorite.setBackgroundResource(R.drawable.favorite_selected);
                                FavoriteActivity.requestFavorite(articleInfo.articalId);
                                ToastUtil.show(mContext, R.string.favorite_add_succ);
                            }
                        }
                    }
                }
                break;
            case R.id.img_content_freash: //刷新
                // Refresh repeats the whole load, including cache display and the choice between
                // the article request and the count request.
                loadWebView();
                break;
        }
    }

    /**
     * 判断上个界面，跳转过来
     *
     * @param context  上下文
     * @param channeid //栏目的id
     * @param id       //ID
     */
    public static void invotoReader(Context context, String channeid, String id, String xgsj, boolean tomain) {
        Intent intent = new Intent(context, ContentViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("channelid", channeid);
        intent.putExtra("id", id);
        intent.putExtra("xgsj", xgsj);
        intent.putExtra("tomain", tomain);
        intent.setAction("android.intent.action.MAIN");
        context.startActivity(intent);
    }

    /******************************
     * 封装一个bean 专门存储信息
     ************************************/
    public static class ArticleInfo {
        public String channelId = "";//栏目ID
        public String articalId = ""; //文章id
        public String dateTime = ""; //新闻更新时间

        public String content; // 文章内容
        public String strTitle; //文章标题
        public List<InfoNumBean> infoNumCommentAndPraise; //赞 评论数
        public int numPraise; //赞数量
        public int numComment;//评论数量
        public String source; //ly 来源
        public List<InformationDetailHtmlImg> needDownImgList; //存放 图片的地址
        public List<InformationDetailHtmlImg> listContentImgBean; //存放图片 实体
        /**
         * Its emptiness at page progress 100 decides whether the WebView or the refresh icon is
         * shown.
         */
        public List<InformationDetailhtmlContent> listContentBean;
        public String shareAddressUrl;
        public InformationDetailHtml infoDetailHtml;

        //新内容信息
        public String numCritics;
        public int numArticles;
        public String mtime; //"更新时间",
        public String templateType; //"模板类型",
        public String summary; //"摘要说明",
        public String publicTime; //"新闻发布时间",
    }


}
