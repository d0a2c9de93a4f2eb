/*
 * A screen for editing the user's personal signature. A counter overlaid in the bottom-right of
 * the input frame shows how many of 30 characters remain. Pressing "保存" normalises the text and
 * compares it with the locally stored signature; an unchanged text just closes the screen. A
 * changed one is sent through the user-info modification API together with the stored nickname and
 * avatar fields. On success the new value is saved locally and broadcast on the application's
 * control bus.
 */
package jhss.lorrodor.finance.set;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.UserInfoEvent;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.UserInfo;

/**
 * 个性签名编辑界面
 */
public class ChangeSignatureActivity extends ModeChangeActivity implements TextWatcher {

    @AndroidView(R.id.alert_signaturetxt)
    private EditText signatureEdit;

    @AndroidView(R.id.alert_signaturetxtFrame)
    private FrameLayout container;

    /**
     * Built in code rather than in the layout, and added to the container in setupViews.
     */
    private TextView counterText;

    private TitleBar dialog;


    private void setupViews() {
        dialog = new TitleBar(this, "个性签名", "保存", 3);
        dialog.setTitleBarListener(new TitleBar.TitleBarListener() {

            @Override
            public void onClick(View v) {
                if (v.equals(dialog.rightButton)) {
                    String signature = signatureEdit.getText().toString().trim();
                    // Whitespace is trimmed first, then each run of newlines becomes a single
                    // space, so "a\n\nb" is submitted as "a b".
                    signature = signature.replaceAll("\n+", " ");
                    if (isChanged(signature)) {
                        submitSignature(signature);
                    } else {
                        finish();
                    }
                }
            }
        });

        // Requires the launching intent to carry an extras bundle; a missing "signature" key
        // simply leaves the field empty.
        String signature = getIntent().getExtras().getString("signature");
        if (!StringUtil.isEmpty(signature)) {
            signatureEdit.setText(signature);
        }
        //设置光标位置在最后
        Editable etext = signatureEdit.getText();
        if (etext instanceof Spannable && signature != null) {
            Selection.setSelection(signatureEdit.getText(), signature.length());
        }

        // The 4dp bottom margin is converted to pixels, while the 20 right padding is used as raw
        // pixels.
        int margin = com.mob.tools.utils.R.dipToPx(getBaseContext(), 4);
        counterText = new TextView(getBaseContext());
        counterText.setText(String.valueOf(30));
        counterText.setTextColor(0xFFCFCFCF);
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = margin;
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        int margin_new = 20;
        counterText.setPadding(0, 0, margin_new, 0);
        counterText.setLayoutParams(lp);
        container.addView(counterText);

        signatureEdit.addTextChangedListener(this);
        // Called by hand once so the counter reflects the prefilled signature instead of the
        // placeholder 30.
        onTextChanged(signatureEdit.getText(), 0, signatureEdit.length(), 0);
    }


    public boolean isChanged(String signature) {
        // Compares against the stored signature for the current user id. If nothing is stored,
        // equals returns false and the text counts as changed.
        return !signature.equals(UserDataManager.getInstance().getSignature(UserDataManager.getInstance().getUserId()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Remaining characters are 30 minus the current length: 28 characters show "2" in grey, 30
        // show "0" in red, and 32 show "-2" in red.
        int num = 30 - signatureEdit.length();
        counterText.setText(String.valueOf(num));
        int color = num > 0 ? 0xFF8C8C8C : 0xffff0000;
        counterText.setTextColor(color);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void applyNightModeTheme() {
        super.applyNightModeTheme();
        dialog.applyNightModeTheme();
        // This hint colour lasts only until the next text change, when onTextChanged replaces it
        // with grey or red.
        counterText.setTextColor(getResources().getColor(R.color.edit_hint));
    }

    public void submitSignature(final String signature) {
        if (!PhoneUtils.isNetAvailable()) {
            ToastUtil.showNoNetwork();
        } else {
            showDialog("正在提交...");

            UserDataManager userData = UserDataManager.getInstance();
            String userId = userData.getUserId();
            String syspic = userData.getSysPic(userData.getUserId());
            String sid = userData.getSid();
            String nickname = userData.getNickname(userData.getUserId());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sid", sid);
            // sid and ak go in the initial parameter map and the rest through addParam. The
            // request resends the stored nickname and syspic, and always sends sex "0".
            params.put("ak", UserDataManager.getAk());

            HttpRequest request = HttpRequest.create(ApiUrls.MODIFY_USER_INFO, params);
            request.addParam("nickname", nickname);
            request.addParam("sex", "0");
            request.addParam("userid", userId);
            request.addParam("signature", signature);
            request.addParam("syspic", syspic);

            request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
                @Override
                public void onSuccess(RootPojo root) {
                    dismissProgressDialog();
                    // The local copy and the UserInfoEvent of kind 3 carry only the new signature,
                    // so listeners receive a UserInfo whose other fields are unset.
                    UserDataManager.getInstance().saveSignature(UserDataManager.getInstance().getUserId(), signature);
                    UserInfo userInfo = new UserInfo();
                    userInfo.signature = signature;
                    UserInfoEvent userInfoEvent = new UserInfoEvent(3, userInfo);
                    BaseApplication.application.controlBus.post(userInfoEvent);
                    finish();
                }

                @Override
                public void onError(RootPojo root, Throwable ex) {
                    dismissProgressDialog();
                    super.onError(root, ex);
                }

                @Override
                public void onFailed() {
                    dismissProgressDialog();
                    super.onFailed();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alter_signature);
        Slog.pv("PersonalInfoActivity_signature");
        setUmengPageName("PersonalInfoActivity_signature");
        setupViews();
    }
}
