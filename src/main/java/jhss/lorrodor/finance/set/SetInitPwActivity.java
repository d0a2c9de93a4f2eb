/*
 * Lets a user whose phone number has already been verified set a password, then registers them,
 * logs them in and opens the main tabs. The phone number and verification code come from the
 * launching Intent in onCreate. Tapping the enter button validates both inputs and starts a chain
 * of three requests: register, then log in with the same phone and password, then fetch user info.
 * Each request is started only from the previous one's success callback. The progress dialog shown
 * before the chain is dismissed on every failure path, and on full success goToMainTab marks the
 * user as logged in and announces it.
 */
package jhss.lorrodor.finance.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import jhss.lorrodor.finance.util.Log4JHSS;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.common.pojo.LoginMall;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.MainTabActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.database.UserNameCache;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.session.AppSessionManager;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.UserInfo;

/**
 *	密码设置
 */
public class SetInitPwActivity extends ModeChangeActivity{

	/**验证码*/
	private String verifyCode, phone;
    /**用户信息*/
	private String deviceId,
				   deviceModel, // 设备型号
				   osVersion, // 系统版本
				   screenSize, // 分辨率
				   operatorName,//运营商
				   netType;//网络类型

    /**
     * Title bar created in initViews; applyNightModeTheme calls applyTheme on it, so it is null
     * until onCreate has run initViews.
     */
    private TitleBar dialog;
	/**输入密码UI*/
	@AndroidView(R.id.edit_tradepwd)
    private EditText tradePwdInput;
	@AndroidView(R.id.edit_confirmpwd)
    private EditText confirmPwdInput;
	@AndroidView(value = R.id.button_enter)
	private Button enterButton;
	@AndroidView(R.id.image_del_tradepwd)
    private  ImageView delTradePwdImage;
	@AndroidView(R.id.image_del_confirmpwd)
    private ImageView delConfirmPwdImage;


	/**
	 * One listener serves the enter button and both clear icons, and the switch on the view id
	 * picks the action; any other id does nothing.
	 */
	OnOneOffClickListener clickListener=new OnOneOffClickListener(500) {

		@Override
		public void onOneClick(View v) {
			switch (v.getId()){
				case R.id.image_del_tradepwd:
					tradePwdInput.setText("");
					break;
				case R.id.image_del_confirmpwd:
					confirmPwdInput.setText("");
					break;
				case R.id.button_enter:
					// Without a network connection nothing is validated or sent, and only the
					// no-network toast appears.
					if(PhoneUtils.isNetAvailable()){
						String Password = tradePwdInput.getText().toString().trim();
						String confirmPwd = confirmPwdInput.getText().toString().trim();
						// The keyboard is hidden before validation, so it closes whether or not
						// the check passes.
						PhoneUtils.showKeyBoard(false, tradePwdInput,SetInitPwActivity.this);
						// The loading dialog is shown and registration sent only when
						// registerCheck accepts both trimmed values; the confirmation value is the
						// one submitted.
						if(PhoneUtils.registerCheck(Password, confirmPwd)){
							showDialog("正在加载...");
							submitRegister(confirmPwd);
						}
					}else{
						ToastUtil.showNoNetwork();
					}
					break;
			}
		}
	};

    /**
	 * 第一步：注册用户名和密码
	 */
	private void submitRegister(final String confirmPwd){
		// The map starts empty; every registration field is added through addParam on the created
		// request.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpRequest httpRequest=HttpRequest.create(ApiUrls.REGISTER, params);
		httpRequest.addParam("ak", UserDataManager.getAccessKey());
		httpRequest.addParam("phone", phone);
		httpRequest.addParam("userpwd", confirmPwd);
		httpRequest.addParam("verifyCode", verifyCode);

		Slog.logon();
		httpRequest.send(LoginMall.class, new ResponseCallback<LoginMall>() {
			@Override
			public void onSuccess(LoginMall phoneobj) {
				// On success the dialog stays up and the chain continues with login, using the
				// phone number as the username.
				if(phoneobj.isSucceed()){
					loginUser(phone, confirmPwd);
					Log4JHSS.i("SetInitPwActivity", "phoneobj-----------ok" + phoneobj.message);
				}else{
					dismissProgressDialog();
					ToastUtil.show(phoneobj.message);
				}
			}

			// Both failure callbacks close the progress dialog before deferring to the base
			// callback's handling.
			public void onError(RootPojo pojo, Throwable tr) {

				dismissProgressDialog();
				super.onError(pojo, tr);
			}

			public void onFailed() {

				dismissProgressDialog();
				super.onFailed();
			}
		});
	}



    /**
     * 标题以及顶部条初始化
     */
	private void initViews(){
        dialog = new TitleBar(this, "设置密码", "确定", 4);
        dialog.init();
        enterButton.setOnClickListener(clickListener);
        delTradePwdImage.setOnClickListener(clickListener);
        delConfirmPwdImage.setOnClickListener(clickListener);

        PhoneUtils.showDellButton(tradePwdInput, delTradePwdImage, true);
        PhoneUtils.showDellButton(confirmPwdInput, delConfirmPwdImage, true);
        // Only the first password field gets the 16-character length watcher.
        PhoneUtils.TextChangedListener(tradePwdInput, 16, "您的密码长度不能超过16位");
    }

	private void setupFocusListener() {
		// When the password field gains focus, its clear icon shows if it has text and the
		// confirmation icon hides. When it loses focus, the icons swap, on the basis that focus
		// moved to the confirmation field.
		tradePwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFoucus) {
				if(hasFoucus){
					if(!TextUtils.isEmpty(tradePwdInput.getText().toString().trim())){
						delTradePwdImage.setVisibility(View.VISIBLE);
					}
					delConfirmPwdImage.setVisibility(View.GONE);
				}else {
					if(!TextUtils.isEmpty(confirmPwdInput.getText().toString().trim())){
						delConfirmPwdImage.setVisibility(View.VISIBLE);
					}
					delTradePwdImage.setVisibility(View.GONE);
				}
			}
		});
	}

	// 获取用户信息
	private void fetchUserInfo(){
		// Last step of the chain; without a network connection the dialog is dismissed and the
		// generic request-failed toast is shown.
		if (PhoneUtils.isNetAvailable()) {
			HttpRequest.create(ApiUrls.USER_INFO, new HashMap<String, String>()).send(UserInfo.class, new ResponseCallback<UserInfo>(){
				@Override
				public void onSuccess(final UserInfo userInfo) {
					Log.e("=userInfo.isSucceed()=", userInfo.isSucceed() + "");
					if(userInfo.isSucceed()){
						// The returned phone number is stored before leaving, so the main screen
						// can read it.
						UserDataManager.getInstance().setPhone(userInfo.phone);
						goToMainTab();
					}else{
						dismissProgressDialog();
						ToastUtil.show(userInfo.message);
					}

				}

				public void onError(RootPojo pojo, Throwable tr) {
					
					dismissProgressDialog();
					super.onError(pojo, tr);
				}

				public void onFailed() {
					
					dismissProgressDialog();
					super.onFailed();
				}

			});
		}else{
			dismissProgressDialog();
			ToastUtil.showRequestFailed();
		}
	}

    private void collectDeviceInfo(){
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        deviceModel = android.os.Build.MODEL;
        osVersion = android.os.Build.VERSION.RELEASE;
        operatorName = telephonyManager.getNetworkOperatorName();
        // A null device id or operator name is replaced with an empty string.
        deviceId = (deviceId == null) ? "" : deviceId;
        operatorName = (operatorName == null) ? "" : operatorName;
        screenSize = PhoneUtils.getScreenSizeD_H();
        netType = PhoneUtils.getNetType();
        Log4JHSS.i("SetInitPwActivity", "network::" + netType + "--------operators::" + operatorName);

    }

	/**
	 * 执行跳转前的准备
	 */
	public void goToMainTab() {
        // 转到到首页
		Intent intent = new Intent();
		intent.setClass(this, MainTabActivity.class);
		startActivity(intent);
		finish();
		// finish() only schedules the activity's destruction, so the login flag, event post and
		// session start below still run after it.
		UserDataManager.getInstance().setLoggedIn(true);
		//提交登陆消息
		BaseApplication.application.controlBus.post(new LoginEvent2(true));
		AppSessionManager.onLogin();
	}

    @Override
    protected void applyNightModeTheme() {
        super.applyNightModeTheme();
        dialog.applyTheme();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setinitpw);
		Slog.pv("手机注册/设置密码");
		Intent intent = getIntent();
		// Both extras stay null if the launching Intent did not supply them, and the register
		// request uses them as they are.
		verifyCode = intent.getStringExtra("verifycode");
        phone = intent.getStringExtra("phone");
        // Device details are gathered before the views are set up; initViews needs the injected
        // input and icon fields.
        collectDeviceInfo();

        initViews();
        setupFocusListener();

    }

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the soft keyboard whenever the screen leaves the foreground.
		PhoneUtils.showKeyBoard(false, tradePwdInput, this);
	}

    /**
     * 第二步：登陆
     */
    public void loginUser(final String username, final String userpwd){

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("userpwd", userpwd);
        params.put("flag", "-1");

        HttpRequest req = HttpRequest.create(ApiUrls.LOGIN, params);
        Slog.logon();
        req.send(LoginMall.class, new ResponseCallback<LoginMall>() {
            @Override
            public void onSuccess(final LoginMall loginMall) {

                if (!loginMall.isSucceed()) {

                    dismissProgressDialog();
                    ToastUtil.show(loginMall.message);
                } else {
                    // Credentials are saved and the username recorded as recent before fetching
                    // user info; the dialog is still showing.
                    UserDataManager.saveLogin(loginMall, username, userpwd, true);
                    // 记录用户名
                    UserNameCache.recordRecentUser(username);
                    fetchUserInfo();
                }
            }


            public void onError(RootPojo pojo, Throwable tr) {

                dismissProgressDialog();
                super.onError(pojo, tr);
            }

            // Unlike the other failure handlers, this one shows the request-failed toast itself
            // instead of calling the base onFailed.
            public void onFailed() {

                dismissProgressDialog();
                ToastUtil.showRequestFailed();
            }

        });
    }
}
