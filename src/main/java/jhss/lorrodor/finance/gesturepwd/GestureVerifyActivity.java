/*
 * Shows the current user's nickname and avatar above a gesture pad and checks the drawn pattern
 * against the stored gesture password. initData builds a GesturePasswordView whose callback opens
 * the main tab screen on a pass or counts down remainingAttempts on each error. When the count
 * runs out, or the user taps the forget-gesture text, showLoginDialog offers a relogin. The
 * relogin turns the gesture lock off, runs logout to clear the session and opens LoginActivity.
 * The cancel text and the back key just finish the screen.
 */
package jhss.lorrodor.finance.gesturepwd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.LoginActivity;
import jhss.lorrodor.finance.MainTabActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.UserStateEvent;
import jhss.lorrodor.finance.session.SessionManager;
import jhss.lorrodor.finance.util.ConfirmDialog;

/**
 * <pre>
 * 手势验证界面Activity
 * </pre>
 */
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {

    @AndroidView(R.id.user_logo)
    private ImageView userLogo;
    @AndroidView(R.id.tv_nickname)
    private TextView nicknameText;
    @AndroidView(R.id.text_cancel)
    private TextView cancelText;
    @AndroidView(R.id.text_tip)
    private TextView tipText;
    @AndroidView(R.id.gesture_container)
    private RelativeLayout gestureContainer;

    @AndroidView(R.id.text_forget_gesture)
    private TextView forgetGestureText;

    private GesturePasswordView gestureView;

    /**
     * 验证类型，来自启动Intent的"type"参数
     */
    private int verifyType = 0;
    /**
     * Created on first use by showLoginDialog and reused afterwards, so the error path can reach
     * it through getDialog() right after showing it.
     */
    private ConfirmDialog dialog;
    /**
     * Tries left before the lock counts as expired; each error takes one off, so starting from 5
     * the fifth error brings it to 0 and raises the relogin dialog.
     */
    private int remainingAttempts = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        initData();
        bindListeners();
    }

    private void initData() {
        // A missing extra falls back to 0, which is what launch always produces since it adds no
        // type extra.
        verifyType = getIntent().getIntExtra("type", 0);

        String userId = UserDataManager.getInstance().getCurrentUserId();
        // With no current user id, the nickname and avatar stay as the layout defines them.
        if (!StringUtil.isEmpty(userId)) {
            String nickname = UserDataManager.getInstance().getNickname(userId);
            nicknameText.setText(nickname);
            downloadCircleHeadPic(UserDataManager.getInstance().getHeadPicUrl(userId), userLogo);
        }

        String gesturePassword = UserDataManager.getInstance().getGesturePassword();
        final int color = Color.rgb(0, 226, 205);
        gestureView = new GesturePasswordView(this, true, gesturePassword, new GestureDrawView.GestureCallback() {
            // Raw input events are ignored; only the pass and error callbacks act.
            @Override
            public void onGestureEvent(String userInput) {
            }

            @Override
            public void thanForShow() {
                // 手势密码验证通过
                MainTabActivity.start(GestureVerifyActivity.this);
                finish();
            }

            @Override
            public void onGestureCountError() {
                // 手势密码验证失败
                remainingAttempts--;
                // Queues a delayed clear (1300) of the drawn pattern, then resets the pad color.
                gestureView.clearDelayed(1300L);
                gestureView.setColor(color);
                tipText.setVisibility(View.VISIBLE);
                // The message shows the already reduced count, so the first error out of 5 reads
                // 4.
                tipText.setText(Html.fromHtml("<font color='#c70c1e'>密码错误，还可以输入" + remainingAttempts + "次</font>"));
                Animation animation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);
                tipText.startAnimation(animation);
                // Reached once the count hits 0; this dialog has no cancel button and is made
                // non-cancelable, so relogin is the only way out.
                if (remainingAttempts < 1) {
                    // 手势密码已失效
                    showLoginDialog("手势密码已失效", "请重新登录云帆钱包，登录后可在我的账户中心-密码管理中管理手势", false);
                    dialog.getDialog().setCancelable(false);
                }
            }
        });
        gestureView.setParentView(gestureContainer);
    }

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GestureVerifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Reuses one ConfirmDialog. Its relogin button turns the gesture lock off, clears the login and
     * opens LoginActivity; with haveCancelButton a cancel button just closes the dialog.
     */
    private void showLoginDialog(String title, String message, boolean haveCancelButton) {
        // Lazily builds the dialog; later calls show the same instance with new text and
        // listeners.
        if (dialog == null)
            dialog = new ConfirmDialog(this);
        // Without a cancel button the cancel label is passed as null, together with the false
        // flag.
        dialog.show(title, "", message, "重新登录", haveCancelButton ? "取消" : null, haveCancelButton, new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                // Turns the gesture lock off before logout clears the rest of the user data.
                UserDataManager.getInstance().setGestureLockEnabled(false);
                MainTabActivity.start(GestureVerifyActivity.this);
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(GestureVerifyActivity.this, LoginActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                // finish only marks the activity to close, so logout still runs in this same call
                // after the login screen is started.
                finish();

                // 清除当前登录状态
                logout();
            }
        }, new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 清除用户数据与登录状态，并通知登录状态变化
     */
    private void logout() {
        // Local data goes first, then the login flag, the session and application state, and the
        // UserStateEvent is posted only after all of them are cleared.
        UserDataManager.clearUserData();
        BaseApplication.application.loggedIn = false;
        SessionManager.getInstance().clear();
        ToastUtil.hide();
        BaseApplication.application.resetState();
        BaseApplication.application.controlBus.post(new UserStateEvent(false));
    }

    private void bindListeners() {
        cancelText.setOnClickListener(this);
        forgetGestureText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is passed on only while remainingAttempts is zero or above.
        if (remainingAttempts >= 0) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel: // 1、取消按钮
                finish();
                break;
            case R.id.text_forget_gesture: // 2、忘记手势密码
                // This path keeps a cancel button, unlike the dialog raised when tries run out.
                showLoginDialog("忘记手势密码", "忘记手势密码，需要重新登录", true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键时关闭界面
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
