/*
 * Lets a user who signed in through a third party, type "2" or "3" shown as QQ or Sina Weibo,
 * choose a nickname and bind the account. onCreate reads the third-party identity from the intent
 * extras before setting the layout, and initViews fills the views from those values. The register
 * button calls bind, which validates the nickname and posts it with device details to the bind
 * endpoint. A successful reply saves the returned login, closes the screen, marks the user logged
 * in and posts LoginEvent2 on the application's bus.
 */
package jhss.lorrodor.finance;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;
import jhss.lorrodor.finance.util.XmlBase64;
import com.welrara.lorrodor.common.pojo.ThirdLoginMall;

import java.util.HashMap;

import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 绑定页面
 */
public class BindingActivity extends ModeChangeActivity {
    @AndroidView(R.id.nick_name)
    private EditText nickNameEdit;

    @AndroidView(R.id.person_image)
    private ImageView personImage;

    @AndroidView(R.id.regist)
    private Button registButton;


    /**
     * These empty defaults stay only when the intent or its extras are missing. Otherwise
     * readExtras overwrites each one with Bundle.getString, which gives null for an absent key.
     */
    private String type="";
    private String openId="";
    private String headPic="";
    private String nickName="";

    private String token="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before initViews, because initViews displays the nickname, picture and
        // login type taken from them.
        readExtras();

        setContentView(R.layout.activity_binding);

        initViews();
    }

    TitleBar titleBar;

    private void initViews() {
        // titleBar is created only here; applyNightModeTheme relies on it already existing.
        titleBar = new TitleBar(this, "绑定", "确定", 3);
        titleBar.setUp();

        showLoginType();

        nickNameEdit.setText(nickName);
        moveCursorToEnd(nickNameEdit);

        downloadCircleHeadPic(headPic,personImage);

        registButton.setOnClickListener(clickListener);
    }

    /**
     * 修改光标位置
     *
     * @param editText
     */
    private void moveCursorToEnd(EditText editText) {
        Editable editTextContent = editText.getText();
        // This places the cursor after the prefilled nickname so that typing appends to it.
        Selection.setSelection((Spannable) editTextContent, editTextContent.length());
    }

    private void readExtras(){
        Intent intent=getIntent();
        if (intent == null) {
            return;
        }

        Bundle b = intent.getExtras();
        if (b == null) {
            return;
        }

        type = b.getString("type");
        openId = b.getString("openid");
        headPic=b.getString("headpic");
        nickName=b.getString("nickname");
        token=b.getString("token");
    }

    private void showLoginType() {
        String info = "";
        int resId = -1;
        // Any type other than "3" or "2" leaves info empty, so the button reads just "绑定完成" and
        // the icon is cleared.
        if ("3".equals(type)) {
            info = String.format(getString(R.string.third_login_succeed), "新浪微博");
            resId = R.drawable.login_sina;
        } else if ("2".equals(type)) {
            info = String.format(getString(R.string.third_login_succeed), "腾讯QQ");
            resId = R.drawable.login_qq;
        }

        ImageView imageView = (ImageView) findViewById(R.id.login_icon);
        registButton.setText(info + "绑定完成");
        if (resId != -1) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void applyNightModeTheme() {
        titleBar.applyNightModeTheme();
    }

    OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View v) {
            int id = v.getId();
            switch (id) {

                case R.id.regist:
                    // The edited nickname and the original third-party nickname are passed
                    // separately; both are sent.
                    bind(openId, nickNameEdit.getText().toString(), headPic, type,nickName);
                    break;

                default:
                    break;
            }
        }
    };

    private void bind(String openid, String nickname,String headpic,String type,String thirdNickname) {
        // The checks use the trimmed length, which must be 3 to 12 inclusive. For example, "  ab "
        // trims to "ab", length 2, and is rejected. The value actually sent is the untrimmed text.
        if ("".equals(nickname.trim())) {
            ToastUtil.show("昵称不能为空");
        } else if (nickname.trim().length() < 3) {
            ToastUtil.show("昵称不能少于3位");
        } else if (nickname.trim().length() > 12) {
            ToastUtil.show("昵称不能大于12位");
        } else {

            HashMap<String, String> params = new HashMap<>();
            String ak = UserDataManager.getAk();
            String ua;
            if (Build.MODEL == null) {
                ua = "NAN";
            } else {
                ua = Build.MODEL;
            }

            String size = PhoneUtils.getScreenSize();
            String os = PhoneUtils.getSdkCode();
            String network = PhoneUtils.getNetType();
            PhoneUtils.getNetOperatorInfo();

            String imei = PhoneUtils.getPhoneImei();
            // Spaces are stripped from the model name, so "A B 1" becomes "AB1"; the "NAN"
            // placeholder is kept as is.
            if (!"NAN".equals(ua)) {
                ua = ua.replaceAll(" ", "");
            }
            // The dialog is shown before the request, and each of the three callbacks dismisses it
            // first.
            showReadingDataProgressDialog();
            params.put("ak", ak);
            params.put("openid", openid);
            params.put("type", type);
            params.put("token", token);
            // Both nicknames are sent as XmlBase64 of their bytes in the platform default charset.
            params.put("thirdNickname", XmlBase64.encode(thirdNickname.getBytes()));
            params.put("nickname", XmlBase64.encode(nickname.getBytes()));
            params.put("imei", imei);
            params.put("ua", ua);
            params.put("size", size);
            params.put("os", os);
            params.put("network", network);
            params.put("headpic", headpic);
            params.put("inviteCode","");
            HttpRequest httpRequest = HttpRequest.create(ApiUrls.THIRD_LOGIN_BIND);
            httpRequest.getRequest().setPostData(params);
            httpRequest.execute(ThirdLoginMall.class, new ResponseCallback<ThirdLoginMall>() {


                @Override
                public void onSuccess(ThirdLoginMall pojo) {
                    BindingActivity.this.dismissProgressDialog();
                    // A reply that arrives but is not marked succeeded only shows a toast; the
                    // user stays on this screen.
                    if (pojo.isSucceed()) {
                        ToastUtil.show("绑定成功");

                        // The login is saved before onBindSucceed, so it is stored by the time
                        // LoginEvent2 is posted.
                        UserDataManager.saveLogin(pojo, pojo.username,
                                pojo.password, true);
                        BindingActivity.this.onBindSucceed();
                    } else {
                        ToastUtil.show("绑定失败");
                    }

                }

                @Override
                public void onError(RootPojo response, Throwable e) {
                    BindingActivity.this.dismissProgressDialog();
                    super.onError(response,e);
                }

                @Override
                public void onFailed() {
                    BindingActivity.this.dismissProgressDialog();
                    super.onFailed();
                }
            });

        }
    }

    public void onBindSucceed() {
        // finish does not end this method, so the login state is set and the event is posted after
        // it.
        finish();
        UserDataManager.getInstance().setLoginState(true);
        BaseApplication.application.controlBus.post(new LoginEvent2(true));
    }

}
