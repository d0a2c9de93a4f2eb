/*
 * An activity that binds a phone number to the current account, or replaces the bound number. It
 * has two fields, one for the phone number and one for the verification code. A valid number first
 * requests a code and starts a 60-second countdown. A 6-digit code then goes to verifyAndBind,
 * which calls bindNewPhone when no "bindPhoneNum" extra was supplied and changePhone otherwise.
 * checkAndBind runs a caller's Runnable at once when a token exists; otherwise it parks the
 * Runnable in the static callback, which bindNewPhone runs on success and onDestroy clears.
 */
package jhss.lorrodor.finance.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import jhss.lorrodor.finance.util.Log4JHSS;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

public class BindPhoneActivity extends ModeChangeActivity {

    @AndroidView(R.id.edit_phone_number)
    private EditText phoneNum;

    @AndroidView(R.id.button_get_code)
    private Button getCode;


    @AndroidView(R.id.edit_input_code)
    private EditText inPutCode;

    @AndroidView(R.id.button_enter)
    private Button enter;

    @AndroidView(R.id.image_del_phone)
    private ImageView delPhoneNum;

    @AndroidView(R.id.image_del_code)
    private ImageView delCode;

    @AndroidView(R.id.linear_all_getcode)
    private LinearLayout lin_allGetCode;

    @AndroidView(R.id.text_getcode_time)
    private TextView reget;

    @AndroidView(R.id.text_tip)
    private TextView tip;

    @AndroidView(R.id.tipTitle)
    private TextView tipTitle;

    @AndroidView(R.id.text_servire_phone)
    private TextView servier_phone;

    /**
     * Seconds left in the resend countdown; resetCountdown restores it to 60.
     */
    private int total = 60;
    private TitleBar dialog;
    private String type;
    private String phone;
    private String oldPhone;
    private String uid;

    /**
     * Created with the activity, so it posts to the main thread that constructs activities; every
     * countdown tick runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Static, so it is shared by all instances and outlives the activity until onDestroy sets it
     * to null; only bindNewPhone runs it, so a number change never triggers it.
     */
    private static Runnable callback;

    public static void bindPhone(Context context, Runnable runnable) {
        checkAndBind(context, "", runnable);
    }


    public static void startWithType(Context context, String type) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The type argument is not forwarded: the screen is always opened as "绑定". With a non-empty
     * token the runnable runs synchronously and no screen opens.
     */
    public static void checkAndBind(Context context, String type, Runnable runnable) {
        if (!StringUtil.isEmptyExtra(UserDataManager.getInstance().getToken())) {
            runnable.run();
        } else {
            callback = runnable;
            startWithType(context, "绑定");
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode(String phone, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", type);
        HttpRequest request = HttpRequest.create(ApiUrls.SEND_VERIFY_CODE, params);
        Slog.logon();
        // A successful response only logs. Any error or failure resets the countdown, so the
        // get-code button reappears and the user can ask again at once.
        request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
            @Override
            public void onSuccess(RootPojo root) {
                if (root.isSucceed()) {
                    Log4JHSS.i("BindPhoneActivity", "phoneobj-----------" + "ok");
                }
            }

            @Override
            public void onError(RootPojo root, Throwable ex) {
                resetCountdown();
                super.onError(root, ex);
            }

            @Override
            public void onFailed() {
                resetCountdown();
                ToastUtil.showRequestFailed();
            }
        });
    }

    /**
     * 验证验证码是否正确
     */
    private void verifyAndBind(String phone, String verifyCode, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", type);
        params.put("verifycode", verifyCode);
        HttpRequest request = HttpRequest.create(ApiUrls.CHECK_VERIFY_CODE, params);
        Slog.logon();
        request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
            @Override
            public void onSuccess(RootPojo root) {
                // The presence of oldPhone, read from the "bindPhoneNum" extra in onCreate,
                // decides between binding a first number and replacing an existing one.
                if (root.isSucceed()) {
                    if (TextUtils.isEmpty(oldPhone)) {
                        bindNewPhone();
                    } else {
                        changePhone();
                    }
                } else {
                    ToastUtil.show(root.message);
                }
            }

            @Override
            public void onError(RootPojo root, Throwable ex) {
                dismissProgressDialog();
                super.onError(root, ex);
            }

            @Override
            public void onFailed() {
                dismissProgressDialog();
                ToastUtil.showRequestFailed();
            }
        });
    }

    private void initViews() {
        // Normalising null to "" keeps the equals checks below from throwing when the activity was
        // started without a "type" extra.
        if (type == null) type = "";
        if (type.equals("绑定")) {
            dialog = new TitleBar(this, type + "手机", "编辑", 4);
        } else {
            dialog = new TitleBar(this, type + "新手机", "编辑", 4);
        }
        dialog.hideRightButton();
        // The countdown row starts disabled and hidden behind the get-code button until a code is
        // requested.
        lin_allGetCode.setEnabled(false);
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (phoneNum != null) {
                    // The get-code button is enabled only while the trimmed text passes
                    // isMobileNO, and it is re-evaluated on every edit.
                    if (PhoneUtils.isMobileNO(phoneNum.getText().toString().trim())) {
                        getCode.setEnabled(true);
                    } else {
                        getCode.setEnabled(false);
                    }
                }
            }
        });
        getCode.setEnabled(false);

        // The confirm button shows the type word itself, so a bind flow reads "绑定".
        enter.setText(type);
        servier_phone.setVisibility(View.GONE);
        if (type.equals("绑定")) {
            tip.setVisibility(View.VISIBLE);
            tipTitle.setVisibility(View.VISIBLE);
            tip.setText("绑定手机后，可通过手机号登录和找回密码，提高账户安全性。");
            phoneNum.setHint("请输入手机号");
        } else {
            tip.setVisibility(View.VISIBLE);
            tipTitle.setVisibility(View.VISIBLE);
            tip.setText("更换手机后，可通过新手机号登录和找回密码。");
            phoneNum.setHint("请输入新手机号");
        }

        getCode.setOnClickListener(new OnOneOffClickListener(300) {
            @Override
            public void onOneClick(View v) {
                if (PhoneUtils.isNetAvailable()) {
                    phone = phoneNum.getText().toString().trim();
                    if (PhoneUtils.phoneCheck(phone)) {
                        // The button is set INVISIBLE rather than GONE, so it keeps its layout
                        // space while the countdown row shows. The code is requested with type
                        // "3", the same type verifyAndBind later sends. The first countdown tick
                        // is posted without delay.
                        lin_allGetCode.setVisibility(View.VISIBLE);
                        getCode.setVisibility(View.INVISIBLE);
                        requestVerifyCode(phone, "3");
                        handler.post(countdownRunnable);
                    }
                } else {
                    ToastUtil.showNoNetwork();
                }
            }
        });
        enter.setOnClickListener(clickListener);
        delPhoneNum.setOnClickListener(clickListener);
        delCode.setOnClickListener(clickListener);

        PhoneUtils.showDellButton(phoneNum, delPhoneNum, true);
        PhoneUtils.showDellButton(inPutCode, delCode, true);

        inPutCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is enabled only at exactly 6 characters, so shorter and
                // longer codes both leave it disabled.
                if (s.length() == 6) {
                    enter.setEnabled(true);
                } else {
                    enter.setEnabled(false);
                }
            }
        });
    }

    private void setupFocusListener() {
        phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus on the phone field hides the code field's delete icon. Losing it
                // is treated as the code field becoming active, so the code's delete icon shows if
                // that field has text. Either way, only one delete icon is visible.
                if (b) { //获得焦点
                    if (!TextUtils.isEmpty(phoneNum.getText().toString().trim())) {
                        delPhoneNum.setVisibility(View.VISIBLE); //显示“删除按钮”
                    }
                    delCode.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(inPutCode.getText().toString().trim())) {
                        delCode.setVisibility(View.VISIBLE);
                    }
                    delPhoneNum.setVisibility(View.GONE);
                }
            }
        });
    }

    OnOneOffClickListener clickListener = new OnOneOffClickListener(500) {
        @Override
        public void onOneClick(View v) {
            switch (v.getId()) {
                case R.id.button_enter:
                    if (PhoneUtils.isNetAvailable()) {
                        phone = phoneNum.getText().toString().trim();
                        String verifyCode = inPutCode.getText().toString().trim();
                        // With both fields filled, a code shorter than 6 characters is rejected
                        // before the phone format is checked. When either field is empty, a toast
                        // asking for the code appears only if the phone passes phoneCheck;
                        // otherwise nothing is shown.
                        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verifyCode)) {
                            if (verifyCode.length() < 6) {
                                ToastUtil.show("请输入正确的验证码");
                            } else if (PhoneUtils.isMobileNO(phone)) {
                                verifyAndBind(phone, verifyCode, "3");
                            } else {
                                ToastUtil.show("请输入正确的手机号");
                            }
                        } else if (PhoneUtils.phoneCheck(phone)) {
                            ToastUtil.show("请输入验证码");
                        }
                    } else {
                        ToastUtil.showNoNetwork();
                    }
                    break;

                case R.id.image_del_phone:
                    phoneNum.setText("");
                    break;
                case R.id.image_del_code:
                    inPutCode.setText("");
                    break;
            }
        }
    };

    /**
     * Each tick decrements first, then displays. Starting from 60, the first tick shows "(59)" and
     * the tick that shows "(0)" is followed one second later by a run that finds total == 0 and
     * resets. The row therefore stays up about 60 seconds.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (total != 0) {
                total--;
                Log4JHSS.i("BindPhoneActivity", "total----------" + "@" + total);
                reget.setText("(" + String.valueOf(total) + ")");
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                resetCountdown();
            }
        }
    };

    /**
     * Sends the verified number with the current uid, which stays null if onCreate found no user
     * id.
     */
    private void bindNewPhone() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("uid", uid);
        HttpRequest request = HttpRequest.create(ApiUrls.BIND_PHONE, params);
        Slog.logon();
        request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
            @Override
            public void onSuccess(RootPojo root) {
                dismissProgressDialog();
                if (root.isSucceed()) {
                    // The new number goes back to the caller as the "phoneNum" extra on the
                    // starting intent. The parked callback runs before finish, which matters
                    // because onDestroy clears it afterwards.
                    Intent intent = getIntent();
                    intent.putExtra("phoneNum", phone);
                    setResult(RESULT_OK, intent);
                    if (callback != null) {
                        callback.run();
                    }
                    finish();
                } else {
                    ToastUtil.show(root.message);
                }
            }

            @Override
            public void onError(RootPojo root, Throwable ex) {
                dismissProgressDialog();
                super.onError(root, ex);
            }

            @Override
            public void onFailed() {
                dismissProgressDialog();
                ToastUtil.showRequestFailed();
            }
        });
    }

    /**
     * Sends old and new numbers together. On success it returns "phoneNum" the same way
     * bindNewPhone does, but without running the static callback.
     */
    private void changePhone() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("newphone", phone);
        params.put("oldphone", oldPhone);
        HttpRequest request = HttpRequest.create(ApiUrls.CHANGE_PHONE, params);
        Slog.logon();
        request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
            @Override
            public void onSuccess(RootPojo root) {
                dismissProgressDialog();
                if (root.isSucceed()) {
                    Intent intent = getIntent();
                    intent.putExtra("phoneNum", phone);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.show(root.message);
                }
            }

            @Override
            public void onError(RootPojo root, Throwable ex) {
                dismissProgressDialog();
                super.onError(root, ex);
            }

            @Override
            public void onFailed() {
                dismissProgressDialog();
                ToastUtil.showRequestFailed();
            }
        });
    }

    /**
     * Cancels any pending tick after restoring the counter, so no stale tick can decrement the
     * fresh value of 60 and redisplay the countdown row.
     */
    private void resetCountdown() {
        total = 60;
        getCode.setVisibility(View.VISIBLE);
        lin_allGetCode.setVisibility(View.GONE);
        handler.removeCallbacks(countdownRunnable);
    }


    @Override
    public void applyNightModeTheme() {
        // The title bar is created in initViews during onCreate, so this relies on onCreate having
        // run first.
        dialog.applyNightModeTheme();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_verify);
        // uid stays null when there is no stored user id, and bindNewPhone and changePhone then
        // send it as null.
        if (UserDataManager.getInstance().getUserId() != null)
            uid = UserDataManager.getInstance().getUserId().toString();
        Intent intent = getIntent();
        oldPhone = intent.getStringExtra("bindPhoneNum");
        type = intent.getStringExtra("type");
        // initViews must run after the extras are read, because it builds the title, hints and tip
        // text from type.
        initViews();
        setupFocusListener();
    }

    @Override
    protected void onDestroy() {
        callback = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(countdownRunnable);
        // Leaving the screen abandons any running countdown: the get-code button is visible again
        // on return, even though a code may already have been sent.
        resetCountdown();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Hides the soft keyboard, using the phone field as the anchor view, whenever the activity
        // stops.
        PhoneUtils.showKeyBoard(false, phoneNum, this);
        super.onStop();
    }
}
