/*
 * Runs the first half of phone-based password recovery: entering a phone number, requesting an SMS
 * code, and submitting that code for checking. The get-code click starts sendVerifyCode along with
 * a countdown that countdownRunnable drives through a Handler. countdownSeconds is the shared
 * state, and resetCountdown restores it after a failed send, when the countdown reaches zero, and
 * in onPause. A code that verifyCode accepts opens ChangePwByPhoneActivity with the phone as its
 * "phone" extra. The screen closes itself when a LoginEvent2 reporting a login arrives, which
 * ChangePwByPhoneActivity posts after its login succeeds.
 */
package jhss.lorrodor.finance;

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
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;

import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 忘记密码,通过手机号
 * 
 */
public class ForgetPwActivity extends ModeChangeActivity {
	@AndroidView(R.id.edit_phone_number)
	private EditText phoneEdit;
	@AndroidView(R.id.button_get_code)
	private Button getCodeButton;
	@AndroidView(R.id.edit_input_code)
	private EditText codeEdit;
	@AndroidView(R.id.button_enter)
	private Button enterButton;
	@AndroidView(R.id.image_del_phone)
	private ImageView phoneClearImage;
	@AndroidView(R.id.image_del_code)
	private ImageView codeClearImage;
	@AndroidView(R.id.text_getcode_time)
	private TextView countdownText;
	@AndroidView(R.id.linear_all_getcode)
	private LinearLayout getCodeLayout;
	private TitleBar dialog;
	/**
	 * Read from the phone field on each enter or get-code click, not as the user types.
	 */
	private String phoneNumber;
	/**
	 * Seconds left in the countdown. 60 is both the start value and the value resetCountdown
	 * restores.
	 */
	private int countdownSeconds = 60;
	/**
	 * Created on the thread that builds the activity, so countdown ticks run back on that thread.
	 */
	private final Handler handler = new Handler();

	OnOneOffClickListener clickListener = new OnOneOffClickListener(500) {
		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
			case R.id.button_enter:
				if (PhoneUtils.isNetAvailable()) {
					phoneNumber = phoneEdit.getText().toString().trim();
					String code = codeEdit.getText().toString().trim();
					// If either field is empty, the code prompt appears only when phoneCheck
					// accepts the number; otherwise nothing more happens here.
					if (TextUtils.isEmpty(phoneNumber)
							|| TextUtils.isEmpty(code)) {
						if (PhoneUtils.phoneCheck(phoneNumber)) {
							ToastUtil.show("请输入验证码");
						}
					} else if (code.length() < 6) {
						ToastUtil.show("请输入正确的验证码");
					} else if (!PhoneUtils.isMobileNO(phoneNumber)) {
						ToastUtil.show("请输入正确的手机号");
					} else {
						// Code length is checked before phone format. "2" is the same type value
						// that the get-code path passes to sendVerifyCode.
						verifyCode(phoneNumber, code, "2");
					}
				} else {
					ToastUtil.showNoNetwork();
				}
				break;
			case R.id.button_get_code:
				if (PhoneUtils.isNetAvailable()) {
					phoneNumber = phoneEdit.getText().toString().trim();
					if (PhoneUtils.phoneCheck(phoneNumber)) {
						// The button becomes invisible before the request goes out, so it takes no
						// clicks until resetCountdown shows it again.
						getCodeButton.setVisibility(View.INVISIBLE);
						getCodeLayout.setVisibility(View.VISIBLE);
						sendVerifyCode(phoneNumber, "2");
						// post runs the first tick at once, so the display starts at 59 rather
						// than 60.
						handler.post(countdownRunnable);
					}
				} else {
					ToastUtil.showNoNetwork();
				}
				break;
			case R.id.image_del_phone:
				phoneEdit.setText("");
				break;
			case R.id.image_del_code:
				codeEdit.setText("");
				break;
			default:
				break;
			}
		}
	};

	private void initViews() {
		dialog = new TitleBar(this, "忘记密码", "确定", 3);
		dialog.initTitle();
		dialog.showBackButton(true);
		dialog.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish runs 200 ms later on the application handler, while the soft input is
				// hidden at once, so the keyboard goes away before the activity closes.
				BaseApplication.application.handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 200);
				BaseActivity.hideSoftInput(ForgetPwActivity.this, phoneEdit);
			}
		});
		getCodeLayout.setEnabled(false);
		phoneEdit = (EditText) this.findViewById(R.id.edit_phone_number);
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Get-code is enabled only while the trimmed text passes isMobileNO. It starts
				// disabled below, since the field begins empty.
				if (PhoneUtils.isMobileNO(phoneEdit.getText().toString()
						.trim())) {
					getCodeButton.setEnabled(true);
				} else {
					getCodeButton.setEnabled(false);
				}
			}
		});
		getCodeButton.setEnabled(false);
		getCodeButton.setOnClickListener(clickListener);
		enterButton.setOnClickListener(clickListener);
		phoneClearImage.setOnClickListener(clickListener);
		codeClearImage.setOnClickListener(clickListener);
		PhoneUtils.showDellButton(phoneEdit, phoneClearImage, true);
		PhoneUtils.showDellButton(codeEdit, codeClearImage, true);
		addCodeWatcher();
	}

	public static void start(Context context, String uniqueId) {
		Intent intent = new Intent();
		intent.setClass(context, ForgetPwActivity.class);
		intent.putExtra("USER_ID", uniqueId);
		context.startActivity(intent);
	}

	/**
	 * 发送验证码
	 * 
	 * @param phone
	 * @param type
	 */
	private void sendVerifyCode(final String phone, final String type) {
		// Success only logs. A rejected, failed or erroring request calls resetCountdown, so the
		// user can ask for a new code right away.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", type);
		HttpRequest request = HttpRequest.create(ApiUrls.SEND_VERIFY_CODE, params);
		Slog.logon();
		request.send(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo obj) {
				if (obj.isSucceed()) {
					Log4JHSS.i("ForGetPwActivity",
							"phoneobj-----------ok"); //$NON-NLS-1$
				} else {
					resetCountdown();
					ToastUtil.show(obj.message);
				}
			}

			@Override
			public void onError(RootPojo obj, Throwable e) {
				resetCountdown();
				super.onError(obj, e);
			}

			@Override
			public void onFailed() {
				resetCountdown();
				ToastUtil.showRequestFailed();
			}
		});
	}

	/**
	 * 校验验证码
	 * 
	 * @param phone
	 * @param code
	 * @param type
	 */
	private void verifyCode(final String phone, final String code,
			final String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", type);
		params.put("verifycode", code);
		HttpRequest request = HttpRequest.create(ApiUrls.CHECK_VERIFY_CODE, params);
		Slog.logon();
		request.send(RootPojo.class, new ResponseCallback<RootPojo>() {

			@Override
			public void onSuccess(RootPojo obj) {
				dismissProgressDialog();
				if (obj.isSucceed()) {
					Log4JHSS.i("ForGetPwActivity",
							"phoneobj-----------ok"); //$NON-NLS-1$
					// 跳转到输入密码页面
					Intent intent = new Intent();
					// The verified phone travels as the "phone" extra, which
					// ChangePwByPhoneActivity sends with the reset. Opening it pauses this screen,
					// and that resets the countdown.
					intent.setClass(ForgetPwActivity.this,
							ChangePwByPhoneActivity.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
				} else {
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

	private void addCodeWatcher() {
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enter is enabled only at exactly 6 characters, matching the click handler's
				// minimum; 5 or 7 characters disable it.
				if (s.length() == 6) {
					enterButton.setEnabled(true);
				} else {
					enterButton.setEnabled(false);
				}
			}
		});
	}

	Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			// Each tick decrements the count, shows it, and reschedules itself one second later.
			// Starting from 60, the display runs from (59) down to (0). The next tick, about 60
			// seconds after the first, finds zero and calls resetCountdown.
			if (countdownSeconds != 0) {
				countdownSeconds--;
				Log4JHSS.i("ForGetPwActivity",
						"total----------@" + countdownSeconds);
				countdownText
						.setText("(" + String.valueOf(countdownSeconds) + ")");
				handler.postDelayed(countdownRunnable, 1000);
			} else {
				resetCountdown();
			}
		}
	};

	/**
	 * Only the phone field has a focus listener, so it drives both clear icons. Gaining focus
	 * shows the phone icon if there is text and hides the code icon. Losing focus shows the code
	 * icon if the code field has text and hides the phone icon.
	 */
	private void addPhoneFocusListener() {
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(phoneEdit.getText().toString()
							.trim())) {
						phoneClearImage.setVisibility(View.VISIBLE);
					}
					codeClearImage.setVisibility(View.GONE);
				} else {
					if (!TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
						codeClearImage.setVisibility(View.VISIBLE);
					}
					phoneClearImage.setVisibility(View.GONE);
				}
			}
		});
	}

	private void resetCountdown() {
		countdownSeconds = 60;
		getCodeButton.setVisibility(View.VISIBLE);
		getCodeLayout.setVisibility(View.GONE);
		// If no tick is queued, removeCallbacks does nothing, so this can be called from any
		// state.
		handler.removeCallbacks(countdownRunnable);
	}

	@Override
	public void applyNightModeTheme() {
		dialog.applyTheme();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_verify);
		initViews();
		addPhoneFocusListener();
	}

	@Override
	public void onEvent(BaseEvent event) {
		// Events other than a LoginEvent2 with loggedIn true are ignored.
		if (event instanceof LoginEvent2) {
			if (((LoginEvent2) event).loggedIn) {
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen for any reason ends the countdown and brings back the get-code
		// button.
		handler.removeCallbacks(countdownRunnable);
		resetCountdown();
		super.onPause();
	}

	@Override
	protected void onStop() {
		PhoneUtils.showKeyBoard(false, phoneEdit, this);
		PhoneUtils.showKeyBoard(false, codeEdit, this);
		super.onStop();
	}
}
