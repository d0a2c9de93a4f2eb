/*
 * Password settings screen with rows to change the login password, change or recover the trade
 * password, and turn on or edit a gesture password. One ViewClickListener dispatches row clicks by
 * view id, so initClickHandler must run before initViews attaches it to the rows. The
 * trade-password rows and their dividers appear only when the user has a trade account, and the
 * edit-gesture row is visible only while a gesture password is enabled. Gesture state is read from
 * UserDataManager at creation and again in onRestart, after the gesture editor returns; any
 * UserStateEvent closes the screen.
 */
package jhss.lorrodor.finance.communicationcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrara.base.autowire.AndroidView;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.SlidButton;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.UserStateEvent;
import jhss.lorrodor.finance.fund.security.FundSecurityHelper;
import jhss.lorrodor.finance.gesturepwd.GestureEditActivity;
import jhss.lorrodor.finance.set.AlterPwdActivity;
import jhss.lorrodor.finance.set.ModifyTransactionActivity;
import jhss.lorrodor.finance.set.RetrievePwdActivity;
import jhss.lorrodor.finance.view.ViewClickListener;

/**
 * Password management page containing 5 sections
 * 密码管理主界面，从上往下共五个区域
 */
public class PasswordManagerActivity extends ModeChangeActivity {
    // 标题栏
    private TitleBar titleBar;

    // 修改登录密码区域
    @AndroidView(R.id.rlt_change_login_password)
    private RelativeLayout changeLoginPwdLayout;

    // 修改交易密码区域
    @AndroidView(R.id.rlt_transaction_password)
    private RelativeLayout transactionPwdLayout;

    // 找回交易密码区域
    @AndroidView(R.id.rlt_retrieve_password)
    private RelativeLayout retrievePwdLayout;

    // 手势密码开关
    @AndroidView(R.id.sbn_gesture_password)
    private SlidButton gestureSwitch;

    // 修改手势密码区域
    @AndroidView(R.id.rlt_modify_gesture)
    private RelativeLayout modifyGestureLayout;

    // 分割线
    @AndroidView(R.id.iv_line01)
    private ImageView line1;

    // 分割线
    @AndroidView(R.id.iv_line02)
    private ImageView line2;

    // 分割线
    @AndroidView(R.id.iv_line04)
    private ImageView line4;

    /**
     * Shared click handler for the four rows; null until initClickHandler runs.
     */
    private ViewClickListener clickHandler;

    private void initClickHandler() {
        clickHandler = new ViewClickListener(this) {

            @Override
            public void onViewClick(View v) {
                // Rows are told apart by their layout id; any other id does nothing.
                switch (v.getId()) {
                    case R.id.rlt_change_login_password:
                        // 修改登录密码
                        Intent intent2 = new Intent(PasswordManagerActivity.this, AlterPwdActivity.class);
                        startActivity(intent2);
                        break;
                    case R.id.rlt_transaction_password:
                        // 修改交易密码
                        FundSecurityHelper.checkAndRun(PasswordManagerActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                ModifyTransactionActivity.start(PasswordManagerActivity.this);
                            }
                        });
                        break;
                    case R.id.rlt_retrieve_password:
                        // 找回交易密码
                        FundSecurityHelper.checkAndRun(PasswordManagerActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                RetrievePwdActivity.start(PasswordManagerActivity.this);
                            }
                        });
                        break;
                    case R.id.rlt_modify_gesture:
                        // 修改手势密码
                        if (UserDataManager.getInstance().isGestureEnabled()) {
                            GestureEditActivity.start(PasswordManagerActivity.this, 1);
                        }
                        break;
                }
            }
        };

    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PasswordManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden edit row and its divider still take up their
     * space in the layout.
     */
    private void updateGestureViews(boolean isOpen) {
        if (isOpen) {
            // 设置手势密码，才显示修改手势密码区域
            modifyGestureLayout.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
        } else {
            // 未设置手势密码，则不显示修改手势密码区域
            modifyGestureLayout.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        titleBar = new TitleBar(this, "密码管理", 2);
        // The switch and the edit row both start from the stored gesture flag.
        gestureSwitch.setCheck(UserDataManager.getInstance().isGestureEnabled());
        updateGestureViews(UserDataManager.getInstance().isGestureEnabled());
        changeLoginPwdLayout.setOnClickListener(clickHandler);
        transactionPwdLayout.setOnClickListener(clickHandler);
        retrievePwdLayout.setOnClickListener(clickHandler);
        modifyGestureLayout.setOnClickListener(clickHandler);

        // Switching on opens the gesture editor with 0 and switching off opens it with 2; the
        // switch is not reverted here, and onRestart later resets it from the stored flag.
        gestureSwitch.setOnCheckedChangeListener((new SlidButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, View view) {
                if (isChecked) {// 开启手势密码
                    GestureEditActivity.start(PasswordManagerActivity.this, 0);
                } else {
                    GestureEditActivity.start(PasswordManagerActivity.this, 2);
                }
            }
        }));

        // Trade rows use GONE, so without a trade account they and dividers 1 and 2 collapse
        // entirely.
        if (UserDataManager.getInstance().hasTradeAccount()) {
            transactionPwdLayout.setVisibility(View.VISIBLE);
            retrievePwdLayout.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            transactionPwdLayout.setVisibility(View.GONE);
            retrievePwdLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyNightModeTheme() {
        // Only the title bar is re-themed here; the rows are left as they are.
        titleBar.applyTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);

        // Order matters: the handler must exist before initViews sets it on the rows, or they
        // would get a null listener.
        initClickHandler();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the control bus so no events reach it after it is destroyed.
        BaseApplication.instance.controlBus.unregister(this);
    }

    @Override
    public void onEvent(BaseEvent event) {
        // Any user state change closes the screen, after the base class has handled the event.
        super.onEvent(event);
        if (event instanceof UserStateEvent) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the flag on return from another page such as the gesture editor, so the edit
        // row and the switch match what was actually stored even if the edit was abandoned.
        updateGestureViews(UserDataManager.getInstance().isGestureEnabled());
        gestureSwitch.setChecked(UserDataManager.getInstance().isGestureEnabled(), true);
    }
}
