package jhss.lorrodor.finance.gesturepwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.LoginActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.session.SessionManager;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.UserStateEvent;
import jhss.lorrodor.finance.util.ConfirmDialog;

/***
 * 这是手势设置页面
 * 
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 标题栏
     ***/
    @AndroidView(R.id.tv_title)
    private TextView titleText;

    // 返回键
    @AndroidView(R.id.ll_btn_back)
    private View backLayout;
    /**
     * 取消键
     ***/
    @AndroidView(R.id.text_cancel)
    private TextView cancelText;
    /**
     * 重置按钮
     ***/
    @AndroidView(R.id.text_reset)
    private TextView resetText;
    /**
     * 手势路径指示器
     **/
    @AndroidView(R.id.lock_indicator)
    private LockIndicator lockIndicator;
    /**
     * 手势提示文字
     **/
    @AndroidView(R.id.text_tip)
    private TextView tipText;
    /**
     * 手势容器
     **/
    @AndroidView(R.id.gesture_container)
    private RelativeLayout gestureContainer;
    /**
     * 忘记手势密码
     **/
    @AndroidView(R.id.text_forget_gesture)
    private TextView forgetText;
    /**
     * 重新登录对话框
     **/
    private ConfirmDialog dialog;
    /**
     * 手势设置View
     **/
    private GesturePasswordView gestureView;

    /**
     * 手势操作类型 0:设置手势密码;1:修改手势密码;2:关闭手势操作
     **/
    private int mode;

    /**
     * 手势剩余操作次数
     **/
    private int remainingTries = 5;

    /**
     * Stored password, read from UserDataManager in both checking modes and handed to
     * GesturePasswordView to match against.
     */
    String gesturePassword;

    /*****
     * 是否是首次连接
     **/
    private boolean isFirstStep = true;

    /***
     * 手势路径
     **/
    private String firstGesture = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gesture_edit);
        initIntentData();
        initViewsByMode();
        setListeners();
    }

    private void initIntentData() {
        resetText.setClickable(false);
        // A missing extra gives 0, so the screen falls back to plain setup.
        mode = this.getIntent().getIntExtra("type", 0);
    }

    /**
     * Values other than 0, 1 and 2 match no case, so no gesture view is built and the pad stays
     * empty.
     */
    private void switchMode(int mode2) {
        switch (mode2) {
        case 0:
            startSetupGesture();
            break;

        case 1:
            startVerifyForModify();
            break;

        case 2:
            startVerifyForClose();
            break;
        }
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, GestureEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void setGesturePath(String path) {
        lockIndicator.setPath(path);
    }

    /**
     * A cancel button appears when isCanCelable is true, or in close mode while tries remain. The
     * count-error callers pass false only after remainingTries reaches 0, so they get the variant
     * without cancel, which is also made non-cancelable and leaves relogin as the only exit.
     */
    private void showReloginDialog(String title, String message, boolean isCanCelable) {
        if (dialog == null) {
            dialog = new ConfirmDialog(this);
        }

        if ((mode == 2) && (remainingTries > 0) || isCanCelable) {// 此时该显示有取消按钮
            dialog.show(title, "", message, "重新登录", "取消", false, new OnOneOffClickListener() {
                @Override
                public void onOneClick(View arg0) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(GestureEditActivity.this, LoginActivity.class);
                    intent.putExtra("type", 0);
                    GestureEditActivity.this.startActivity(intent);
                    GestureEditActivity.this.finish();
                    clearGestureAndLogout();
                }

            }, new OnOneOffClickListener() {

                @Override
                public void onOneClick(View arg0) {
                    dialog.dismiss();
                }
            });
        } else {// 此时该显示无取消按钮
            dialog.show(title, "", message, "重新登录", false, new OnOneOffClickListener() {
                @Override
                public void onOneClick(View arg0) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(GestureEditActivity.this, LoginActivity.class);
                    intent.putExtra("type", 0);
                    GestureEditActivity.this.startActivity(intent);
                    GestureEditActivity.this.finish();
                    clearGestureAndLogout();// 清除手势代码
                }

            });
            dialog.getDialog().setCancelable(false);
        }
    }

    private void initViewsByMode() {
        if (mode == 0) {// 设置手势操作
            showSetupMode();
        } else if (mode == 1) {// 修改手势操作
            showModifyMode();
        } else if (mode == 2) {// 关闭手势操作
            showCloseMode();
        }
        switchMode(mode);
    }

    /**
     * Rejects null, empty and any path shorter than 4 characters; a 3-character path fails and
     * keeps the user on the current step.
     */
    private boolean isValidGesture(String gesture) {
        return !TextUtils.isEmpty(gesture) && (gesture.length() >= 4);
    }

    private void setListeners() {
        cancelText.setOnClickListener(this);
        resetText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    private void showSetupMode() {
        cancelText.setVisibility(View.VISIBLE);
        lockIndicator.setVisibility(View.VISIBLE);
        forgetText.setVisibility(View.INVISIBLE);
        titleText.setText("设置手势密码");
        tipText.setText(getString(R.string.set_gesture_pattern));
    }

    private void showModifyMode() {
        cancelText.setVisibility(View.GONE);
        lockIndicator.setVisibility(View.INVISIBLE);
        forgetText.setVisibility(View.VISIBLE);
        titleText.setText("修改手势密码");
        tipText.setText("请输入原密码");
    }

    private void showCloseMode() {
        cancelText.setVisibility(View.GONE);
        lockIndicator.setVisibility(View.INVISIBLE);
        forgetText.setVisibility(View.VISIBLE);
        titleText.setText("关闭手势密码");
        tipText.setText("请输入手势密码");
    }

    private void startSetupGesture() {
        // Built with no stored password to match against, so every finished drawing arrives in
        // onGestureEvent, and setup runs its own two-step comparison there.
        gestureView = new GesturePasswordView(this, false, "", new GestureDrawView.GestureCallback() {
            @Override
            public void onGestureEvent(String matchedGesturePath) {
                if (!isValidGesture(matchedGesturePath)) {// 连接的点数过少
                    tipText.setText(Html.fromHtml("<font color='#ff5353'>最少连接4个点, 请重新输入</font>"));
                    gestureView.clearDelayed(0L);
                    // In modify mode the gesture stays enabled while a new one is being drawn, so
                    // the old password keeps protecting the app; in plain setup it stays off until
                    // a gesture is saved.
                    if (mode == 1) {
                        UserDataManager.getInstance().setGestureEnabled(true);
                    } else {
                        UserDataManager.getInstance().setGestureEnabled(false);
                    }
                } else {
                    // The first valid drawing is kept in firstGesture, shown on the lock
                    // indicator, and enables the reset button.
                    if (isFirstStep) {
                        firstGesture = matchedGesturePath;
                        setGesturePath(matchedGesturePath);
                        gestureView.clearDelayed(0L);
                        resetText.setClickable(true);
                        resetText.setText(getString(R.string.reset_gesture_code));
                        tipText.setText(getString(R.string.setup_gesture_pattern_again));
                        if (mode == 1) {
                            UserDataManager.getInstance().setGestureEnabled(true);
                        } else {
                            UserDataManager.getInstance().setGestureEnabled(false);
                        }
                    } else {
                        // An empty firstGesture also counts as a mismatch, so nothing is saved
                        // unless a first drawing was recorded.
                        if (StringUtil.isEmpty(firstGesture) || !matchedGesturePath.equals(firstGesture)) {// 与上次绘制不一致
                            tipText.setText(Html.fromHtml("<font color='#ff5353'>与上次绘制不一致，请重新绘制</font>"));
                            Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this,
                                    R.anim.shake);
                            tipText.startAnimation(shakeAnimation);
                            // Uses the same 1300 delay as onWrongGesture, timed together with the
                            // shake animation on the tip text.
                            gestureView.clearDelayed(1300L);
                            if (mode == 1) {
                                UserDataManager.getInstance().setGestureEnabled(true);
                            } else {
                                UserDataManager.getInstance().setGestureEnabled(false);
                            }
                        } else {
                            // Saved only when the second drawing equals the first, and the gesture
                            // is then switched on whatever the mode.
                            UserDataManager.getInstance().setGesturePassword(firstGesture);
                            ToastUtil.show("设置成功");
                            gestureView.clearDelayed(0L);
                            // 修改手势密码或者设置手势密码成功后默认开启手势密码
                            UserDataManager.getInstance().setGestureEnabled(true);
                            finish();
                        }
                    }
                    // Set after both outcomes of a valid drawing, so every later drawing is
                    // compared with firstGesture until cancel or reset sets the flag back to true.
                    isFirstStep = false;
                }
            }

            @Override
            public void onGestureCountError() {
            }

            @Override
            public void thanForShow() {
            }
        });
        gestureView.setParentView(gestureContainer);
        setGesturePath("");
    }

    private void startVerifyForModify() {
        gesturePassword = UserDataManager.getInstance().getGesturePassword();
        // The true flag and the stored password make the view do the matching: a correct drawing
        // calls thanForShow and a wrong one calls onGestureCountError.
        gestureView = new GesturePasswordView(this, true, gesturePassword, new GestureDrawView.GestureCallback() {

            @Override
            public void onGestureEvent(String matchedGesturePath) {
            }

            @Override
            public void onGestureCountError() {
                onWrongGesture();
                // Five wrong drawings take remainingTries from 5 to 0, and the relogin dialog then
                // appears without a cancel button.
                if (remainingTries < 1) {
                    showReloginDialog("手势密码已失效", "请重新登录示例应用，登录后可在我的账户中心-密码管理中管理手势", false);// 此时显示重新登录对话框
                }
            }

            @Override
            public void thanForShow() {
                gestureView.clearDelayed(0L);
                // Turns this screen into the setup flow in place. isFirstStep is still true
                // because verification never changes it, so the next drawing counts as the first
                // step, while mode stays 1 and keeps the gesture enabled during failures.
                if (mode == 1) {// 修改手势密码界面
                    ToastUtil.show("密码正确");
                    // 重置界面
                    showSetupMode();
                    startSetupGesture();
                }
            }
        });
        gestureView.setParentView(gestureContainer);
    }

    private void startVerifyForClose() {
        gesturePassword = UserDataManager.getInstance().getGesturePassword();
        gestureView = new GesturePasswordView(this, true, gesturePassword, new GestureDrawView.GestureCallback() {

            @Override
            public void onGestureEvent(String matchedGesturePath) {
            }

            @Override
            public void onGestureCountError() {
                onWrongGesture();
                if (remainingTries < 1) {
                    showReloginDialog("手势密码已失效", "请重新登录示例应用，登录后可在我的账户中心-密码管理中管理手势", false);// 此时显示重新登录对话框
                }
            }

            @Override
            public void thanForShow() {
                gestureView.clearDelayed(0L);
                // 关闭手势密码
                ToastUtil.show("手势密码已关闭");
                // Only the enabled flag is cleared; the stored gesture password is left as it is.
                UserDataManager.getInstance().setGestureEnabled(false);
                finish();
            }
        });
        gestureView.setParentView(gestureContainer);
    }

    private void onWrongGesture() {
        // Decrements before building the message, so the first mistake takes 5 to 4 and shows
        // "还可以输入4次".
        remainingTries--;
        tipText.setText(Html.fromHtml("<font color='#c70c1e'>密码错误，还可以输入" + remainingTries + "次</font>"));
        Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake);
        tipText.startAnimation(shakeAnimation);
        gestureView.clearDelayed(1300L);
    }

    /**
     * Ends the session locally: disables the gesture, clears user data and the session, resets
     * application state, and posts UserStateEvent(true) on controlBus so that other listeners can
     * react to the logout.
     */
    private void clearGestureAndLogout() {
        UserDataManager.getInstance().setGestureEnabled(false);
        UserDataManager.clearUserData();
        BaseApplication.application.loggedIn = false;
        SessionManager.getInstance().clear();
        ToastUtil.hide();
        BaseApplication.application.resetState();
        BaseApplication.application.controlBus.post(new UserStateEvent(true));
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.ll_btn_back:
            this.finish();
            break;
        case R.id.btn_back:
            this.finish();
            break;
        case R.id.text_reset:
            // Reset acts only once a first gesture is recorded; before that its blank area is inert.
            if (isFirstStep) {
                break;
            }
        case R.id.text_cancel:
            // Cancel and reset restart setup. The next gesture counts as the first, the indicator is
            // cleared and, outside modify mode, the stored gesture password is overwritten with an empty string.
            isFirstStep = true;
            setGesturePath("");
            tipText.setText(getString(R.string.set_gesture_pattern));
            if (mode != 1) {
                UserDataManager.getInstance().setGesturePassword("");
            }
            break;
        case R.id.text_forget_gesture:// 重新登录
            // Passes true so that this dialog always has a cancel button, whatever the mode or the
            // remaining tries.
            showReloginDialog("忘记手势密码", "忘记手势密码，需要重新登录", true);
            break;
        }
    }
}
