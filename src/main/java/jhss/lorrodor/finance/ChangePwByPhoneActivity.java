/*
 * Lets a user whose phone number has been verified set a new password and then logs them in with
 * it. Clicking enter reads both password fields and the "phone" intent extra, then validates them
 * with checkPassword and sends a reset request. Only a successful reset leads to loginAndSave, and
 * only a successful login leads to fetchUserInfo, which closes the screen. The progress dialog
 * opened before the reset stays up through the reset and login requests. It is dismissed on each
 * failure branch or when the login answer arrives.
 */
package jhss.lorrodor.finance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.common.pojo.LoginMall;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.database.UserNameCache;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.pojo.UserInfo;

public class ChangePwByPhoneActivity extends ModeChangeActivity {
	@AndroidView(R.id.edit_tradepwd)
	private EditText tradePwdEdit;
	@AndroidView(R.id.edit_confirmpwd)
	private EditText confirmPwdEdit;
	@AndroidView(R.id.button_enter)
	private Button enterButton;
	@AndroidView(R.id.image_del_tradepwd)
	private ImageView tradePwdClearImage;
	@AndroidView(R.id.image_del_confirmpwd)
	private ImageView confirmPwdClearImage;
	/**
	 * Built in initViews, so applyNightModeTheme depends on onCreate having run first.
	 */
	private TitleBar dialog;

	OnOneOffClickListener clickListener = new OnOneOffClickListener(500) {
		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
			case R.id.image_del_tradepwd:
				tradePwdEdit.setText("");
				break;
			case R.id.image_del_confirmpwd:
				confirmPwdEdit.setText("");
				break;
			case R.id.button_enter:
				if (PhoneUtils.isNetAvailable()) {
					PhoneUtils.showKeyBoard(false, tradePwdEdit,
							ChangePwByPhoneActivity.this);
					String pwd = tradePwdEdit.getText().toString().trim();
					String confirmPwd = confirmPwdEdit.getText().toString()
							.trim();
					// ForgetPwActivity puts this extra on the intent once the SMS code has been
					// verified.
					String phone = getIntent().getStringExtra("phone");
					if (checkPassword(pwd, confirmPwd)) {
						showDialog("正在加载...");
						// Sending confirmPwd is equivalent to sending pwd, because checkPassword
						// has just required the two to be equal.
						loginByPhone(confirmPwd, phone);
					}
				} else {
					ToastUtil.showNoNetwork();
				}
				break;
			default:
				break;
			}
		}
	};

	private void initViews() {
		dialog = new TitleBar(this, "重置密码", "确定", 3);
		dialog.initTitle();
		enterButton.setOnClickListener(clickListener);
		tradePwdClearImage.setOnClickListener(clickListener);
		confirmPwdClearImage.setOnClickListener(clickListener);
		PhoneUtils.showDellButton(tradePwdEdit, tradePwdClearImage, true);
		PhoneUtils.showDellButton(confirmPwdEdit, confirmPwdClearImage, true);
		// Passes 16, the same upper bound that the pattern in checkPassword allows.
		PhoneUtils.TextChangedListener(tradePwdEdit, 16, "您的密码长度不能超过16位");
	}

	/**
	 * 检查密码格式
	 */
	public static boolean checkPassword(final String pwd,
			final String confirmPwd) {
		// The checks run in order and stop at the first failure. Each failure shows one toast and
		// leaves the result false, and null and empty input are treated alike.
		boolean isCorrect = false;
		String tip = "";
		if (pwd == null || "".equals(pwd)) {
			tip = "请输入密码";
			ToastUtil.show(tip);
		} else if (confirmPwd == null || "".equals(confirmPwd)) {
			tip = "请输入确认密码";
			ToastUtil.show(tip);
		} else if (!pwd.equals(confirmPwd)) {
			tip = "两次输入的密码不一致哦";
			ToastUtil.show(tip);
		} else if (pwd.length() < 6) {
			tip = "密码由6-16位字母或数字组成，请重新输入";
			ToastUtil.show(tip);
		} else {
			// Length is at least 6 here, so the pattern rejects text over 16 characters or any
			// character outside ASCII letters and digits. For example, "abcd1234" passes, while
			// "abcd_123" and a 17-character string fail.
			Pattern p = Pattern.compile("[a-zA-Z0-9]{6,16}");
			Matcher m = p.matcher(pwd);
			boolean b = m.matches();
			if (!b) {
				tip = "密码由6-16位字母或数字组成，请重新输入";
				ToastUtil.show(tip);
			} else {
				isCorrect = true;
			}
		}
		return isCorrect;
	}

	/**
	 * Only the trade field has a focus listener, so it drives both clear icons. Gaining focus
	 * shows its own icon if it has text and hides the confirm icon. Losing focus does the reverse
	 * for the confirm field.
	 */
	private void setFocusListeners() {
		tradePwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(tradePwdEdit.getText().toString()
							.trim())) {
						tradePwdClearImage.setVisibility(View.VISIBLE);
					}
					confirmPwdClearImage.setVisibility(View.GONE);
				} else {
					if (!TextUtils.isEmpty(confirmPwdEdit.getText().toString()
							.trim())) {
						confirmPwdClearImage.setVisibility(View.VISIBLE);
					}
					tradePwdClearImage.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 获取用户信息
	 */
	private void fetchUserInfo() {
		// Network is checked only when this is called. With no connection, a failure toast is
		// shown and the screen stays open even though login has already succeeded.
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showRequestFailed();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			HttpRequest.create(ApiUrls.USER_INFO, params).send(UserInfo.class,
					new ResponseCallback<UserInfo>() {

						@Override
						public void onSuccess(UserInfo obj) {
							// Stores the returned phone before finishing. A rejected answer keeps
							// the screen open and shows the server message.
							if (obj.isSucceed()) {
								UserDataManager.getInstance().setPhone(obj.phone);
								finish();
							} else {
								ToastUtil.show(obj.message);
							}
						}

						@Override
						public void onError(RootPojo obj, Throwable e) {

							super.onError(obj, e);
						}

						@Override
						public void onFailed() {

							super.onFailed();
						}
					});
		}
	}

	/**
	 * 通过手机号登录
	 */
	private void loginByPhone(final String password, final String phone) {
		// Success chains straight into loginAndSave with the same phone and password, so the
		// dialog stays open for that second request. Every failure path dismisses it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("password", password);
		params.put("phone", phone);
		HttpRequest request = HttpRequest.create(ApiUrls.RESET_PASSWORD, params);
		Slog.logon();
		request.send(LoginMall.class, new ResponseCallback<LoginMall>() {
			@Override
			public void onSuccess(LoginMall obj) {
				if (obj.isSucceed()) {
					loginAndSave(phone, password);
				} else {
					dismissProgressDialog();
					ToastUtil.show(obj.message);
				}
			}

			@Override
			public void onError(RootPojo obj, Throwable e) {
				dismissProgressDialog();
				super.onError(obj, e);
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				ToastUtil.showRequestFailed();
			}

		});
	}

	@Override
	public void applyNightModeTheme() {
		dialog.applyTheme();
	}

	public void loginAndSave(final String username, final String pwd) {
		String flag = "-1";
		HashMap<String, String> params = new HashMap<String, String>();
		// The phone number from the reset step is used as the login username.
		params.put("username", username);
		params.put("userpwd", pwd);
		params.put("flag", flag);
		HttpRequest request = HttpRequest.create(ApiUrls.LOGIN, params);
		Slog.logon();
		request.send(LoginMall.class, new ResponseCallback<LoginMall>() {

			@Override
			public void onSuccess(LoginMall obj) {
				// Dismissed before the result is checked, so the dialog closes on both a rejected
				// and a successful login.
				dismissProgressDialog();
				if (!obj.isSucceed()) {
					ToastUtil.show(obj.message);
				} else {
					UserDataManager.saveLogin(obj, username, pwd, true);
					// 将登陆成功的用户名保存在本地(用户最近用过的用户名登陆)
					UserNameCache.recordRecentUser(username);
					// ForgetPwActivity finishes itself when it receives this event with loggedIn
					// true.
					BaseApplication.application.controlBus
							.post(new LoginEvent2(true));
					// Once the profile arrives, fetchUserInfo closes this screen.
					fetchUserInfo();
				}
			}

			@Override
			public void onError(RootPojo obj, Throwable e) {
				dismissProgressDialog();
				super.onError(obj, e);
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				ToastUtil.showRequestFailed();
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pw);
		initViews();
		setFocusListeners();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PhoneUtils.showKeyBoard(false, tradePwdEdit, this);
	}
}
