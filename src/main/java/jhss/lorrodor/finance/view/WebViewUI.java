/*
 * Hosts a web page in a WebViewFragment and links that page's JavaScript bridge to a share sheet.
 * The static launch helpers pack the URL and display flags into an Intent. onCreate reads them
 * back, prefers the Intent's data URI over the "url" extra, copies the values into the fragment's
 * arguments and attaches the fragment. setupListeners must run after the fragment, bridge and
 * ShareHelper exist: the page announces its buttons and per-platform share content through the
 * bridge, and a platform picked in the share sheet is then shared with that stored content. Key
 * presses and activity results go to the fragment first.
 */
package jhss.lorrodor.finance.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.news.WebViewListener;
import jhss.lorrodor.finance.push.PushIntentFactory;
import jhss.lorrodor.finance.tip.TipLyScrollActivity;
import jhss.lorrodor.finance.web.ShareHelper;
import jhss.lorrodor.finance.web.ShareInfoFromWebBean;
import jhss.lorrodor.finance.web.WebViewJsInterface;

/**
 * WebView 视图控制器
 */
public class WebViewUI extends BaseActivity {

    /**
     * Set by the launch helpers that check the caller's type. Because it is static, it reflects
     * whichever of those launches ran last, and launchSimple leaves it unchanged.
     */
    public static boolean fromTipScroll = false;
    private WebViewFragment webFragment;
    private WebViewJsInterface jsInterface;
    protected ShareHelper webHelper;
    /**
     * Extra text passed to ShareHelper with each share; a value StringUtil treats as empty is sent
     * as an empty string.
     */
    private String shareText;
    /**
     * Set when a platform is picked in the share sheet and cleared when the page reloads.
     */
    private boolean shareInProgress = false;
	/**
	 * Maps the action names a page sends through addPermissions to numeric codes. actionCode looks
	 * names up here, and code 2 decides whether the share button is shown.
	 */
	protected static final HashMap<String, Integer> actionCodes = new HashMap<>();
    /**
     * Latest per-platform share content sent by the page; it stays null until the page sends some.
     */
    private ShareInfoFromWebBean shareInfo;
    protected static final SparseArray<String> labelsById = new SparseArray<>();
    protected SparseArray<Boolean> checkedStates = new SparseArray<>();

    static {

		actionCodes.put("refresh", 1);
		actionCodes.put("share", 2);
		actionCodes.put("forward", 3);
        labelsById.put(1, "刷新");
        labelsById.put(2, "分享");
        labelsById.put(3, "");
	}
    /**
     * Connects three callbacks, so webHelper, jsInterface and webFragment must already be built,
     * as onCreate does before calling this.
     */
    private void setupListeners() {

        webHelper.setShareItemListener(new ShareHelper.ShareItemListener() {

            @Override
            public void onShareItemClick(String platForm) {
            	// Marked even when no share content has arrived yet; in that case the click does
            	// nothing else.
            	shareInProgress = true;

                if (shareInfo != null) {
                    ShareInfoFromWebBean.PlatformShareInfo shareInfoByPlatform = shareInfo.getShareInfoByPlatform(platForm);
                    // The page may give content for only some platforms; a platform it left out,
                    // or a name outside the five known ones, yields null here.
                    if (shareInfoByPlatform == null) {
                        ToastUtil.show("获取该平台分享信息失败");
                    } else {
                        webHelper.setShareContent(shareInfoByPlatform.link, shareInfoByPlatform.shareLogo, shareInfoByPlatform.title, shareInfoByPlatform.description, StringUtil.isEmpty(shareText) ? "" : shareText);
                        webHelper.shareToPlatform(platForm);
                    }
                }
            }
        });

        jsInterface.setWebViewListener(new WebViewListener() {
            @Override
            public void onPermissionsAdded(String top) {
                // The page sends a comma-separated list. For example, "refresh,share" gives codes
                // 1 and 2, so the share button is shown, while "refresh,forward" hides it. Names
                // must match exactly, so " share" with a leading space maps to -1.
                String[] parames2 = top.split(",");
				boolean showShare = false;
				for (String value : parames2) {
					if (actionCode(value) == 2) {
						showShare = true;
					}
				}
				// Runs on every announcement, so a later list without share hides a button that an
				// earlier list showed.
				webFragment.showShareButton(showShare);
            }

            @Override
            public void onShareInfoReceived(ShareInfoFromWebBean shareMessageBean) {
                // JSON that failed to parse arrives here as null and is dropped, so any earlier
                // content is kept.
                if (shareMessageBean != null) {
                    shareInfo = shareMessageBean;
                }
			}
        });

        webFragment.setReloadListener(new WebViewFragment.ReloadListener() {
            @Override
            public void onReload() {
				// Skipped while the activity is finishing. shareInfo is not cleared, so content
				// from the previous page stays until the reloaded page sends its own.
				if (!isFinishing()) {
                    webHelper.reset();
                    shareInProgress = false;
				}
			}
        });
    }

	/**
	 * Starts this activity with every display option given explicitly, with zoom always off. If
	 * the caller is a TipLyScrollActivity, the static fromTipScroll flag is set before the start.
	 */
	public static void launchFull(Context context, String url, String title,
			String rightBtnText, boolean finishOnBackPressed,
			boolean isShowBottomBar, final boolean isShowShareButton,
			final boolean isShowCloseButton,
			final boolean titleBtnPressedIsFinish) {
		Intent intent = new Intent(context, WebViewUI.class);
		if (context instanceof TipLyScrollActivity) {
			setFromTipScroll(true);
		} else {
			setFromTipScroll(false);
		}
		intent.putExtra("url", url);
		intent.putExtra("isShowBottomBar", isShowBottomBar);
		intent.putExtra("title", title);
		intent.putExtra("rightBtnText", rightBtnText);
		intent.putExtra("zoom", false);
		intent.putExtra("finishOnBackPressed", finishOnBackPressed);
		intent.putExtra("isShowShareButton", isShowShareButton);
		intent.putExtra("isShowCloseButton", isShowCloseButton);
		intent.putExtra("titleBtnPressedIsFinish", titleBtnPressedIsFinish);
		context.startActivity(intent);
	}

	/**
	 * Like launchFull but without share, close or right-button options, so onCreate falls back to
	 * its defaults: share and close hidden, and title buttons finishing the page.
	 */
	public static void launchWithTitle(Context context, String url,
			String title, boolean finishOnBackPressed, boolean isShowBottomBar) {
		Intent intent = new Intent(context, WebViewUI.class);
		if (context instanceof TipLyScrollActivity) {
			setFromTipScroll(true);
		} else {
			setFromTipScroll(false);
		}
		intent.putExtra("url", url);
		intent.putExtra("isShowBottomBar", isShowBottomBar);
		intent.putExtra("title", title);
		intent.putExtra("zoom", false);
		intent.putExtra("finishOnBackPressed", finishOnBackPressed);
		context.startActivity(intent);
	}

	/**
	 * The single flag sets the bottom bar, the hideAllBar extra, back-press finishing and the
	 * share button together; fromTipScroll is not touched here.
	 */
	public static void launchSimple(Context context, String url,
			boolean finishOnBackPressed) {

		Intent intent = new Intent(context, WebViewUI.class);
		intent.putExtra("url", url);
		intent.putExtra("isShowBottomBar", finishOnBackPressed);
		intent.putExtra("title", "");
		intent.putExtra("zoom", false);
		intent.putExtra("hideAllBar", finishOnBackPressed);
		intent.putExtra("finishOnBackPressed", finishOnBackPressed);
		intent.putExtra("isShowShareButton", finishOnBackPressed);
		context.startActivity(intent);
	}

	public static void setFromTipScroll(boolean fromTipScroll) {
		WebViewUI.fromTipScroll = fromTipScroll;
	}

	public static String emptyIfNull(String caption) {
		return caption == null ? "" : caption;
	}

	/**
	 * Returns the mapped code, or -1 for a name StringUtil treats as empty or one missing from
	 * actionCodes. The assignment inside the condition does the lookup only for a non-empty name,
	 * so "share" gives 2 and "close" gives -1.
	 */
	public int actionCode(String action) {
		Integer actionCode = -1;
		if (StringUtil.isEmpty(action)
				|| (actionCode = actionCodes.get(action)) == null) {
			actionCode = -1;
		}
		return actionCode;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the fragment receive results that come back through this
        // activity, such as the image picked from the chooser the bridge's openCamera starts.
        webFragment.handleActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When PushIntentFactory handles the intent, onCreate returns here and none of the layout,
        // fragment, bridge or ShareHelper below is set up.
        if (PushIntentFactory.handleIntent(this)) {
            return;
        }

        setContentView(R.layout.webview_ui);

        webFragment = new WebViewFragment();
        jsInterface = new WebViewJsInterface(this);

        Intent intent = getIntent();

        Uri data = intent.getData();
        boolean finishOnBackPressed = intent.getBooleanExtra("finishOnBackPressed", true);
        boolean isShowBottomBar = intent.getBooleanExtra("isShowBottomBar", true);
        // Defaults to true and is handed to the fragment under the key showAllBar.
        boolean hideAllBar = intent.getBooleanExtra("hideAllBar", true);
        String rightBtnText = intent.getStringExtra("rightBtnText");
        String title = emptyIfNull(intent.getStringExtra("title"));

        // Extras missing from the intent take these defaults, so launchers set only what differs;
        // for example, launchWithTitle never sets hasRefresh, so refresh stays on.
        boolean hasRefresh = getIntent().getBooleanExtra("hasRefresh", true);
        boolean zoom = intent.getBooleanExtra("zoom", true);
        boolean verticalScroll = intent.getBooleanExtra("vertical_scroll", true);
        // 是否点击向上的箭头或关闭按钮finish
		boolean titleBtnPressedIsFinish = intent.getBooleanExtra(
				"titleBtnPressedIsFinish", true);

		boolean isShowShareButton = intent.getBooleanExtra(
				"isShowShareButton", false);
		boolean isShowCloseButton = intent.getBooleanExtra(
                "isShowCloseButton", false);


        String url = null;
        // A data URI on the intent takes precedence over the "url" extra; with neither present,
        // the fragment gets an empty URL.
        if (data != null) {
            url = data.toString();
        } else {
            url = emptyIfNull(intent.getStringExtra("url"));
        }

        Bundle args = new Bundle();
        args.putBoolean("finishOnBackPressed", finishOnBackPressed);
        args.putBoolean("isShowBottomBar", isShowBottomBar);
        args.putBoolean("showAllBar", hideAllBar);
        args.putBoolean("hasRefresh", hasRefresh);
        args.putBoolean("verticalScroll", verticalScroll);
        args.putBoolean("zoom", zoom);
        args.putBoolean("isShowShareButton", isShowShareButton);
        args.putBoolean("isShowCloseButton", isShowCloseButton);
		args.putBoolean("titleBtnPressedIsFinish", titleBtnPressedIsFinish);
        args.putString("rightBtnText", rightBtnText);
        args.putString("webTitle", title);
        args.putString("url", url);
        // Bundle.putSerializable requires the bridge to be Serializable. This is the same instance
        // that setupListeners gives its listener.
        args.putSerializable("webViewJsInterface", jsInterface);

        webFragment.setArguments(args);
        // replace targets fl_container from the layout set above, so setContentView must come
        // first.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, webFragment).commit();

        webHelper = new ShareHelper(this);
		setupListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only keys the fragment does not consume reach the default handling.
        return webFragment.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
