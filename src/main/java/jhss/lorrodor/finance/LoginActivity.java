/*
 * Shows a login screen that signs a user in with a username and password or through a third-party
 * authorization provided by the ThirdPartLoginActivity base, then chains more requests before
 * closing. A password login posts to ApiUrls.LOGIN and saves the result. Third-party results
 * arrive in onAuthComplete and post to ApiUrls.THIRD_LOGIN. Both paths then run fetchUserInfo,
 * loadBuyFundInfo and onLoginSuccess in turn, which runs any pending action, posts
 * LoginEvent2(true) and finishes. The static pendingAction is shared between the caller and the
 * screen: launchWithAction sets it and onDestroy clears it. LoginHandler turns messages from the
 * auth callbacks into progress-dialog changes, and a popup offers cached account names for the
 * username field.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.common.pojo.LoginMall;
import com.welrara.lorrodor.common.pojo.ThirdLoginMall;
import com.welrara.lorrodor.statistic.Slog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.database.UserNameCache;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.session.AppSessionManager;
import jhss.lorrodor.finance.fund.pojo.BuyFundInfoBean;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.UserInfo;
import jhss.lorrodor.finance.set.PhoneRegisterActivity;
import jhss.lorrodor.finance.util.KeyboardUtil;
import jhss.lorrodor.finance.util.PopupUtil;

public class LoginActivity extends ThirdPartLoginActivity {
    /**
     * Action to run once login succeeds. It is static so that the caller of launchWithAction can
     * store it before this activity exists. A later launchWithAction call overwrites it.
     */
    private static Runnable pendingAction;
    @AndroidView(R.id.loading_userName_edit)
    EditText userNameEdit;
    @AndroidView(R.id.loading_passWord_edit)
    EditText passwordEdit;
    @AndroidView(R.id.loading_btn_forget_pwd)
    Button forgetPwdButton;
    @AndroidView(R.id.loginBtn)
    Button loginButton;
    @AndroidView(R.id.speakBtn)
    Button speakButton;
    @AndroidView(R.id.image_del_account)
    ImageView clearAccountButton;
    @AndroidView(R.id.image_del_pwd)
    ImageView clearPasswordButton;
    @AndroidView(R.id.loading_register)
    Button registerButton;
    @AndroidView(R.id.layout_show_pop)
    LinearLayout accountPopupLayout;
    @AndroidView(R.id.btn_show_pop)
    ImageButton showPopupButton;
    @AndroidView(R.id.linear_eidt)
    LinearLayout editLayout;
    @AndroidView(R.id.weixin)
    TextView weixinView;
    @AndroidView(R.id.weibo)
    TextView weiboView;
    @AndroidView(R.id.qzone)
    TextView qzoneView;
    @AndroidView(R.id.orTopLayout)
    FrameLayout orTopLayout;
    @AndroidView(R.id.orBottomLayout)
    FrameLayout orBottomLayout;
    /**
     * Filled from the tag of the chosen popup row and passed to ForgetPwActivity. The adapter sets
     * that tag to the account name, so it holds the displayed name, or "" if no row was picked.
     */
    private String selectedUserId = "";
    boolean popupShowing = false;
    /**
     * Dialog text that onResume shows while pendingAuth is set. onEvent switches it between the
     * "logging in" text and this default.
     */
    private String authHintText = "请求授权信息...";
    private LoginHandler handler;
    private PopupWindow accountPopup;
    private List<String> accountNames;
    private AccountListAdapter accountAdapter;
    private ListView accountListView;
    /**
     * Read from the "type" extra, defaulting to 0. In removeAccounts, 0 shows orTopLayout and
     * hides speakButton, 1 shows orBottomLayout, and any other value leaves the layout's own
     * visibility.
     */
    private int loginType;
    private TitleBar confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(BaseApplication.application);
        handler = new LoginHandler(this);
        // The SDK is initialised and platforms are set up before the content view, so auth
        // callbacks can be registered before any button is usable.
        initPlatforms(true);
        setContentView(R.layout.activity_login);
        // loginType has to be read before removeAccounts, which picks the visible layout from it.
        loginType = getIntent().getIntExtra("type", 0);
        removeAccounts();
        bindFocusListener();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void checkLogin(Context context, Runnable runnable) {
        // Passes an empty feature id. Either the runnable runs at once or it waits for a
        // successful login.
        launchWithAction(context, "", runnable);
    }

    /**
     * When UserDataManager already reports a login, the runnable runs synchronously on the caller.
     * Otherwise it is parked in pendingAction and the screen opens, and onLoginSuccess runs it
     * later.
     */
    public static void launchWithAction(Context context, String featureId, Runnable runnable) {
        UserDataManager userDataManager = UserDataManager.getInstance();
        if (userDataManager.isLoggedIn())
            runnable.run();
        else {
            pendingAction = runnable;
            LoginActivity.launch(context);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static slot on destroy means an action left behind by a cancelled or closed
        // screen is never run by a later login.
        pendingAction = null;
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onEvent(BaseEvent event) {
        if (event instanceof LoginEvent2) {
            if (((LoginEvent2) event).loggedIn) {
                finish();
            } else {
                Log.e("WXEntryActivity", "onEvent..fail-----------");
                if (((LoginEvent2) event).loggingIn) {
                    pendingAuth = true;
                    authHintText = "登录中...";
                } else {
                    pendingAuth = false;
                    authHintText = "请求授权信息...";
                    dismissProgressDialog();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, with the currently focused view. The event is still passed
        // to super, so taps keep working after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = this.getCurrentFocus();
            KeyboardUtil.hideKeyboardIfNeeded(this, view, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the popup list once. If accountnames is null, only the ListView is made and
     * accountPopup keeps its previous value. Popup height is half the edit layout's height per
     * row, using integer division: a 201 px layout with 3 names gives 100 * 3 = 300 px. The width
     * is the username field's parent plus 8 px.
     */
    private void showAccountList(List<String> accountnames) {
        accountListView = new ListView(this);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag is the name TextView set in getView, and that TextView's tag is
                // the account name string.
                TextView tmp = (TextView) view.getTag();
                userNameEdit.setText(tmp.getText());
                userNameEdit.setSelection(userNameEdit.getText().length());
                selectedUserId = (String) tmp.getTag();
                // Picking a row resets the toggle state and the arrow icon before the popup is
                // dismissed.
                popupShowing = false;
                showPopupButton.setBackgroundResource(R.drawable.pull_icon);
                if (accountPopup != null) {
                    accountPopup.dismiss();
                }
            }
        });

        accountListView.setCacheColorHint(0);
        accountListView.setVerticalScrollBarEnabled(false);
        accountListView.setBackgroundResource(R.drawable.edit_bg_bottom);
        accountListView.setDivider(null);
        if (accountnames != null) {
            userNameEdit.clearFocus();
            accountAdapter = new AccountListAdapter(this, accountnames);
            accountListView.setAdapter(accountAdapter);
            // The final true makes the popup focusable, so it takes touches before the screen
            // behind it.
            accountPopup = new PopupWindow(accountListView, ((RelativeLayout) userNameEdit.getParent()).getWidth() + 8, (editLayout.getHeight() / 2) * accountnames.size(), true);
            PopupUtil.configure(accountPopup);
            accountPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            accountPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            accountPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
        }
    }

    private void bindFocusListener() {
        // Only the focused field can show its clear button, and only if it holds non-blank text.
        // The other field's button is hidden. Leaving the username field re-shows the password's
        // clear button when the password is non-blank.
        userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isfocus) {
                if (!isfocus) {
                    if (!TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                        clearPasswordButton.setVisibility(View.VISIBLE);
                    }
                    clearAccountButton.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(userNameEdit.getText().toString().trim())) {
                        clearAccountButton.setVisibility(View.VISIBLE);
                    }
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * One listener is shared by every button and dispatches on the view id. It is built with 500
     * and overrides onOneClick rather than onClick.
     */
    OnOneOffClickListener clickListener = new OnOneOffClickListener(500) {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.loading_btn_forget_pwd:
                    ForgetPwActivity.start(LoginActivity.this, selectedUserId);
                    break;
                case R.id.loading_register:
                    Slog.event("375");
                    PhoneRegisterActivity.start(LoginActivity.this);
                    break;
                case R.id.speakBtn:
                    cancelLogin();
                    break;
                case R.id.loginBtn:
                    // The && short-circuits. checkNetwork runs only after the fields pass, so an
                    // empty field is reported before a missing network. Each check shows its own
                    // toast.
                    if (validateInput() && checkNetwork()) {
                        showDialog(getString(R.string.loginToast));
                        loginByPassword(userNameEdit.getText().toString(), passwordEdit.getText().toString(), "login");
                    }
                    break;
                case R.id.image_del_account:
                    userNameEdit.setText("");
                    break;
                case R.id.image_del_pwd:
                    passwordEdit.setText("");
                    break;
                case R.id.layout_show_pop:
                case R.id.btn_show_pop:
                    toggleAccountPopup();
                    break;
                case R.id.weibo:
                    // Each third-party button checks the network first and returns before logging
                    // its Slog event, so offline taps are not counted.
                    if (!PhoneUtils.isNetAvailable()) {
                        ToastUtil.show("您当前网络不给力哦");
                        return;
                    }
                    Slog.event("371");
                    authSinaWeibo(true);
                    break;
                case R.id.weixin:
                    if (!PhoneUtils.isNetAvailable()) {
                        ToastUtil.show("您当前网络不给力哦");
                        return;
                    }
                    Slog.event("374");
                    startWechatAuth("jhss_wechat_login", true);
                    break;
                case R.id.qzone:
                    if (!PhoneUtils.isNetAvailable()) {
                        ToastUtil.show("您当前网络不给力哦");
                        return;
                    }
                    Slog.event("370");
                    authQZone(true);
                    break;
            }
        }
    };

    /**
     * Adapter for the account popup. Its constructor is private, so only the enclosing activity
     * creates it. lineImage is a scratch field reset on every getView call.
     */
    public static class AccountListAdapter extends BaseAdapter {
        private final List<String> accounts;
        private ImageView lineImage;
        private final Context context;

        private AccountListAdapter(Context context, List<String> accounts) {
            this.accounts = accounts;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Row count equals the list size. The popup height in showAccountList is computed from
            // the same count.
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given one. The name TextView is stored as the row's tag on
         * inflation, so reused rows skip that lookup. The divider line is hidden only on the last
         * row: with 3 accounts, rows 0 and 1 show it and row 2 does not.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater factory = LayoutInflater.from(context);
                convertView = factory.inflate(R.layout.login_auto_item, parent, false);
                lineImage = (ImageView) convertView.findViewById(R.id.login_line);
                lineImage = (ImageView) convertView.findViewById(R.id.login_line);
                convertView.setTag(convertView.findViewById(R.id.login_auto_item_name));
            }
            lineImage = (ImageView) convertView.findViewById(R.id.login_line);
            if (position == accounts.size() - 1) {
                lineImage.setVisibility(View.INVISIBLE);
            } else {
                lineImage.setVisibility(View.VISIBLE);
            }
            TextView textView = (TextView) convertView.getTag();
            textView.setText(accounts.get(position));
            // Storing the name as the TextView's tag is what onItemClick reads back into
            // selectedUserId.
            textView.setTag(accounts.get(position));
            textView.setTextColor(context.getResources().getColor(R.color.edit_content));
            return convertView;
        }

    }

    /**
     * The first call builds the popup from accountNames. If the cached names have not loaded yet,
     * the popup stays null and nothing appears. Later calls reuse the same popup and list. In both
     * branches the keyboard is hidden first and the popup is shown 200 ms later, giving the
     * keyboard time to close.
     */
    private void toggleAccountPopup() {
        if (accountPopup == null) {
            PhoneUtils.showKeyBoard(false, userNameEdit, this);
            showAccountList(accountNames);
            final RelativeLayout parentLayout = (RelativeLayout) userNameEdit.getParent();
            popupShowing = true;

            if (accountPopup != null) {
                // On dismiss, the keyboard is restored for the username field and the arrow icon
                // and popupShowing are reset.
                accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        PhoneUtils.showKeyBoard(true, userNameEdit, LoginActivity.this);
                        popupShowing = false;
                        showPopupButton.setBackgroundResource(R.drawable.pull_icon);
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed run re-checks the popup and finishing state, since the
                        // screen may close during the 200 ms wait.
                        if (accountPopup != null && !isFinishing()) {
                            // The x offset aligns the popup with the parent's left edge: a parent
                            // padding of 16 px gives -4 - 16 = -20. The y offset is 2 px. Focus
                            // and outside-touch settings made here stay on the popup for later
                            // toggles.
                            accountPopup.showAsDropDown(userNameEdit, -4 + (parentLayout == null ? 0 : -parentLayout.getPaddingLeft()), 2);
                            accountPopup.setFocusable(true);
                            accountPopup.setOutsideTouchable(true);
                        }
                    }
                }, 200);
            }

        } else {
            PhoneUtils.showKeyBoard(false, userNameEdit, this);
            final RelativeLayout parentLayout = (RelativeLayout) userNameEdit.getParent();
            popupShowing = true;

            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    PhoneUtils.showKeyBoard(true, userNameEdit, LoginActivity.this);
                    popupShowing = false;
                    showPopupButton.setBackgroundResource(R.drawable.pull_icon);
                }
            });

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (accountPopup != null && !isFinishing())
                        accountPopup.showAsDropDown(userNameEdit, -parentLayout.getPaddingLeft() - 4, 2);

                }
            }, 200);
        }

    }

    /**
     * Closes the screen without logging in. It marks login as skipped and posts
     * LoginEvent2(false), so listeners see a failed login.
     */
    private void cancelLogin() {
        finish();
        UserDataManager.getInstance().setLoginSkipped(true);
        BaseApplication.application.controlBus.post(new LoginEvent2(false));
    }

    /**
     * Loads the cached usernames asynchronously. A null result or list becomes an empty list, and
     * the popup trigger is shown only when at least one name exists. It then wires every button to
     * clickListener, attaches clear-button helpers to both fields and applies the loginType
     * layout.
     */
    public void removeAccounts() {
        UserNameCache.loadUserNames(new BaseActivity.LoadCallback<UserNameCache.UserNamesWrapper>() {
            @Override
            public void onLoaded(UserNameCache.UserNamesWrapper result) {
                if (result != null)
                    accountNames = result.list;

                if (accountNames == null)
                    accountNames = new ArrayList<String>();
                if (accountNames.size() > 0)
                    accountPopupLayout.setVisibility(View.VISIBLE);
                else
                    accountPopupLayout.setVisibility(View.GONE);
            }

        });

        // Builds the title bar with a title, a button text and the value 3, and initialises it.
        confirmDialog = new TitleBar(this, "登录", "确定", 3);
        confirmDialog.init();
        registerButton.setOnClickListener(clickListener);
        accountPopupLayout.setOnClickListener(clickListener);
        showPopupButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        forgetPwdButton.setOnClickListener(clickListener);
        clearAccountButton.setOnClickListener(clickListener);
        clearPasswordButton.setOnClickListener(clickListener);
        weixinView.setOnClickListener(clickListener);
        weiboView.setOnClickListener(clickListener);
        qzoneView.setOnClickListener(clickListener);
        speakButton.setOnClickListener(clickListener);
        PhoneUtils.showDellButton(userNameEdit, clearAccountButton, true);
        PhoneUtils.showDellButton(passwordEdit, clearPasswordButton, true);
        if (loginType == 0) {
            orTopLayout.setVisibility(View.VISIBLE);
            orBottomLayout.setVisibility(View.GONE);
            speakButton.setVisibility(View.GONE);
        }

        if (loginType == 1) {
            orTopLayout.setVisibility(View.GONE);
            orBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses the foreground, for example when a
        // third-party auth screen opens.
        PhoneUtils.showKeyBoard(false, userNameEdit, this);
    }

    @Override
    public void onResume() {
        // pendingAuth comes from the base class and is set by onEvent. On returning from an auth
        // app, the dialog is re-shown with the current hint, or closed if no auth is pending.
        if (pendingAuth) {
            showDialog(authHintText);
        } else {
            dismissProgressDialog();
        }
        super.onResume();
    }

    private String getAvatarUrl(HashMap<String, Object> map) {
        // Reads the avatar URL from the "avatar_large" key of the auth result map.
        return map.get("avatar_large").toString();
    }

    private String getQqAvatarUrl(HashMap<String, Object> map) {
        // Reads the avatar URL from the "figureurl_qq_2" key of the auth result map.
        return map.get("figureurl_qq_2").toString();
    }

    @Override
    public void onAuthCancel(Platform platform, int action) {
        Log.e("WXEntryActivity", "onThirdPartCancel..");
        // Cancel and error are both routed through the handler with the same text. The handler
        // only dismisses the dialog.
        Message.obtain(handler, LoginHandler.CANCEL_LOADING_DIALOG, "授权失败").sendToTarget();
    }

    @Override
    public void onAuthError(Platform platform, int action, Throwable throwable) {
        Log.e("WXEntryActivity", "onThirdPartError..");
        Message.obtain(handler, LoginHandler.CANCEL_LOADING_DIALOG, "授权失败").sendToTarget();
    }

    @Override
    public void onAuthComplete(Platform platform, int action, HashMap<String, Object> map) {
        // A null platform is ignored. For a valid platform, the dialog switches to the login text
        // and the avatar key is chosen by platform id: id 2 reads "figureurl_qq_2", id 3 reads
        // "avatar_large", and any other id sends a null avatar. The stored user id, the platform
        // id as a string, the user name and the token are then sent to loginByThirdPart.
        if (platform != null) {
            if (platform.isValid()) {
                Message.obtain(handler, LoginHandler.REFRESH_LOADING_DIALOG, getString(R.string.loginToast)).sendToTarget();
                String avatarUrl = null;
                switch (platform.getId()) {
                    case 2:
                        avatarUrl = getQqAvatarUrl(map);
                        break;

                    case 3:
                        avatarUrl = getAvatarUrl(map);
                        break;
                }
                loginByThirdPart(platform.getDb().getUserId(), String.valueOf(platform.getId()), platform.getDb().getUserName(), avatarUrl, platform.getDb().getToken());
            } else {
                Message.obtain(handler, LoginHandler.CANCEL_LOADING_DIALOG, "授权失败").sendToTarget();
            }
        }
    }

    /**
     * Holds the activity only weakly and drops messages once the activity is gone or finishing.
     * REFRESH_LOADING_DIALOG with no text falls back to the reading-data dialog.
     */
    static class LoginHandler extends BaseActivity.WeakActivityHandler<LoginActivity> {
        public static final int CANCEL_LOADING_DIALOG = 0;
        public static final int REFRESH_LOADING_DIALOG = 1;

        public LoginHandler(LoginActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity mActivity = activityRef.get();
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case CANCEL_LOADING_DIALOG:
                    mActivity.dismissProgressDialog();
                    if (msg.obj != null) {
                    }
                    break;
                case REFRESH_LOADING_DIALOG:
                    if (msg.obj == null) {
                        mActivity.showReadingDataProgressDialog();
                    } else {
                        mActivity.showDialog(msg.obj.toString());
                    }
                    break;
            }
        }
    }

    /**
     * The server receives the username, the password and a fixed flag of "-1". On success the
     * login is saved and the username recorded for the popup, and the progress dialog stays open
     * while fetchUserInfo continues the chain. A failed response closes the dialog and shows the
     * server's message.
     */
    public void loginByPassword(final String username, final String pwd, String flag) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("userpwd", pwd);
        params.put("flag", "-1");
        HttpRequest request = HttpRequest.create(ApiUrls.LOGIN, params);
        Slog.logon();
        request.execute(LoginMall.class, new ResponseCallback<LoginMall>() {
            @Override
            public void onSuccess(LoginMall response) {
                if (response.isSucceed()) {
                    UserDataManager.saveLoginInfo(response, username, pwd, false);
                    UserNameCache.recordRecentUser(username);
                    response.pwd = pwd;
                    fetchUserInfo();
                } else {
                    if (!isFinishing())
                        dismissProgressDialog();
                    ToastUtil.show(response.message);
                }
            }

            @Override
            public void onError(RootPojo rootPojo, Throwable e) {
                if (!isFinishing())
                    dismissProgressDialog();
                // The dialog is closed before the base error handling runs, so any message it
                // shows is not hidden behind the dialog.
                super.onError(rootPojo, e);
            }

            @Override
            public void onFailed() {
                if (!isFinishing())
                    dismissProgressDialog();
                ToastUtil.showRequestFailed();
            }
        });
    }

    /**
     * 登录传递的参数包含ak
     */
    public void loginByThirdPart(final String openid, final String type, final String username, final String headPic, final String token) {
        final String ak = UserDataManager.getAk();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("openid", openid);
        params.put("ak", ak);
        params.put("type", type);
        params.put("token", token);
        HttpRequest.create(ApiUrls.THIRD_LOGIN, params).execute(ThirdLoginMall.class,
                new ResponseCallback<ThirdLoginMall>() {
                    @Override
                    public void onSuccess(ThirdLoginMall response) {
                        // The dialog is closed before the outcome is checked, so the user-info and
                        // fund requests that follow a success run with no dialog. An unsuccessful
                        // response ends with no message.
                        dismissProgressDialog();
                        if (response.isSucceed()) {
                            UserDataManager.saveLoginInfo(response, response.username, response.password, false);
                            // 获取用戶信息
                            fetchUserInfo();
                        }
                    }

                    @Override
                    public void onError(RootPojo rootPojo, Throwable e) {
                        dismissProgressDialog();
                        // For a non-empty type and status "1010", the third-party identity is
                        // handed to BindingActivity, along with the openid, avatar, nickname and
                        // token, and this screen finishes. The base error handling still runs
                        // afterwards.
                        if (!StringUtil.isEmptyExtra(type)) {
                            if (rootPojo != null && "1010".equals(rootPojo.status)) {
                                Log.e("WXEntryActivity", "跳转到绑定界面.BindingActivity..");
                                Intent intent = new Intent(LoginActivity.this, BindingActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("openid", openid);
                                intent.putExtra("headpic", headPic);
                                intent.putExtra("nickname", username);
                                intent.putExtra("token", token);
                                startActivity(intent);
                                finish();
                            }
                        }
                        super.onError(rootPojo, e);
                    }

                    @Override
                    public void onFailed() {
                        dismissProgressDialog();
                        super.onFailed();
                    }

                });
    }

    /**
     * The username is checked before the password. With both empty, only the username toast shows
     * and focus goes there. Only when both are filled is the keyboard hidden.
     */
    public boolean validateInput() {
        boolean result = true;
        String userName = userNameEdit.getText().toString();
        String userPwd = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.show("请输入用户名");
            userNameEdit.requestFocus();
            result = false;
        } else if (TextUtils.isEmpty(userPwd)) {
            passwordEdit.requestFocus();
            ToastUtil.show("请输入密码");
            result = false;
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        }
        return result;
    }

    public boolean checkNetwork() {
        boolean result = true;

        // Offline shows the standard no-network toast and returns false. Otherwise the result
        // stays true.
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
            return false;
        }

        return result;
    }

    /**
     * Posts an empty parameter map. A successful reply allows fund buying, an unsuccessful reply
     * or an error disallows it, and all three then mark the user logged in and call
     * onLoginSuccess. onFailed only closes the dialog, so the screen stays open with the login
     * already saved.
     */
    public void loadBuyFundInfo() {

        HashMap<String, String> params = new HashMap<String, String>();

        HttpRequest httpRequest = HttpRequest.fromUrl(ApiUrls.BUY_FUND_INFO);
        httpRequest.getRequest().setPostData(params);
        httpRequest.execute(BuyFundInfoBean.class, new ResponseCallback<BuyFundInfoBean>() {
            @Override
            public void onSuccess(
                    BuyFundInfoBean info) {
                if (!LoginActivity.this.isFinishing()) {
                    dismissProgressDialog();
                }
                if (info.isSucceed())
                    UserDataManager.getInstance().setCanBuyFund(true);
                else
                    UserDataManager.getInstance().setCanBuyFund(false);
                UserDataManager.getInstance().setLoggedIn(true);
                onLoginSuccess();
            }

            @Override
            public void onError(RootPojo rootPojo, Throwable e) {
                if (!LoginActivity.this.isFinishing()) {
                    dismissProgressDialog();
                }
                UserDataManager.getInstance().setCanBuyFund(false);
                UserDataManager.getInstance().setLoggedIn(true);
                onLoginSuccess();
            }

            @Override
            public void onFailed() {
                super.onFailed();

                if (!LoginActivity.this.isFinishing()) {
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * 获取用户基本信息
     */
    private void fetchUserInfo() {
        // When offline, the progress dialog is closed and a toast shown. The login already saved
        // stays, but the screen does not finish.
        if (!PhoneUtils.isNetAvailable()) {
            if (!LoginActivity.this.isFinishing()) {
                dismissProgressDialog();
            }
            ToastUtil.showRequestFailed();
        } else {
            // On success the phone number is stored before loadBuyFundInfo runs. An unsuccessful
            // reply shows the server message and stops the chain, so onLoginSuccess is not
            // reached.
            HttpRequest.create(ApiUrls.USER_INFO, new HashMap<String, String>()).execute(UserInfo.class,
                    new ResponseCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo response) {
                            if (response.isSucceed()) {
                                UserDataManager.getInstance().setPhone(response.phone);
                                loadBuyFundInfo();
                            } else {
                                if (!LoginActivity.this.isFinishing()) {
                                    dismissProgressDialog();
                                }
                                ToastUtil.show(response.message);
                            }
                        }

                        @Override
                        public void onError(RootPojo rootPojo, Throwable e) {
                            if (!LoginActivity.this.isFinishing()) {
                                dismissProgressDialog();
                            }
                            super.onError(rootPojo, e);
                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            if (!LoginActivity.this.isFinishing()) {
                                dismissProgressDialog();
                            }
                        }
                    });
        }
    }

    /**
     * The pending action runs first, while this screen is still open, then the logged-in flag is
     * set, LoginEvent2(true) is posted and the session is told of the login. pendingAction is not
     * cleared here. It is cleared by onDestroy after finish.
     */
    private void onLoginSuccess() {
        if (pendingAction != null)
            pendingAction.run();
        UserDataManager.getInstance().setLoggedIn(true);
        BaseApplication.application.controlBus.post(new LoginEvent2(true));
        AppSessionManager.onLogin();
        finish();
    }

}
