/*
 * Shows the user's feedback history in a list under a header with customer-service contact
 * details, and lets the user dial the service number or open DoFeedBackActivity to send new
 * feedback. onCreate builds the header, list and title bar and then creates the LocalCache;
 * loading starts when applyNightModeTheme calls loadData. loadData first reads a cached
 * MyOpinionInfo on HttpRequest.taskExecutor and posts it to the adapter, then asks the server for
 * the list. A non-empty server result replaces the list, is written back to the cache under a
 * per-user key, and sets serverListShown so a slower cache read cannot overwrite it.
 */
package jhss.lorrodor.finance.set;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.LocalCache;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.MyOpinionBean;
import jhss.lorrodor.finance.pojo.MyOpinionInfo;
import jhss.lorrodor.finance.view.ViewClickListener;

public class FeedBackNewActivity extends ModeChangeActivity implements View.OnClickListener {
    TitleBar titleBar;
    /** 根view */
    View rootView;
    /** 服务mm布局 */
    View serviceLayout;
    /** 服务mm */
    TextView serviceText;
    /** 联系电话 */
    TextView phoneNumberText;
    /** QQ */
    TextView qqText;
    /** 邮箱 */
    TextView emailText;
    /** serviceRootView */
    View serviceRootView;

    ImageView topIcon;
    ImageView soidIcon;

    /**
     * Loaded once in initHeaderView and shared by the adapter and the header's top image.
     */
    BitmapDrawable serviceIcon;

    private ListView feedbackList;
    /** 没有意见时的提示 */
    private TextView noIdeaText;
    private TextView phoneCallText;
    /**
     * Created in initHeaderView with an empty list; cached and server results both reach the list
     * through setData.
     */
    private FeedBackAdapter adapter;
    /**
     * Filled from the cache on the executor thread, and only when still null, so the cache is read
     * at most once while it holds a value.
     */
    private MyOpinionInfo opinionInfo;
    /**
     * Created in onCreate after the views, and must exist before loadData runs, since both the
     * cache read and the cache write use it.
     */
    private LocalCache cache;
    /** Set on the UI thread once the server list has been shown. */
    private boolean serverListShown;

    /**
     * 1.加载本地数据,就做好第一步的显示
     * <p/>
     * 2.网络获取数据
     */
    private void loadData() {
        // The cache read comes first so stored feedback can be shown while the network request is
        // still pending.
        loadCachedOpinion();
        fetchOpinions();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackNewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 加载本地缓存的意见信息
     */
    private void loadCachedOpinion() {
        // The cache read runs on the executor, and the adapter update is posted through
        // BaseApplication.application.handler instead of being made on that thread.
        HttpRequest.taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (opinionInfo == null) {
                    // The key is the user id plus "-feedback", the same key and first argument
                    // fetchOpinions uses when it writes, so each user reads back only their own
                    // list.
                    opinionInfo = (MyOpinionInfo) cache.get(3,
                            UserDataManager.getInstance().getUserId() + "-feedback");
                    if (opinionInfo != null && opinionInfo.getResult() != null)
                        BaseApplication.application.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the server reply was applied first, the older cached list is
                                // dropped here instead of replacing it.
                                if (!serverListShown) {
                                    adapter.setData(opinionInfo.getResult());
                                }
                            }
                        });
                }

            }
        });

    }
    /**
     * Must run before initTitleBar, which sets text on phoneCallText found in this header.
     */
    private void initHeaderView() {
        serviceIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.customer_service_icon);
        adapter = new FeedBackAdapter(this, new ArrayList<MyOpinionBean>(), serviceIcon);
        View serviceView = View.inflate(getApplicationContext(), R.layout.service_mm, null);
        topIcon = (ImageView) serviceView.findViewById(R.id.image_top_contentIcon);
        topIcon.setImageDrawable(serviceIcon);
        soidIcon = (ImageView) serviceView.findViewById(R.id.icon_soid);
        serviceRootView = serviceView.findViewById(R.id.mmRootView);
        serviceLayout = serviceView.findViewById(R.id.mmLayout);
        serviceText = (TextView) serviceView.findViewById(R.id.text_service_mm);
        phoneNumberText = (TextView) serviceView.findViewById(R.id.phoneText);
        qqText = (TextView) serviceView.findViewById(R.id.feelbook_qq);
        emailText = (TextView) serviceView.findViewById(R.id.feelbook_email);

        feedbackList = (ListView)findViewById(R.id.feedback_list);
        noIdeaText = (TextView) findViewById(R.id.tv_no_idea);
        phoneCallText = (TextView) serviceView.findViewById(R.id.feelbook_phone);
        phoneCallText.setOnClickListener(this);
        // The header is added before setAdapter, which older ListView versions require.
        feedbackList.addHeaderView(serviceView);
        feedbackList.setAdapter(adapter);
    }

    private void initTitleBar() {
        rootView = findViewById(R.id.rootView);
        // The right button opens DoFeedBackActivity with request code 4652, the same code
        // onActivityResult checks.
        titleBar = new TitleBar(this, getString(R.string.feedback), getString(R.string.feedback_want), 4);
        titleBar.rightButton.setOnClickListener(new ViewClickListener(this) {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(FeedBackNewActivity.this, DoFeedBackActivity.class);
                startActivityForResult(intent, 4652);
            }
        });
        // Shows the about_phone string underlined and coloured plus a fixed suffix; the dial
        // intent in onClick uses about_phone alone.
        phoneCallText.setText(Html.fromHtml("<U><font color='#e0650b'>" + getString(R.string.about_phone)
                + "</font></U>"
                + "转8008"));
    }

    /**
     * 获取意见
     */
    private void fetchOpinions() {
        // With no network only a toast is shown, and whatever the cache already put in the list
        // stays.
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
        } else {
            // The dialog is closed by isActive, which onSuccess calls.
            showDialog(getString(R.string.readData));
            HttpRequest.create(ApiUrls.MY_OPINIONS, (HashMap<String, String>) null).send(MyOpinionInfo.class, new ResponseCallback<MyOpinionInfo>() {
                @Override
                public void onSuccess(final MyOpinionInfo info) {
                    if (isActive()) {
                        List<MyOpinionBean> list = info.getResult();
                        // A null or empty result changes nothing: the cached list stays on screen,
                        // noIdeaText keeps its state and the cache is not overwritten.
                        if (list != null && list.size() != 0) {
                            HttpRequest.taskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Only a non-empty result is stored, written off the callback
                                    // thread.
                                    cache.put(3,
                                            UserDataManager.getInstance().getUserId() + "-feedback", info);
                                }
                            });
                            if (list.size() > 0) {
                                noIdeaText.setVisibility(View.GONE);
                                // Set before setData so a cache post that runs later sees it and
                                // skips its older data.
                                serverListShown = true;
                                adapter.setData(list);
                            }
                        }
                    }
                }

                @Override
                public boolean isActive() {
                    // When the activity is finishing, false is returned and the reply is ignored
                    // without touching any view.
                    if (isFinishing()) {
                        return false;
                    }
                    // isActive doubles as the place where the progress dialog is closed.
                    dismissProgressDialog();
                    return true;
                }

            });
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void applyNightModeTheme() {
        // In this class, this is the only caller of loadData.
        loadData();
        titleBar.applyTheme();

        if (serviceIcon != null) {
            // The header avatar switches to person_head_bg only once serviceIcon has been loaded.
            soidIcon.setImageResource(R.drawable.person_head_bg);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void applyPicModeTheme() {
        super.applyPicModeTheme();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches only when DoFeedBackActivity returns hasCommit true; a cancelled screen or a
        // result without data leaves the list as it is.
        if (requestCode == 4652 && data != null
                && data.getBooleanExtra("hasCommit", false)) {// 反馈意见页面提交之后获取返回值
            fetchOpinions();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feelbook_phone:
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("tel:" + getString(R.string.about_phone)));
                    // ACTION_DIAL only opens a dialer with the number filled in; if no app handles
                    // it, ActivityNotFoundException becomes a toast.
                    intent.setAction(Intent.ACTION_DIAL);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show("打电话软件不存在");
                }
                break;

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        findViewById(R.id.feedback_new_group).setVisibility(View.VISIBLE);
        initHeaderView();
        initTitleBar();
        // Created after the views are built and before any load uses it.
        cache = new LocalCache();
        sideSlide = true;
        sideSlideBack(feedbackList);

    }
    @Override
    protected void onResume() {
        super.onResume();
    }



}
