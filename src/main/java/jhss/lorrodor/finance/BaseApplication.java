/*
 * Holds process-wide state for the app. onCreate loads conf.properties from the assets into a
 * static Properties object, which the many static host getters read. It then publishes itself
 * through the static fields application, self and instance and starts a few helpers. Screens
 * register through addActivity and removeActivity, which keep a strong list and a pruned list of
 * weak references, and finishAllExceptMainTab walks the strong list. Public flags and static mode
 * switches carry UI state between screens, and a logout is announced on the inherited controlBus.
 */
package jhss.lorrodor.finance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.util.IOUtils;
import com.facebook.stetho.Stetho;
import com.welrara.base.CommonActivity;
import com.welrara.base.CommonApplication;
import com.welrara.base.util.PhoneUtils;
import jhss.lorrodor.finance.util.Log4JHSS;
import com.welrara.base.util.StringUtil;
import com.welrara.toolkit.ChannelUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jhss.lorrodor.finance.event.UserStateEvent;
import jhss.lorrodor.finance.stockmarket.StockMarketLoader;
import jhss.lorrodor.finance.util.ApkPathUtil;
import jhss.lorrodor.finance.util.InfoChangeObserver;
import jhss.lorrodor.finance.util.ReleasePreference;
import jhss.lorrodor.finance.util.UpdateManager;
import jhss.lorrodor.finance.util.component.AppComponent;
import jhss.lorrodor.finance.util.component.impl.DefaultAppComponent;
import jhss.lorrodor.finance.util.store.DataStore;
import jhss.lorrodor.finance.util.store.DefaultDataStore;
import jhss.lorrodor.finance.util.sync.DataSyncerBase;
import jhss.lorrodor.finance.util.sync.impl.DataSyncer;
import jhss.lorrodor.finance.view.ViewClickListener;

@SuppressLint("NewApi")
public class BaseApplication extends CommonApplication {
    /**
     * The tag is the runtime class's simple name, so a subclass logs under its own name.
     */
    private final String tag = getClass().getSimpleName();
    public static BaseApplication application = null;

    /**
     * A static list, so it outlives every activity and is shared process-wide.
     */
    public static List<ViewClickListener> clickListeners = new ArrayList<ViewClickListener>();
    public boolean favoritesUpdated = false;
    public boolean giftSelected = true;
    public BaseActivity currentActivity;
    public boolean broadcast = false;
    public boolean shareStock = false;
    /**
     * Strong references in registration order; the list is created in onCreate and is null before
     * that.
     */
    public ArrayList<Activity> activities;
    public boolean shareStockEditCache = false;
    public boolean showSearchOnJump = false;
    public boolean showForwardSuccessOnJump = false;
    public boolean canScanQrCode = false;
    public int medalChangeCount = 0;

    public static BaseApplication instance = null;
    /** This application under its own type (CommonApplication.self is the same object). */
    public static BaseApplication self = null;

    /** The older code's preference files: first-run flags, and the splash picture's address. */
    public static final String LONGIN_DB = "longin_db";
    public static final String LONGIN_URL = "longin_url";
    /** Night mode, no-picture mode and a 2G connection, as the settings set them. */
    public static boolean nightMode = false;
    public static boolean noPicMode = false;
    public static boolean is2G = false;

    public boolean newsTabSelected = false;
    public boolean userFlag = false;
    public boolean mainTabCreated = false;
    public boolean appStarted = false;
    public boolean loginFlag = false;
    public boolean reloadFlag = false;
    public boolean loggedIn = false;
    public int versionCode;
    public UpdateManager updateManager = new UpdateManager();
    private final InfoChangeObserver infoChangeObserver = new InfoChangeObserver();
    public ApkPathUtil apkPathUtil = new ApkPathUtil();
    /** The releases whose download the user cancelled, and those he chose to ignore. */
    public ReleasePreference cancelUpdatePreference = new ReleasePreference("cancelled");
    public ReleasePreference ignoreUpdatePreference = new ReleasePreference("ignored");

    /**
     * The config is null until loadConfig runs in onCreate, so no getter may be called earlier.
     */
    private static Properties config;
    /**
     * Caches that getAk and getChannelId fill on first use and then return unchanged.
     */
    private static String ak;
    private static String channelId;//渠道ID

    /**
     * Like most getters here, this trims the configured value, so a key missing from
     * conf.properties throws NullPointerException; getHost is the variant that returns null
     * instead.
     */
    public static String getFundHelpWapIp() {
        return config.getProperty("fund_help_wap_ip").trim();
    }

    public static String getMiuiWapIp() {
        return config.getProperty("MIUI_wap_ip").trim();
    }

    public static String getAsteroidAddress() {
        return config.getProperty("asteroid_address").trim();
    }

    public static boolean isNetworkConnected(Context context) {
        return PhoneUtils.isNetAvailable();
    }

    public static boolean isNetworkConnected() {
        return PhoneUtils.isNetAvailable();
    }

    /**
     * This returns null until onCreate has assigned application.
     */
    public static Context getContext() {
        return application;
    }

    public InfoChangeObserver getInfoChangeObserver() {
        return infoChangeObserver;
    }

    /** A new page of a news channel (layout view1), for a TabView of the news home. */
    public View getTabView() {
        return LayoutInflater.from(this).inflate(R.layout.view1, null, false);
    }

    /** The news server of the older URL templates ({ip}). */
    public static String getIp() {
        return getCmsIp();
    }

    /** The server of the fund pages and the statistics. */
    public static String getServerHost() {
        return getFundDetailIp();
    }

    /** Whether the address is a page of that server, the only pages given a script bridge or the session. */
    public static boolean isServerPage(String url) {
        return getServerHost().equals(Uri.parse(url).getAuthority());
    }

    /** A host of conf.properties by its key, or null. */
    public static String getHost(String key) {
        String host = config.getProperty(key);
        return host == null ? null : host.trim();
    }

    public static String getPayTypes() {
        return config.getProperty("pay_types").trim();
    }

    /**
     * If conf.properties cannot be opened or parsed, the process exits after Slog.setEndTime. The
     * stream is closed in finally on both paths, and Stetho starts only after the config has
     * loaded, because it reads deploy_status.
     */
    private void loadConfig() {
        config = new Properties();
        InputStream in = null;
        try {
            in = getAssets().open("conf.properties");        //从流中加载数据
            config.load(in);
        } catch (Exception e) {
            e.fillInStackTrace();
            Slog.setEndTime();
            System.exit(0);
        } finally {
            IOUtils.close(in);
        }
        initStetho();
    }

    /**
     * 打开chrome 调试
     */
    private void initStetho() {
        // Debugging hooks are installed only when deploy_status parses to 1; a non-numeric value
        // throws from getDeployStatusCode.
        if (1 == getDeployStatusCode()) {
            Stetho.initialize(Stetho.newInitializerBuilder(BaseApplication.this).enableDumpapp(Stetho.defaultDumperPluginsProvider(this)).enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this)).build());
        }
    }

    public static String getUserIp() {
        return config.getProperty("user_ip").trim();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static String getCmsIp() {
        return config.getProperty("cms_ip").trim();
    }

    public static String getMsgIp() {
        return config.getProperty("msg_ip").trim();
    }

    public static String getMncgIp() {
        return config.getProperty("mncg_ip").trim();
    }

    public static String getQuoteIp() {
        return config.getProperty("quote_ip").trim();
    }

    public static String getQuoteMarketIp() {
        return config.getProperty("quote_market_ip").trim();
    }

    public static String getPicIp() {
        return config.getProperty("pic_ip").trim();
    }

    public static String getBbsIp() {
        return config.getProperty("bbs_ip").trim();
    }

    public static String getLogIp() {
        return config.getProperty("log_ip").trim();
    }

    public static String getInfoIp() {
        return config.getProperty("info_ip").trim();
    }

    public static String getXingeIp() {
        return config.getProperty("xinge_ip").trim();
    }

    //获取部署状态
    public static String getDeployStatus() {
        return config.getProperty("deploy_status").trim();
    }

    //安装包ak
    public static String getAk() {

        // On first use the result is built from the configured ak: characters 0 to 5 and 9 onward
        // are kept, and the channel id replaces the three characters between them. For example, a
        // 15-character value gives its first 6, the channel id, then its last 6. The configured
        // value needs at least nine characters, an empty one throws IllegalArgumentException, and
        // the merged result is written back into config.
        if (StringUtil.isEmpty(ak)) {
            String originalAk = config.getProperty("ak").trim();
            if (!StringUtil.isEmpty(originalAk)) {
                String ak5 = originalAk.substring(0, 6);
                String ak6 = originalAk.substring(9, originalAk.length());
                String ak2 = getChannelId();
                ak = ak5 + ak2 + ak6;

                if (!StringUtil.isEmpty(ak)) {
                    config.setProperty("ak", ak);
                }
            } else {
                throw new IllegalArgumentException("原始包ak为空");

            }
        }
        // This logs at error level on every call, including when the value comes from the cache.
        Log.e("BaseApplication", "ak===" + ak);
        return ak;
    }


    //获取渠道ID
    public static String getChannelId() {
        // The channel comes from ChannelUtil using the application context and is copied into
        // config under current_channel_id. If it is still empty, the value already in
        // conf.properties under that key is used.
        if (StringUtil.isEmpty(channelId)) {
            channelId = ChannelUtil.getChannel(application);

            if (!StringUtil.isEmpty(channelId)) {
                config.setProperty("current_channel_id", channelId);
            }
        }

        if (StringUtil.isEmpty(channelId)) {
            channelId = config.getProperty("current_channel_id").trim();
        }
        Log.e("BaseApplication", "channel===" + channelId);
        return channelId;
    }

    public static boolean isFirstMarket() {
        // Returns true only on an exact match with the channel id; a missing first_market_id key
        // throws.
        String first_market_id = config.getProperty("first_market_id").trim();
        return getChannelId().equals(first_market_id);

    }

    public static String getPayAddress() {
        return config.getProperty("pay_address").trim();
    }

    public static String getToolsIp() {
        return config.getProperty("tools_ip").trim();
    }

    public static String getFundIp() {
        return config.getProperty("fund_ip").trim();
    }

    public static String getFcenterIp() {
        return config.getProperty("fcenter_ip").trim();
    }

    public static String getOauthCallbackIp() {
        return config.getProperty("OauCallBack_ip").trim();
    }

    public static String getFundDetailIp() {
        return config.getProperty("fund_detail_ip").trim();
    }


    public BaseActivity getCurrentBaseActivity() {
        return currentActivity;
    }

    public void setCurrentBaseActivity(BaseActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public int getDeployStatusCode() {
        // A non-numeric deploy_status throws NumberFormatException.
        return Integer.valueOf(config.getProperty("deploy_status").trim());
    }

    public void addActivity(BaseActivity activity) {
        // ArrayList allows duplicates, so adding the same activity twice stores it twice, and
        // removeActivity then drops only one copy.
        activities.add(activity);
        synchronized (activityReferences) {

            // 移除已失效的引用
            {
                // The loop runs backward so that removing index i does not shift entries that have
                // not been visited yet.
                for (int i = activityReferences.size() - 1; i >= 0; i--) {
                    WeakReference<Activity> weakRef = activityReferences.get(i);
                    if (weakRef == null || weakRef.get() == null) {
                        activityReferences.remove(i);
                    }

                }
            }

            activityReferences.add(new WeakReference<Activity>(activity));
        }
    }

    /**
     * This walks from newest to oldest over the size taken before the loop and calls finish on
     * everything except MainTabActivity instances.
     */
    public void finishAllExceptMainTab() {
        ArrayList<Activity> list = application.activities;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Activity activity = list.get(size - 1 - i);
            if (activity instanceof MainTabActivity) {

            } else {
                activity.finish();
            }
        }
    }

    public void removeActivity(BaseActivity activity) {
        // This removes the activity only from the strong list; its weak reference is pruned on a
        // later addActivity once it has been collected.
        activities.remove(activity);
    }

    public void cleanAllNotifications() {
        Intent intent = new Intent();
        // A plain broadcast with this action; it has an effect only if a receiver for the action
        // is registered.
        intent.setAction("com.welrara.lorrodor.cleanAllNotification");
        sendBroadcast(intent);

    }

    public ArrayList<WeakReference<Activity>> activityReferences;

    /**
     * Field initialisers run in declaration order, so dataStore already exists when it is passed
     * to DataSyncer.
     */
    public DataStore dataStore = new DefaultDataStore();
    public DataSyncerBase dataSyncer = new DataSyncer(dataStore);
    public AppComponent appComponent = new DefaultAppComponent();

    /**
     * 获取sd卡路径
     */
    @Override
    public String getSDPath() {
        File sdDir = null;
        // When external storage is mounted its root is returned; otherwise a path under the data
        // directory ending in the package name is returned.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            return sdDir.toString();
        } else {
            sdDir = Environment.getDataDirectory();// 获取跟目录
            return sdDir + "/data/jhss.lorrodor.finance";
        }
    }

    @Override
    public CommonActivity getCurrentActivity() {
        return this.getCurrentBaseActivity();
    }

    /** The user logged out: the screens that listen hear it. */
    public void onExit() {
        loggedIn = false;
        // loggedIn is cleared before the event is posted.
        controlBus.post(new UserStateEvent(true));
    }

    /** After a logout: no login is held, and screens reload their data. */
    public void resetState() {
        loginFlag = false;
        reloadFlag = true;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // loadConfig must come first, because the static getters and initStetho depend on config.
        loadConfig();
        // 初始化列表
        activities = new ArrayList<Activity>();
        activityReferences = new ArrayList<WeakReference<Activity>>();
        // 设置成员变量的值
        application = this;
        self = this;
        try {
            // If the lookup fails, versionCode keeps its default of 0 and the failure is only
            // logged.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log4JHSS.e(tag, "versionCode: " + e);
        }
        Log4JHSS.v(tag, "onCreate");

        LayoutInflater.from(getApplicationContext());
        // 把创建的Application保存
        BaseApplication.instance = this;
        // These helpers are started last, after application, self and instance have been set.
        new PraiseHelper().init();
        new StockMarketLoader();

    }


}
