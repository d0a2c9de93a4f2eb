/*
 * Runs one screen in two modes chosen by the "type" extra: 1 registers a new account, any other
 * value resets the password of the stored user. The title-bar button validates the username and
 * both passwords and checks the network, then starts a request chain. Registration first checks
 * the username, then submits the registration form, then logs in. Reset submits the new password,
 * then logs in. The username, password and email fields are filled from the inputs before each
 * chain and read again by its callbacks, and each chain's progress dialog is closed on every
 * callback path.
 */
package jhss.lorrodor.finance.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.DialogUtil;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.common.pojo.LoginMall;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;
import java.util.regex.Pattern;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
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

import org.apache.http.message.BasicHeader;

/**
 * 注册新用户及重置信息界面
 */
public class RegisterActivity extends ModeChangeActivity implements
		View.OnFocusChangeListener {

	@AndroidView(R.id.et_username)
	private EditText usernameEdit;

	@AndroidView(R.id.et_pwd)
	private EditText pwdEdit;

	@AndroidView(R.id.et_email)
	private EditText emailEdit;

	@AndroidView(R.id.et_pwd_confirm)
	private EditText pwdConfirmEdit;

	@AndroidView(R.id.phone_register)
	private LinearLayout phoneRegisterLayout;

	@AndroidView(R.id.image_del_username)
	private ImageView usernameClearIcon;

	@AndroidView(R.id.image_del_pwd)
	private ImageView pwdClearIcon;

	@AndroidView(R.id.image_del_enterpwd)
	private ImageView confirmClearIcon;

	@AndroidView(R.id.image_del_email)
	private ImageView emailClearIcon;

	@AndroidView(R.id.topText)
	private TextView topTextView;

	// 标题栏
	private TitleBar dialog;
	AlertDialog.Builder dialogBuilder;

	private String username;
	private String password;
	private String email;
	/**
	 * One bound feeds both the password regex and the length listener with its message, so
	 * changing it keeps all three in step.
	 */
	private final int maxPwdLength = 16;

	// 1是注册新用户,2是重置密码
	private int type = 0;

	/**
	 * Only in reset mode is the field filled from the stored user and disabled. onFocusChange
	 * checks isEnabled, so the locked field never shows its clear icon.
	 */
	private void lockUsername() {
		if (type == 2) {
			// 重置密码
			usernameEdit.setText(UserDataManager.getInstance().getUsername());
			usernameEdit.setEnabled(false);
		}
	}

	/*
	 * 1是注册新用户,2是重置密码
	 */
	public static void launch(Context context, int type) {
		// The mode goes into the "type" extra, which readIntentType reads back in onCreate.
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * Reads the username, password and email fields, so they must be set first, as registerNewUser
	 * does. The nickname is sent equal to the username.
	 */
	private HashMap<String, String> buildRegisterParams(boolean isNormalType) {
		String ua = PhoneUtils.getPhoneUA();
		// A "NAN" value passes through unchanged. Any other UA has every space removed, e.g.
		// "Model X 10" becomes "ModelX10".
		if (!"NAN".equals(ua)) {
			ua = ua.replaceAll(" ", "");
		}
		String did = PhoneUtils.getPhoneImei();
		String size = PhoneUtils.getScreenSize();
		String os = PhoneUtils.getSdkCode();
		String network = PhoneUtils.getNetType();
		String operators = PhoneUtils.getNetOperatorInfo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("nickname", username);
		map.put("sex", "0");
		map.put("method", "0");
		map.put("style", "0");
		map.put("username", username);
		map.put("pwd", password);
		map.put("ua", ua);
		map.put("imei", did);
		map.put("size", size);
		map.put("os", os);
		map.put("network", network);
		map.put("operators", operators);
		map.put("email", email);
		map.put("headpic", "");
		return map;
	}

	private void readIntentType() {
		Intent intent = getIntent();
		// With no extra the screen falls back to 1, registration mode, so the field's initial 0 is
		// always replaced before onCreate branches on it.
		type = intent.getIntExtra("type", 1);
	}

	/**
	 * 校验密码及确认密码的输入
	 */
	private boolean validatePasswords() {
		// The trimmed password is also stored in the password field as a side effect. Checks run
		// in order (empty, pattern, confirm empty, mismatch) and return at the first failure, so
		// only one toast shows.
		boolean valid = false;
		password = pwdEdit.getText().toString().trim();
		if (password != null && !"".equals(password)) {
			// password为6到16位字母或数字
			Pattern passwordPattern = Pattern
					.compile(String.format("[a-zA-Z0-9]{6,%d}", maxPwdLength));
			if (!passwordPattern.matcher(password).matches()) {
				ToastUtil.show("密码由6-16位字母或数字组成，请重新输入");
				return valid;
			}
			String confirmPassword = pwdConfirmEdit.getText().toString().trim();
			if (confirmPassword != null && !"".equals(confirmPassword)) {
				// 两次密码要一致
				if (!password.equals(confirmPassword)) {
					ToastUtil.show("两次输入的密码不一样,请重新输入");
					return valid;
				}
			} else {
				ToastUtil.show("请输入确认密码");
				return valid;
			}

		} else {

			ToastUtil.show("请输入密码");
			return valid;
		}

		valid = true;
		return valid;
	}

	/*
	 * 重置密码
	 */
	private void resetPassword() {
		// Sends the new password with the stored user id and stored old password. On success it
		// logs in again with the fields set here, so the new password becomes the saved login.
		DialogUtil.showDialog(this, "重置中...");
		username = usernameEdit.getText().toString().trim();
		password = pwdEdit.getText().toString().trim();
		email = emailEdit.getText().toString().trim();
		// 登录用户名
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("userid", UserDataManager.getInstance().getUserId());
		// 新密码
		map.put("pwd", password);
		// 确认新密码
		map.put("confirmpwd", pwdConfirmEdit.getText().toString().trim());
		// 原密码
		map.put("oldpwd", UserDataManager.getInstance().getPassword());
		map.put("email", email);
		// Sends the same flag value that loginWithCredentials sends.
		map.put("flag", "-1");
		HttpRequest request = HttpRequest.post(ApiUrls.RESET_PASSWORD, map);
		request.execute(UserInfo.class, new ResponseCallback<UserInfo>() {
			@Override
			public void onSuccess(UserInfo result) {
				dismissProgressDialog();
				if (result != null && result.isSucceed()) {
					loginWithCredentials(username, password);
				} else {
					ToastUtil.show("重置失败，请重试");
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable ex) {
				dismissProgressDialog();
				super.onError(rootPojo, ex);
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				super.onFailed();
			}
		});

	}

	/**
	 * Checks the username first. Only a successful check goes on to submitRegistration.
	 */
	private void registerNewUser() {
		DialogUtil.showDialog(this, "注册中...");
		username = usernameEdit.getText().toString().trim();
		password = pwdEdit.getText().toString().trim();
		email = emailEdit.getText().toString().trim();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		HttpRequest request = HttpRequest.post(ApiUrls.CHECK_USERNAME, map);
		request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo result) {
				Log.e("ddd", "check.status:" + result.status);
				// Status "0003" is tested before isSucceed, so a taken name always shows this
				// toast instead of the generic one.
				if ("0003".equals(result.status)) { // 用户名已被使用
					dismissProgressDialog();
					ToastUtil.show("用户名已经存在，请重新输入");
				} else if (result.isSucceed()) {
					// The progress dialog is left open here because submitRegistration's callbacks
					// close it, so one dialog covers both requests.
					submitRegistration(true);
				} else {
					dismissProgressDialog();
					ToastUtil.show("请检查网络重新注册");
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable ex) {
				dismissProgressDialog();
				Log.e("ddd", "RRRRRRRRRRRRRR");
				super.onError(rootPojo, ex);
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				Log.e("ddd", "RRRRRRRRRRRRRR2");
				super.onFailed();
			}
		});

	}

	/**
	 * Posts the credentials with device id and network type headers, then runs the shared login
	 * path used after both registration and reset.
	 */
	public void loginWithCredentials(final String username,
			final String password) {
		// login to our server
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("userpwd", password);
		map.put("flag", "-1");
		HttpRequest request = HttpRequest.post(ApiUrls.LOGIN, map);
		request.addHeader(new BasicHeader("did", PhoneUtils.getPhoneImei()));
		request.addHeader(new BasicHeader("am", PhoneUtils.getNetType()));
		showDialog(getString(R.string.loginToast), true);

		Slog.logon();
		request.execute(LoginMall.class,
				new ResponseCallback<LoginMall>() {

					@Override
					public void onSuccess(LoginMall mall) {
						dismissProgressDialog();
						// Stored user data is cleared before the result is checked, so a failed
						// login also leaves no saved user.
						UserDataManager.clearUserData();
						// On success the keyboard is hidden, the login and username are saved, a
						// login event is posted on the application bus, and the screen finishes.
						if (mall.isSucceed()) {
							PhoneUtils.showKeyBoard(false, emailEdit,
									RegisterActivity.this);
							UserDataManager.saveLogin(mall, username, password,
									true);
							UserNameCache.recordRecentUser(username);
							BaseApplication.instance.controlBus
									.post(new LoginEvent2(true));
							finish();
						} else {
							ToastUtil.show(mall.message);
						}
					}

					@Override
					public void onError(RootPojo rootPojo, Throwable ex) {
						dismissProgressDialog();
						super.onError(rootPojo, ex);
					}

					@Override
					public void onFailed() {
						dismissProgressDialog();
						// Unlike the other callbacks, this one shows a request-failed toast itself
						// instead of calling the parent handler.
						ToastUtil.showRequestFailed();
					}
				});
	}

	/*
	 * 提交注册信息
	 * 
	 * @param isNormalType 是否是普通注册
	 */
	public void submitRegistration(final boolean isNormalType) {

		HashMap<String, String> map = buildRegisterParams(isNormalType);
		HttpRequest request = HttpRequest.post(ApiUrls.REGISTER, map);
		request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo result) {
				dismissProgressDialog();
				// A response that is not a success only closes the progress dialog here.
				if (result.isSucceed()) {
					loginWithCredentials(username, password);
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable ex) {
				dismissProgressDialog();
				super.onError(rootPojo, ex);
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				super.onFailed();
			}
		});

	}

	@Override
	public void applyNightModeTheme() {
		// Relies on the title bar created in onCreate.
		dialog.applyTheme();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user);
		Slog.pv("普通注册");
		setUmengPageName("RegisterActivity");
		String dialogTitle;
		// UI初始化
		readIntentType();
		if (type == 1) {
			dialogTitle = "注册新用户";
			topTextView.setVisibility(View.GONE);
			phoneRegisterLayout.setVisibility(View.VISIBLE);
		} else {
			topTextView.setVisibility(View.VISIBLE);
			dialogTitle = "重置信息";
			phoneRegisterLayout.setVisibility(View.GONE);
		}
		dialog = new TitleBar(this, dialogTitle, "确定", 3);
		dialogBuilder = new AlertDialog.Builder(this);
		// 事件监听初始化
		phoneRegisterLayout.setOnClickListener(clickListener);
		usernameClearIcon.setOnClickListener(clickListener);
		pwdClearIcon.setOnClickListener(clickListener);
		confirmClearIcon.setOnClickListener(clickListener);
		emailClearIcon.setOnClickListener(clickListener);
		dialog.rightBtn.setOnClickListener(clickListener);

		usernameEdit.setOnFocusChangeListener(this);
		pwdEdit.setOnFocusChangeListener(this);
		emailEdit.setOnFocusChangeListener(this);
		pwdConfirmEdit.setOnFocusChangeListener(this);
		// 重置密码只能改变密码
		lockUsername();
		// 处理图标显示
		PhoneUtils.showDellButton(usernameEdit, usernameClearIcon, type != 2);
		PhoneUtils.showDellButton(pwdEdit, pwdClearIcon, true);
		PhoneUtils.showDellButton(emailEdit, emailClearIcon, true);
		PhoneUtils.showDellButton(pwdConfirmEdit, confirmClearIcon, true);
		PhoneUtils.TextChangedListener(pwdEdit, maxPwdLength, "您的密码长度不能超过"
				+ maxPwdLength + "位");
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A field gaining focus hides the other three clear icons and shows its own only when its
		// trimmed text is not blank. Losing focus does nothing, because the next focused field
		// does the hiding.
		switch (v.getId()) {
		case R.id.et_username:
			if (hasFocus) {
				// 隐藏其她几个按钮
				pwdClearIcon.setVisibility(View.GONE);
				confirmClearIcon.setVisibility(View.GONE);
				emailClearIcon.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(usernameEdit.getText().toString().trim())
						&& usernameEdit.isEnabled()) {
					usernameClearIcon.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.et_pwd:
			if (hasFocus) {
				// 隐藏其她几个按钮
				usernameClearIcon.setVisibility(View.GONE);
				confirmClearIcon.setVisibility(View.GONE);
				emailClearIcon.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
					pwdClearIcon.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.et_pwd_confirm:
			if (hasFocus) {
				// 隐藏其她几个按钮
				pwdClearIcon.setVisibility(View.GONE);
				usernameClearIcon.setVisibility(View.GONE);
				emailClearIcon.setVisibility(View.GONE);
				if (!TextUtils
						.isEmpty(pwdConfirmEdit.getText().toString().trim())) {
					confirmClearIcon.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.et_email:
			if (hasFocus) {
				// 隐藏其她几个按钮
				pwdClearIcon.setVisibility(View.GONE);
				confirmClearIcon.setVisibility(View.GONE);
				usernameClearIcon.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
					emailClearIcon.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the keyboard for each of the four inputs, whichever one had focus.
		PhoneUtils.showKeyBoard(false, usernameEdit, this);
		PhoneUtils.showKeyBoard(false, pwdEdit, this);
		PhoneUtils.showKeyBoard(false, emailEdit, this);
		PhoneUtils.showKeyBoard(false, pwdConfirmEdit, this);
	}

	/**
	 * Serves the title-bar button, the phone-registration row and the four clear icons.
	 */
	OnOneOffClickListener clickListener = new OnOneOffClickListener() {
		@Override
		public void onOneClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.rightBtn:
				// 刷新用户名
				username = usernameEdit.getText().toString().trim();
				// && short-circuits, so passwords are checked only after the username is valid.
				boolean predicate = StringUtil.isValidUserName(username)
						&& validatePasswords();
				if (predicate) {
					if (PhoneUtils.isNetAvailable()) {
						// 1 registers, and every other mode value takes the reset path.
						if (type == 1) {
							// 注册新用户
							registerNewUser();
						} else {
							// 重置密码
							resetPassword();
						}
					} else {
						ToastUtil.showNoNetwork();
					}
				}

				break;
			case R.id.phone_register:
				intent = new Intent(RegisterActivity.this,
						PhoneRegisterActivity.class);
				startActivity(intent);
				// The screen finishes after starting phone registration, so back does not return
				// here.
				RegisterActivity.this.finish();
				break;
			case R.id.image_del_username:
				usernameEdit.setText("");
				break;
			case R.id.image_del_pwd:
				pwdEdit.setText("");
				break;
			case R.id.image_del_enterpwd:
				pwdConfirmEdit.setText("");
				break;
			case R.id.image_del_email:
				emailEdit.setText("");
				break;
			default:
				break;
			}
		}
	};
}
