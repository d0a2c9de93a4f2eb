/*
 * Shows one forum talk with its comment thread and lets the user post a comment or a reply.
 * onCreate builds the views, then initRequest shows a cached copy of the talk from a background
 * read while two requests fetch the fresh talk and the first page of comments; whichever talk
 * arrives is drawn into the list header by inflateData. Comments are paged by startNum and
 * END_LIMIT: load-more appends pages, and a successful publish fetches a fresh first page. The
 * type and head_txt fields are set by a reply tap and reset when the edit box empties, and they
 * decide whether publishRequest sends a plain comment or a reply. A draft saved in
 * SharedPreferences while offline is restored on the next open, and finish reports the talk's
 * counts to the app's change observer.
 */
package jhss.lorrodor.finance.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.customlist.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import jhss.lorrodor.finance.ArticleUtil;
import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.ContentViewActivity;
import jhss.lorrodor.finance.JhssWebView;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.PraiseUtil;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.CacheFile;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalDBHelper;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.OneTalk;
import jhss.lorrodor.finance.pojo.OneTalkComment;
import jhss.lorrodor.finance.pojo.Reply;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.TalkBean;
import jhss.lorrodor.finance.util.InfoChangeObserver;
import jhss.lorrodor.finance.util.Log4JHSS;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TimeUtil;
import jhss.lorrodor.finance.util.TitleView;
import jhss.lorrodor.finance.util.ToastUtil;
import jhss.lorrodor.finance.util.XmlBase64;

/**
 * Acts as the XListView listener for refresh and load-more, and as the click listener for the back
 * and publish buttons.
 */
public class ContentCommentActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{

    private int type = 0;//默认为, 0纯评论， 1，  评论回复
    /**
     * Reply prefix put into the edit box by a reply tap; publishRequest splits it off the text
     * before sending, so it must match what was inserted.
     */
    private String head_txt = "";
    private ImageView iv_head;
    private TextView tv_nickname;//昵称
    private TextView tv_explain;//签名
    private TextView iv_comment_count;//评论数目
    private TextView iv_good;//赞
    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_content;
    private LinearLayout mLinearLayout;
    private JhssWebView mWebView;
    private XListView lv;
    private View headView;
    /**
     * Talk id read from the "id_card" extra; it is used for every comment request and is parsed as
     * a long in finish.
     */
    private String talkID = "";
    private static final String TAG = "ContentCommentActivity";
    /**
     * The talk being shown; it starts with no id, so the cache read can tell whether the network
     * result has already filled it.
     */
    private TalkBean bean = new TalkBean();
    private MyAdapter adapter;
    private TextView contentTxtNum;//字数
    private EditText editText;
    public interface ScrollToScreenCallback {
        public void callback(int index);
    }
    private Button bt_publish,btn_back;

    private CacheFile cacheFile;
    private SharedPreferences sp;
    private String contentT;
    public static final int REQUEST_CODE = 234;
    /**
     * Comments shown by the adapter; the first-page request replaces this list and load-more
     * appends to it.
     */
    private List<Reply> replyList = new ArrayList<Reply>();
    /**
     * Page size sent as end_limit; a page shorter than this means there are no more comments, so
     * the load-more footer is hidden.
     */
    private static final int END_LIMIT = 20;
    private static final String NEWS_CONTENT_DAY_TEMPLATE = "file:///android_asset/news_content_day.html";
    private int comment_num = 0;
    /**
     * Number of pages loaded after the first one; load-more requests start at startNum * 20, and
     * failed attempts step it back so the same offset is retried.
     */
    private int startNum = 0;
    protected static final int LOAD = 0;
    protected static final int REFRESH = 1;
    protected static final int REFRESH_list = 2;
    /**
     * Taken once in initData and shown as the list's refresh time; the shown code does not update
     * it afterwards.
     */
    private long curTime;
    /**
     * Main-thread handler for delayed list requests and for the cache-read result; initRequest
     * replaces the one made in initData.
     */
    private Handler mHandler;
    private String authorId;
    private String local_nickname;
    private String local_userSign;
    /**
     * Finds the views, wires the character counter and the button listeners, and adds the talk
     * header to the list; the header has to be added before setAdapter in initData, and the call
     * order in onCreate keeps that.
     */
    private void initview(){
        TitleView titleView = new TitleView(this, "财经论坛");
        btn_back = (Button)findViewById(R.id.btn_back);
        lv = (XListView) findViewById(R.id.comment_list);
        lv.setSmoothScrollbarEnabled(false);
        lv.setScrollBarStyle(XListView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Pull-to-refresh is off, so the list only loads more from the footer.
        lv.setPullRefreshEnable(false);
        contentTxtNum = (TextView)findViewById(R.id.comment_text_num);
        mLinearLayout = (LinearLayout) findViewById(R.id.linear_content_progress);
        editText = (EditText) findViewById(R.id.et_comment);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(contentTxtNum != null){
                    // The counter shows characters left out of 140; for example, 150 typed
                    // characters give -10, which is clamped to 0 and triggers a toast. The watcher
                    // only warns and does not cut the text.
                    int number = 140 - s.length();
                    if(number <= 0){
                        number = 0;
                    }
                    if(number == 140){ //当没有编辑的时候，发布时候回复的是评论文章。
                        type = 0;
                    }
                    contentTxtNum.setText(String.valueOf(number) + "字");
                    if(number == 0){
                        ToastUtil.show(ContentCommentActivity.this,"您已经输够140个字符");
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bt_publish = (Button)findViewById(R.id.bt_publish_content);
        bt_publish.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        /**
         * 新闻纯评论的header
         */
        initHeaderView();
        /**
         * 新闻纯评论list
         */
        lv.addHeaderView(headView);
        // Load-more stays on; onLoadMore and onRefresh both come back through
        // setXListViewListener(this).
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
    }

    private void initHeaderView() {
        // The header is inflated without a parent, because the list becomes its parent in
        // addHeaderView.
        headView = LayoutInflater.from(this).inflate(R.layout.head_view, null,false);
        iv_head = (ImageView) headView.findViewById(R.id.iv_head);
        tv_nickname = (TextView) headView.findViewById(R.id.tv_nickname);
        tv_explain = (TextView) headView.findViewById(R.id.tv_explain);
        iv_comment_count = (TextView) headView.findViewById(R.id.iv_comment_count);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        tv_title = (TextView) headView.findViewById(R.id.tv_title);
        tv_content = (TextView) headView.findViewById(R.id.tv_content);
        mWebView = (JhssWebView) headView.findViewById(R.id.content_webview);
        // Refreshes the app-wide no-picture flag from saved settings; in that mode the author
        // avatar is hidden.
        BaseApplication.noPicMode = UserInfoUtil.getInstanse(this).getNoPicMode();
        if (!BaseApplication.noPicMode) {
            iv_head.setVisibility(View.VISIBLE);
        } else {
            iv_head.setVisibility(View.GONE);
        }
    }

    /**
     * It can run twice, once for the cached talk and once for the fresh one, so it sets each
     * header view again rather than adding to it. Title and body are chosen by article_src.
     */
    private void inflateData(final TalkBean bean){
        backData();
        // authorId comes from backData(). Another user's talk shows the author's own profile, while the
        // current user's talk keeps the local profile already set by backData().
        if(!authorId.equals(UserInfoUtil.getInstanse(this).getUserId()))
        {
            tv_nickname.setText(bean.getNick_name());
            tv_explain.setText(bean.getUser_sign());
            imageUtil.headDownload(bean.getUser_pic(), iv_head, false);
        }

        // The time is shown only for a positive update_time; otherwise the previous text stays.
        if(bean != null && bean.getUpdate_time()>0){
            tv_time.setText(TimeUtil.parserTimeType2(bean.getUpdate_time()));
        }
        // Tapping the avatar opens the author's home page, passing the profile fields as strings.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContentCommentActivity.this,HomePageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("id",bean.getUser_id()+"");
                intent.putExtra("nickname",bean.getNick_name()+"");
                intent.putExtra("user_sign", bean.getUser_sign() + "");
                intent.putExtra("user_pic", bean.getUser_pic() + "");
                startActivity(intent);
            }
        });

        mLinearLayout.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        String content = bean.getTitle();
        // Source 1 renders the body in the WebView. The HTML is stored in articleInfo, which the
        // "news" JavaScript bridge receives in initWebView, before the template page loads.
        if(bean.getArticle_src() == 1){//新闻贴
            tv_title.setText(content);//大标题
            tv_content.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            articleInfo.content = articleUtil.addContentHtmlCode(bean.getContext());//新闻内容
            initWebView(client);
            mWebView.loadUrl(NEWS_CONTENT_DAY_TEMPLATE);
        }else if(bean.getArticle_src() == 2 && content != null){
            tv_title.setText("");
            tv_content.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            // Without LinkMovementMethod, the ClickableSpan below would not receive taps.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            String text = "#" + content + "#" + bean.getContext();
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            int startIndex = text.indexOf("#");
            int endIndex = content.toString().length();
            style.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(16, true), startIndex, endIndex + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ContentViewActivity.invotoReader(ContentCommentActivity.this, bean.getNews_channelid() + "", bean.getNews_id() + "", bean.getNews_createtime() + "", false);
                }
            }, startIndex, endIndex + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.forum_link_textcolor)), startIndex, endIndex+2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_content.setText(style);
        }else{
            tv_content.setText(bean.getContext());
        }
        // The praise view is looked up on each call. A praise recorded in the local DB marks the
        // bean before PraiseUtil receives it, together with the activity's plain handler.
        iv_good = (TextView)headView.findViewById(R.id.iv_good);
        iv_good.setText(bean.getUp_num()+"");
        if(GalDBHelper.getInstance(this).isPostZan(bean.get_id())){
            bean.setPraised();
        }
        PraiseUtil.initPraise(this,iv_good,bean,handler);
    }
    /**
     * When the template page reports 100% progress, this calls the page's initialize() script; the
     * client is passed to initWebView and set on the WebView.
     */
    private WebChromeClient client = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                mWebView.loadUrl("javascript: initialize()");
            }
        }
    };
    /**
     * Created in onCreate with the WebView and articleInfo; inflateData uses it to wrap the news
     * body in HTML.
     */
    ArticleUtil articleUtil ;
    ContentViewActivity.ArticleInfo articleInfo = new ContentViewActivity.ArticleInfo();
    Handler handler = new Handler();
    /**
     * Configures the header WebView for the news template: JavaScript on, the "news" bridge bound
     * to articleInfo, caching off, and navigation blocked.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(WebChromeClient client) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，只从网络获取数据。
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许脚本自动打开窗口
        mWebView.addJavascriptInterface(new JSBride4ForumNewsContent(this, articleInfo), "news");
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.clearCache(true);
        // Returning true for ACTION_MOVE consumes drags, so the WebView does not scroll by itself;
        // other touch actions pass through.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE ? true
                        : false;
            }
        });
        mWebView.setWebChromeClient(client);
        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true blocks loading of any URL the page navigates to, so the WebView stays
            // on the template.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }
    /**
     * Starts three loads for the talk id: a cache read on the executor, the talk request, and the
     * first page of comments.
     */
    private void initRequest(final String id){
        // Created on the main thread, so handleMessage and posted runnables run there; this
        // replaces the handler made in initData.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // COMPLETE comes from the cache reader; the bean is drawn only if it has an id
                    // by then, whether that came from the cache or from the network.
                    case COMPLETE:
                        if (bean != null && bean.get_id() != null) {
                            inflateData(bean);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        GalHttpRequest.executor.execute(new Runnable() {//前提：已用handler.
            @Override
            public void run() {
                // The cache read runs on the executor; contentRequest writes this cache after each
                // successful fetch.
                final OneTalk talkOne = (OneTalk) cacheFile.getCacheRootPojo(CacheFile.FORUM_CONTENT_CACHE, id);
                if (talkOne != null){
                    // The assignment is posted rather than done here, so bean is written only on
                    // the main thread; it is skipped when the network talk has already filled
                    // bean. Because it is posted before COMPLETE is sent to the same handler, the
                    // assignment runs first.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bean.get_id() == null) {//为空则赋值
                                bean = talkOne.getOneTalk();
                            }
                        }
                    });
                }
                // Sent whether or not a cached talk exists; with no cache and no network result
                // yet, the handler finds no id and draws nothing.
                mHandler.sendEmptyMessage(COMPLETE);
            }
        });

        contentRequest(id);
        commentListRequest(id, LOAD);
    }

    private void commentListRequest(String id, final int todo){
        HashMap<String, String> map = new HashMap<String, String>();
        final String userId = UserInfoUtil.getInstanse(this).getUserId();
        map.put("sessionid", UserInfoUtil.getInstanse(this).getBBSSessionId());
        map.put("userid", userId);
        map.put("talkid", id);
        map.put("start_limit", 0+"");
        map.put("end_limit", END_LIMIT+"");
        GalHttpRequest.requestWithURL(this, UrlStatic.getOneTalkCommentList, map)
                .startAsynRequestObject(OneTalkComment.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
                    @Override
                    public void objectLoaded(Object object) {
                        if( object == null ){
                            ToastUtil.showNetworkError(getApplicationContext());
                            return;
                        }
                        final OneTalkComment talkComment = (OneTalkComment) object;
                        // "0000" is the success status checked by every request in this class.
                        if("0000".equals(talkComment.getStatus())){
                            if(talkComment.getReplyList().size() > 0){
                                mLinearLayout.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                                replyList = talkComment.getReplyList();
                                comment_num = talkComment.getComment_num();
                                if(comment_num == 0)
                                {
                                    iv_comment_count.setText("("+comment_num+")");
                                }
                                iv_comment_count.setText("("+comment_num+")");
                                // The count is copied to bean so that finish can report it.
                                bean.setComment_num(comment_num);
                                adapter.setList(replyList);
                                adapter.notifyDataSetChanged();
                                // After a publish (REFRESH_list), the list jumps to the first
                                // comment, just below the header.
                                if(todo == REFRESH_list)
                                {
                                    lv.setSelection(lv.getHeaderViewsCount());//刷新后显示位置并不是从最下方开始
                                }
                            }
                            // A short page means no more comments, so the footer is hidden;
                            // refreshState then applies the same rule to replyList.
                            if(talkComment.getReplyList().size()<END_LIMIT){
                                lv.hideMore();
                            }
                            refreshState();
                            onLoad();
                        }else{
                            ToastUtil.showNetworkError(getApplicationContext());
                        }
                    }
                });
    }

    /**
     * Fetches the talk, draws it, and caches the response on the executor for the next open.
     */
    private void contentRequest(final String id){
        HashMap<String, String> map = new HashMap<String, String>();
        final String userId = UserInfoUtil.getInstanse(this).getUserId();
        map.put("sessionid", UserInfoUtil.getInstanse(this).getBBSSessionId());
        map.put("userid", userId);
        map.put("talkid", id);
        GalHttpRequest.requestWithURL(this, UrlStatic.getOneTalk, map)
                .startAsynRequestObject(OneTalk.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
                    @Override
                    public void objectLoaded(Object object) {
                        if( object == null ){
                            ToastUtil.showNetworkError(getApplicationContext());
                            return;
                        }
                        final OneTalk talkOne = (OneTalk) object;
                        if("0000".equals(talkOne.getStatus())){
                            // Replaces bean unconditionally, so the network talk wins over a
                            // cached one already shown; a success response without a talk leaves
                            // bean null.
                            bean = talkOne.getOneTalk();
                            if (bean != null) {
                                inflateData(bean);
                                //文章内容异步缓存
                                GalHttpRequest.executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        cacheFile.saveRootPojo(CacheFile.FORUM_CONTENT_CACHE, id, talkOne);
                                    }
                                });
                            }
                        }else{
                            ToastUtil.showNetworkError(getApplicationContext());
                        }
                    }
                });
    }
    /**
     * Order matters here: initview adds the header, initData sets the adapter and the first
     * handler, and initRequest replaces that handler before the requests start. The draft saved
     * offline under "comment" is put back into the edit box last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_comment_content);
        Log4JHSS.i(TAG, "comtentCommentActivity----------------------");
        Intent intent = getIntent();
        talkID = intent.getStringExtra("id_card");
        cacheFile = new CacheFile();
        initview();
        initData();
        initRequest(talkID);

        // articleUtil is built after initRequest; the COMPLETE message is processed only after
        // onCreate returns, so the handler sees articleUtil already set.
        articleUtil = new ArticleUtil(this, mWebView,articleInfo, null);
        // The draft store: onClick writes it when offline, and publishRequest clears it after a
        // successful post.
        sp = getSharedPreferences("conmmentContent",MODE_PRIVATE);
        contentT = sp.getString("comment", "");
        if(!TextUtils.isEmpty(contentT)){
            editText.setText(contentT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resolves the talk author's id into authorId, falling back to the current user. When they match,
     * the header shows the locally stored nickname, signature and avatar. This also runs on
     * onResume, so profile edits made elsewhere show up on return.
     */
    private void backData()
    {
        if(bean != null)
        {
            authorId = bean.getUser_id()+"";
        }
        if(authorId == null || "".equals(authorId))//authorId为空时的判断,如从新闻评论进，跳转至个人主页
        {
            UserInfoUtil instanse = UserInfoUtil.getInstanse(this);
            String userId = instanse.getUserId();
            authorId = userId;
        }
        if(authorId.equals(UserInfoUtil.getInstanse(this).getUserId()))
        {
            getLocalUserData();
            UserInfoUtil.getInstanse(this).setHeadIcon(iv_head);
            tv_nickname.setText(local_nickname);
            tv_explain.setText(local_userSign);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        backData();
    }

    @Override
    protected void onPause() {
        ToastUtil.cancle();
        super.onPause();
    }
    /**
     * Loads the current user's nickname and signature into local_nickname and local_userSign for
     * backData.
     */
    private void getLocalUserData(){
        UserInfoUtil instanse = UserInfoUtil.getInstanse(this);
        String userId = instanse.getUserId();
        local_nickname = instanse.getUserNickName(userId);
        local_userSign = instanse.getSelfSignature(userId);
    }

    /**
     * Sets a plain mHandler for delayed posts; initRequest, which runs next, replaces it with the
     * handler that also shows the cached talk.
     */
    private void initData(){
        // The adapter starts with the same list object as replyList; later lists are handed over
        // through setList.
        adapter = new MyAdapter(replyList,this);
        lv.setAdapter(adapter);
        mHandler = new Handler();
        curTime = System.currentTimeMillis();
        lv.setRefreshTime(TimeUtil.parserTime(curTime));
    }
    /**
     * Binds each Reply to a comment row and remembers the reply the user chose to answer, which
     * publishRequest reads through getSelection.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<Reply> replyList = null;
        /**
         * Set by a reply tap and null until then; it is not cleared after publishing, so the next
         * reply tap replaces it.
         */
        private Reply reply = null;
        private void setSelection(Reply reply) {
            this.reply = reply;
        }
        public Reply getSelection() {
            return reply;
        }
        public MyAdapter(List<Reply> replyList,Context context){
            this.replyList = replyList;
            this.context = context;
        }
        /**
         * Only swaps the reference; callers call notifyDataSetChanged afterwards.
         */
        public void setList(List<Reply> replyList){
            this.replyList = replyList;
        }
        @Override
        public int getCount() {
            return replyList.size();
        }
        /**
         * getItem and getItemId return null and 0; rows are read straight from replyList in
         * getView.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // A recycled row is reused only when it is a RelativeLayout, the type checked before
            // its ViewHolder tag is read; anything else gets a freshly inflated row.
            if(convertView != null && convertView instanceof RelativeLayout){
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }else{
                view = LayoutInflater.from(context).inflate(R.layout.list_comment, parent,false);
                holder = new ViewHolder();
                holder.rl_comment = (View) view.findViewById(R.id.rl_comment);
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_pic);
                holder.tv_clock = (ImageView) view.findViewById(R.id.tv_clock);
                holder.iv_comment = (ImageView) view.findViewById(R.id.iv_comment);
                holder.tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(holder);
            }
            UserInfoUtil instanse = UserInfoUtil.getInstanse(context);
            // Night mode is read on every bind, so rows pick up a mode change when they are
            // redrawn.
            boolean nightMode = instanse.getNightMode();
            if(nightMode){
                holder.rl_comment.setBackgroundResource(R.drawable.new_night_selector);
            }else{
                holder.rl_comment.setBackgroundResource(R.drawable.forum_day_selector);
            }
            final Reply reply = replyList.get(position);
            String master_name = reply.getMaster_name();
            holder.tv_nickName.setText(master_name);
            String master_pic = reply.getMaster_pic();
            imageUtil.headDownload(master_pic, holder.iv_icon, false);
            // A reply to another comment (slave_rid not -1 and a slave name present) shows
            // "回复name：text" with the prefix, up to and including the full-width colon, styled. For
            // example, name "abc" gives "回复abc：hi": startIndex is 0 and endIndex is 5, so the
            // spans cover 0..6.
            if(reply.getSlave_rid() != -1 && !"".equals(reply.getSlave_name())){
                String s = "回复"+reply.getSlave_name()+"："+reply.getContext();
                SpannableStringBuilder style = new SpannableStringBuilder(s);
                int startIndex = s.indexOf("回复");
                int endIndex = s.indexOf("：");
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.forum_link_textcolor)), startIndex, endIndex+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(new AbsoluteSizeSpan(14,true), startIndex, endIndex+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.tv_content.setText(style);
            }else{
                holder.tv_content.setText(reply.getContext());
            }
            Long create_time = reply.getCreate_time();
            holder.tv_time.setText(TimeUtil.parserTimeType2(create_time));
            // On a reply tap, type is set to 1 before setText, and the non-empty prefix stops the
            // text watcher from resetting it; the cursor goes after "回复name:". This prefix uses an
            // ASCII colon, unlike the row display.
            holder.iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = 1;
                    setSelection(reply);
                    head_txt = "回复"+reply.getMaster_name()+":";
                    editText.setText(head_txt);
                    editText.requestFocus();
                    editText.setSelection(head_txt.length());
                    showSoftInput(ContentCommentActivity.this, editText);
                }
            });
            // Tapping the avatar opens the commenter's home page with their profile fields as
            // strings.
            holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context,HomePageActivity.class);
                    intent.putExtra("id",reply.getMaster_id()+"");
                    intent.putExtra("nickname",reply.getMaster_name()+"");
                    intent.putExtra("user_sign", reply.getMaster_sign() + "");
                    intent.putExtra("user_pic", reply.getMaster_pic() + "");
                    context.startActivity(intent);
                }
            });
            return view;
        }
    }
    /**
     * Row views cached in the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView iv_comment;
        ImageView iv_icon;
        ImageView tv_clock;
        TextView titile;
        TextView tv_nickName;
        TextView tv_content;
        TextView tv_time;
        View rl_comment;
    }

    @Override
    public void pageImgLoad(int current, int total) {

    }

    /**
     * Shows the time stored in initData, not the current time.
     */
    @Override
    public void refreshTime() {
        lv.setRefreshTime(TimeUtil.parserTime(curTime));
    }
    /**
     * For a non-empty list, the footer is shown only for a full page of END_LIMIT. A null list
     * hides the list; an empty list is shown with no footer.
     */
    protected void refreshState() {
        if(replyList != null && replyList.size()>0){
            lv.setVisibility(View.VISIBLE);
            if(replyList.size() < END_LIMIT){
                lv.hideMore();
            }else{
                lv.showMore();
            }
        }else if(replyList ==  null){
            lv.setVisibility(View.GONE);
        }else{
            lv.setVisibility(View.VISIBLE);
            lv.hideMore();
        }
    }
    /**
     * Appends one page starting at offset start. With no network, it shows the load error and
     * undoes the startNum step from onLoadMore before any request is sent.
     */
    protected void moreDataRequest(String start,String talkid){
        HashMap<String, String> map = new HashMap<String, String>();
        final String userId = UserInfoUtil.getInstanse(this).getUserId();
        map.put("sessionid",UserInfoUtil.getInstanse(this).getBBSSessionId());
        map.put("userid", userId);
        map.put("talkid", talkid);
        map.put("start_limit",start);
        map.put("end_limit", END_LIMIT+"");
        if(!PhoneUtils.getNetIsVali(this)){
            ToastUtil.showNoNetwork(this);
            lv.ShowLoadError();
            startNum--;
            return;
        }
        GalHttpRequest.requestWithURL(this, UrlStatic.getOneTalkCommentList, map)
                .startAsynRequestObject(OneTalkComment.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
                    @Override
                    public void objectLoaded(Object object) {
                        if( object == null ){
                            ToastUtil.showNetworkError(getApplicationContext());
                            startNum--;
                            onLoad();
                            return;
                        }
                        final OneTalkComment talkComment = (OneTalkComment) object;
                        if("0000".equals(talkComment.getStatus())){
                            if(talkComment.getReplyList().size() > 0){
                                List<Reply> addList = talkComment.getReplyList();
                                // Appends in place; replyList is already the adapter's list, so
                                // setList hands over the same object.
                                replyList.addAll(addList);
                                adapter.setList(replyList);
                                adapter.notifyDataSetChanged();
                            }
                            if(talkComment.getReplyList().size() < END_LIMIT){
                                lv.hideMore();
                            }
                        }else{
                            // A non-success status undoes the page step, so the next load-more
                            // asks for the same offset.
                            startNum--;
                            lv.ShowLoadError();
                        }
                        onLoad();
                    }
                });
    }
    /**
     * After 200 ms, resets paging and reloads the first page; pull refresh is disabled in
     * initview.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNum = 0;
                commentListRequest(talkID, REFRESH);//评论列表刷新一页
            }
        }, 200);
    }
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNum++;
                String number = String.valueOf(startNum * 20);
                moreDataRequest(number,talkID);
            }
        },200);
    }
    /**
     * Ends both the refresh and the load-more states of the list.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }
    /**
     * What-code sent by the cache reader in initRequest; because it is a constant, it can serve as
     * a case label.
     */
    private final int COMPLETE = 102;
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.bt_publish_content:
                // When offline, the trimmed text is saved as a draft and nothing is sent; onCreate
                // restores the draft next time.
                if(!PhoneUtils.getNetIsVali(this)){
                    sp.edit().putString("comment", editText.getText().toString().trim())
                            .commit();
                    ToastUtil.show(this, R.string.not_network_notice);
                }else{
                    // Text that is only whitespace counts as empty.
                    if(editText.getText().toString().trim().length() == 0){
                        ToastUtil.show(this,"请输入评论内容");
                    }else{
                        publishRequest();
                    }
                }
                break;
        }
    }
    /**
     * Posts the comment with the user's profile fields. Type 0 sends a talk-level comment with -1
     * and empty reply targets; type 1 targets the selected reply. The button stays disabled until
     * the response arrives.
     */
    private void publishRequest() {
        bt_publish.setEnabled(false);
        showProgressDialog("", "正在发布...");
        hideSoftInput(this,editText);
        UserInfoUtil instanse = UserInfoUtil.getInstanse(this);
        final String userId = instanse.getUserId();
        String userNickName = instanse.getUserNickName(userId);
        String selfSignature = instanse.getSelfSignature(userId);
        String context = editText.getText().toString().trim();
        String headerUrl = instanse.getHeaderUrl(userId);
        String username = instanse.getUsername();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("nickName", userNickName);
        map.put("userPic", headerUrl);
        map.put("userSign",selfSignature);
        map.put("userName",username);
        //type为0纯评论，type为1回复评论
        if(type == 0){
            map.put("be_uid",-1+"");
            map.put("be_uname","");
            map.put("talkid", bean.get_id()+"");
            map.put("slave_rid",-1+"");
        }else {
            // A reply needs the reply chosen in the adapter; without one, no request is sent and
            // the button is re-enabled.
            Reply select = adapter.getSelection();
            if(select != null){
                map.put("be_uid",select.getMaster_id()+"");
                map.put("be_uname",select.getMaster_name());
                map.put("talkid", select.getArticle_id()+"");
                map.put("slave_rid",select.get_id()+"");
            }else{
                bt_publish.setEnabled(true);
                return;
            }

            // 去掉"回复xxx:"前缀，昵称按原文匹配
            String[] split = context.split(Pattern.quote(head_txt));
            context = split.length > 0 ? split[split.length-1] : "";
        }
        GalHttpRequest request = GalHttpRequest.requestWithURL(this, UrlStatic.commentTalk, map);
        try {
            // The text is sent as a separate POST value, UTF-8 bytes encoded by XmlBase64, rather
            // than in map.
            request.putPostValue("context", XmlBase64.encode(context.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.startAsynRequestObject(RootPojo.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {
            @Override
            public void objectLoaded(Object object) {
                ContentCommentActivity.this.dismissProgressDialog();
                bt_publish.setEnabled(true);
                if( object == null ){
                    ToastUtil.show(ContentCommentActivity.this,"发布失败");
                    return;
                }
                RootPojo response = (RootPojo)object;
                if("0000".equals(response.getStatus())){
                    // On success, the mode returns to plain comment, the draft is cleared, and the
                    // first page is fetched again with REFRESH_list so the new comment shows.
                    type = 0;
                    if(!TextUtils.isEmpty(editText.getText().toString().trim())){
                        sp.edit().putString("comment", "").commit();
                    }
                    // Clearing the text also fires the text watcher, which sets type to 0 as well.
                    editText.setText("");
                    hideSoftInput(ContentCommentActivity.this,editText);
                    ToastUtil.show(getApplicationContext(),response.getMessage());
                    startNum = 0;
                    commentListRequest(talkID, REFRESH_list);//评论列表重新获取
                }else{
                    // Failures show the server status and message, separated by a tab.
                    ToastUtil.show(getApplicationContext(),response.getStatus()+"\t"+response.getMessage());
                }
            }
        });
    }
    /**
     * Before closing, reports the talk's id, praise and comment counts and the praised flag to the
     * app's observer so other screens can update; talkID must parse as a long here.
     */
    @Override
    public void finish() {
        if (bean != null && bean.getComment_num() != null && !StringUtil.isEmpty(talkID)) {
            InfoChangeObserver.ChangedInfo changedInfo = new InfoChangeObserver.ChangedInfo();
            changedInfo.put("id_card", Long.parseLong(talkID));
            changedInfo.put("praise_num", bean.getPraiseNum());
            changedInfo.put("comment_num", bean.getComment_num().toString());
            changedInfo.put("is_praised", bean.isPraisedbyMe());
            BaseApplication.self.getInfoChangeObserver().notifyChanged(InfoChangeObserver.RegType.post, changedInfo);
        }
        super.finish();
    }

    /**
     * Opens the talk of that id (from says which list opens it; this screen does not read it).
     */
    public static void start(Context context, String talkId, int from) {
        Intent intent = new Intent(context, ContentCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("id_card", talkId);
        context.startActivity(intent);
    }

    /**
     * Same as start; from is passed through unchanged.
     */
    public static void launch(Context context, String talkId, int from) {
        start(context, talkId, from);
    }
}
