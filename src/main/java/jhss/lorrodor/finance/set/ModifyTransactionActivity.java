/*
 * Changes the user's transaction password. The save button's listener trims the three fields and
 * passes them to validateInput, which checks them in a fixed order and shows a toast for the first
 * problem. When they pass, submitPassword sends the user id, old password and new password to
 * MODIFY_TRADE_PASSWORD. On a successful reply the fields are cleared, the new password is stored
 * through UserDataManager and the screen closes; a reply marked as failed shows a request-failed
 * toast.
 */
package jhss.lorrodor.finance.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;
import java.util.regex.Pattern;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 修改交易密码页面
 */
public class ModifyTransactionActivity extends ModeChangeActivity {

    /** 标题栏 */
    TitleBar titleBar;
    @AndroidView(R.id.alter_pwd_save)
    private Button saveButton;
    @AndroidView(R.id.modify_password_et02)
    private EditText newPwdEdit;
    @AndroidView(R.id.modify_password_et03)
    private EditText confirmPwdEdit;
    @AndroidView(R.id.alert_pwd_et_old_pwd)
    private EditText oldPwdEdit;

    /**
     * Validation uses the trimmed text, and submitPassword reads and trims the fields again, so
     * both steps see the same values.
     */
    OnOneOffClickListener saveClickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.alter_pwd_save:
                    String oldPwd = oldPwdEdit.getText().toString().trim();
                    String newPwd = newPwdEdit.getText().toString().trim();
                    String confirmPwd = confirmPwdEdit.getText().toString().trim();
                    if (validateInput(oldPwd, newPwd, confirmPwd)) {
                        submitPassword();
                    }
                    break;
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ModifyTransactionActivity.class);
        context.startActivity(intent);
    }

    // 提交密码设置
    public void submitPassword() {
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
            return;
        }
        showDialog("正在处理...");

        // Declared final because the success callback stores it after the server accepts the
        // change.
        final String newPwd = newPwdEdit.getText().toString().trim();
        String oldPwd = oldPwdEdit.getText().toString().trim();

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The new password goes out twice: as updatePwd in the initial map and as newpwd through
        // addParam.
        paramsMap.put("updatePwd", newPwd);

        HttpRequest request = HttpRequest.create(ApiUrls.MODIFY_TRADE_PASSWORD, paramsMap);
        request.addParam("userid", UserDataManager.getInstance().getUserId());
        request.addParam("newpwd", newPwd);
        request.addParam("oldpwd", oldPwd);

        request.send(RootPojo.class, new ResponseCallback<RootPojo>() {
            @Override
            public void onSuccess(RootPojo pojo) {
                // Each callback closes the dialog first, so it never stays open whatever the
                // outcome; onError and onFailed then defer to the base callback.
                dismissProgressDialog();
                if (pojo.isSucceed()) {
                    newPwdEdit.setText("");
                    confirmPwdEdit.setText("");
                    oldPwdEdit.setText("");

                    // The new password is stored locally only after the server reports success.
                    UserDataManager.getInstance().setTransactionPwd(newPwd);
                    ToastUtil.show("交易密码修改成功");
                    finish();
                } else {
                    ToastUtil.showRequestFailed();
                }
            }

            @Override
            public void onError(RootPojo pojo, Throwable e) {
                dismissProgressDialog();
                super.onError(pojo, e);
            }

            @Override
            public void onFailed() {
                dismissProgressDialog();
                super.onFailed();
            }

        });

    }

    /**
     * Checks stop at the first failure, which shows its own toast and returns false. Example: old
     * "123456" with new and confirm "123456" passes the empty and format checks, then fails on old
     * equals new.
     */
    public boolean validateInput(String oldPwd, String newPwd, String confirmPwd) {
        boolean result = false;
        if (StringUtil.isEmpty(oldPwd)) {
            ToastUtil.show("请输入当前交易密码");
        } else if (StringUtil.isEmpty(newPwd)) {
            ToastUtil.show("请输入新交易密码");
        } else if (StringUtil.isEmpty(confirmPwd)) {
            ToastUtil.show("请输入确认密码");
        } else if (!Pattern.compile("[0-9]{6}").matcher(newPwd).matches()) {
            ToastUtil.show("密码由6位字母，请重新输入");
        } else if (oldPwd.equals(newPwd)) {
            ToastUtil.show("新密码不能和之前的密码一致");
        } else if (!confirmPwd.equals(newPwd)) {
            ToastUtil.show("两次输入的密码不一样,请重新输入");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void applyNightModeTheme() {
        super.applyNightModeTheme();
        titleBar.applyTheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature is called before super.onCreate and setContentView, since Android
        // rejects it once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_transaction_pwd);
        Slog.pv("ModifyTransactionActivity");
        setUmengPageName("ModifyTransactionActivity");

        saveButton.setOnClickListener(saveClickListener);

        // 设置密码长度
        PhoneUtils.TextChangedListener(newPwdEdit, 6, "您的密码长度不能超过6位");

        // The title bar's right button is hidden, so saving is possible only through saveButton.
        titleBar = new TitleBar(this, "修改交易密码", "确定", 3);
        titleBar.hideRightButton();

    }
}
