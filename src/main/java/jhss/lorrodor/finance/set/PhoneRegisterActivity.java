/*
 * Runs the phone-number step of registration: the user types a number, requests an SMS code and
 * enters it, and a server check of that code hands phone and code on to SetInitPwActivity. The
 * get-code button and the countdown layout take turns on screen, swapped by the click handler and
 * by resetCountdown. Meanwhile countdownRunnable ticks once per second on the shared handler and
 * changes the countdown field. The phone and verifyCode fields are re-read from the inputs on each
 * tap before any request. Any pause resets the countdown, and a LoginEvent2 with loggedIn set
 * closes the screen.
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
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

public class PhoneRegisterActivity extends ModeChangeActivity {
	@AndroidView(R.id.edit_phone_number)
	private EditText editPhoneNumber;
	@AndroidView(R.id.button_get_code)
	private Button buttonGetCode;
	@AndroidView(R.id.edit_input_code)
	private EditText editInputCode;
	@AndroidView(R.id.button_enter)
	private Button buttonEnter;
	@AndroidView(R.id.image_del_phone)
	private ImageView imageDelPhone;
	@AndroidView(R.id.image_del_code)
	private ImageView imageDelCode;
	@AndroidView(R.id.text_getcode_time)
	private TextView textCountdown;
	@AndroidView(R.id.linear_all_getcode)
	private LinearLayout layoutGetCode;
	@AndroidView(R.id.text_tip)
	private TextView textTip;
	@AndroidView(R.id.tipTitle)
	private TextView textTipTitle;
	@AndroidView(R.id.text_servire_phone)
	private TextView textServicePhone;
	/**
	 * Title bar built in initViews; applyNightModeTheme calls into it, so it is null until
	 * initViews has run.
	 */
	private TitleBar dialog;
	private String phone;
	/**
	 * Seconds left before another code may be requested; only countdownRunnable lowers it and only
	 * resetCountdown sets it back to 60.
	 */
	private int countdown = 60;
	/**
	 * Created with no Looper argument while the activity is built, so countdownRunnable runs on
	 * the thread that created it and may update views.
	 */
	private final Handler handler = new Handler();

	/**
	 * 启动注册的手机界面
	 * 
	 * @param ctx
	 */
	public static void start(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, PhoneRegisterActivity.class);
		ctx.startActivity(intent);
	}

	private void initViews() {
		dialog = new TitleBar(this, "手机快速注册", "确定", 3);
		dialog.init();

		layoutGetCode.setEnabled(false);
		textTipTitle.setText("注:手机号仅用于登录或找回密码");
		textTip.setVisibility(View.GONE);
		textServicePhone.setVisibility(View.GONE);
		editPhoneNumber.addTextChangedListener(new TextWatcher() {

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
				// Re-checked on every edit using the trimmed text, so a number with surrounding
				// spaces still enables the button.
				if (PhoneUtils.isMobileNO(editPhoneNumber.getText().toString()
						.trim())) {
					buttonGetCode.setEnabled(true);
				} else {
					buttonGetCode.setEnabled(false);
				}
			}
		});
		buttonGetCode.setOnClickListener(clickListener);
		// The watcher fires only on edits, so the button starts disabled until a valid number is
		// typed.
		buttonGetCode.setEnabled(false);
		buttonEnter.setOnClickListener(clickListener);
		imageDelPhone.setOnClickListener(clickListener);
		imageDelCode.setOnClickListener(clickListener);
		
		PhoneUtils.showDellButton(editPhoneNumber, imageDelPhone, true);
		PhoneUtils.showDellButton(editInputCode, imageDelCode, true);
		bindCodeWatcher();
	}

	/**
	 * One listener serves all four clickable views and branches on the view id.
	 */
	OnOneOffClickListener clickListener = new OnOneOffClickListener(300) {

		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
			case R.id.button_get_code:
				Slog.event("377");
				if (PhoneUtils.isNetAvailable()) {
					// Re-read on each tap so the code is sent to the number currently shown, not
					// one typed earlier.
					phone = editPhoneNumber.getText().toString().trim();
					if (PhoneUtils.phoneCheck(phone)) {
						// INVISIBLE hides the button but keeps its space while the countdown
						// shows; resetCountdown swaps them back.
						layoutGetCode.setVisibility(View.VISIBLE);
						buttonGetCode.setVisibility(View.INVISIBLE);
						sendCode(phone, "1");
						// post queues the first tick without delay, so the label moves to 59
						// almost at once.
						handler.post(countdownRunnable);
					}
				} else {
					ToastUtil.showNoNetwork();
				}

				break;
			case R.id.button_enter:
				Slog.event("378");
				if (PhoneUtils.isNetAvailable()) {
					phone = editPhoneNumber.getText().toString().trim();
					verifyCode = editInputCode.getText().toString().trim();
					// With either field empty nothing is sent; the toast asking for the code
					// appears only when the number passes phoneCheck.
					if (TextUtils.isEmpty(phone)
							|| TextUtils.isEmpty(verifyCode)) {
						if (PhoneUtils.phoneCheck(phone)) {
							ToastUtil.show("请输入验证码");
						}
						break;
					}
					// The enter button enables at exactly six raw characters, but trimming can
					// leave fewer: "12345 " becomes five characters and is rejected here.
					if (verifyCode.length() < 6) {
						ToastUtil.show("请输入正确的验证码");
						break;
					}
					if (PhoneUtils.isMobileNO(phone)) {
						// Each of submitVerifyCode's three callbacks dismisses this dialog.
						showDialog("号码验证中...");
						submitVerifyCode(phone, verifyCode, "1");
					} else {
						ToastUtil.show("请输入正确的手机号");
					}
				} else {
					ToastUtil.showNoNetwork();
				}
				break;
			case R.id.image_del_phone:
				editPhoneNumber.setText("");
				break;
			case R.id.image_del_code:
				editInputCode.setText("");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Code read from the input on the last enter tap; only the click handler writes it.
	 */
	String verifyCode;

	/**
	 * Trace: the first run lowers 60 to 59 and shows "(59)", then reposts every 1000 ms. The run
	 * near 59 s shows "(0)", and the next run finds 0 and calls resetCountdown, so the wait lasts
	 * about 60 seconds.
	 */
	Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			if (countdown == 0) {
				resetCountdown();
			} else {
				countdown--;
				Log4JHSS.i("PhoneRegisterActivity", "total----------@"
						+ countdown);
				textCountdown.setText("(" + String.valueOf(countdown) + ")");
				handler.postDelayed(countdownRunnable, 1000);
			}
		}
	};

	/**
	 * An accepted request leaves the countdown running. A rejected result, error or failure resets
	 * it at once, so the user can ask for a new code without waiting.
	 */
	private void sendCode(String phone, String stype) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("type", stype);
		HttpRequest request = HttpRequest.create(ApiUrls.REGISTER_SEND_CODE, map);
		Slog.logon();
		request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo c) {
				if (c.isSucceed()) {
					Log4JHSS.i("PhoneRegisterActivity", "phoneobj-----------ok");
				} else {
					resetCountdown();
					ToastUtil.show(c.message);
				}

			}

			@Override
			public void onError(RootPojo c, Throwable t) {
				resetCountdown();
				super.onError(c, t);
			}

			@Override
			public void onFailed() {
				resetCountdown();
				ToastUtil.showRequestFailed();

			}
		});

	}

	private void submitVerifyCode(final String phone, final String verifyCode,
			final String stype) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("type", stype);
		map.put("verifycode", verifyCode);
		HttpRequest request = HttpRequest.create(ApiUrls.CHECK_VERIFY_CODE, map);
		Slog.logon();
		request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo c) {
				dismissProgressDialog();
				if (c.isSucceed()) {
					Log4JHSS.i("PhoneRegisterActivity", "phoneobj-----------ok");
					// The number is stored in UserDataManager before the next screen opens with
					// phone and code as extras; this screen stays open until onEvent closes it.
					UserDataManager.getInstance().savePhone(phone);
					Intent intent = new Intent();
					intent.setClass(PhoneRegisterActivity.this,
							SetInitPwActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("verifycode", verifyCode);
					startActivity(intent);
				} else {
					ToastUtil.show(c.message);
				}
			}

			@Override
			public void onError(RootPojo c, Throwable t) {
				dismissProgressDialog();
				super.onError(c, t);
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				ToastUtil.showRequestFailed();
			}
		});
	}

	private void bindCodeWatcher() {
		editInputCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Untrimmed length, exactly 6: a seventh character disables the button again.
				if (s.length() == 6) {
					buttonEnter.setEnabled(true);
				} else {
					buttonEnter.setEnabled(false);
				}
			}
		});

	}

	/**
	 * At most one clear icon shows: the phone field's while it has focus and holds text, otherwise
	 * the code field's when it holds text.
	 */
	private void initFocusListener() {
		editPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(editPhoneNumber.getText().toString()
							.trim())) {
						imageDelPhone.setVisibility(View.VISIBLE);
					}

					imageDelCode.setVisibility(View.GONE);
				} else {
					if (!TextUtils.isEmpty(editInputCode.getText().toString()
							.trim())) {
						imageDelCode.setVisibility(View.VISIBLE);
					}

					imageDelPhone.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Removing pending ticks stops the countdown for good; the next get-code tap starts again from
	 * 60.
	 */
	private void resetCountdown() {
		countdown = 60;
		buttonGetCode.setVisibility(View.VISIBLE);
		layoutGetCode.setVisibility(View.GONE);
		handler.removeCallbacks(countdownRunnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_verify);
		Slog.pv("手机注册");
		initViews();
		initFocusListener();
	}

	@Override
	protected void onPause() {
		// The reset brings the get-code button back, so a returning user never sees a stopped
		// countdown.
		handler.removeCallbacks(countdownRunnable);
		resetCountdown();
		super.onPause();
	}

	/**
	 * 用户登录成功之后，应该关闭自己
	 * 
	 * @param eventObj
	 */
	@Override
	public void onEvent(BaseEvent eventObj) {
		if (eventObj instanceof LoginEvent2) {
			LoginEvent2 event = (LoginEvent2) eventObj;
			// Only a successful login closes the screen; other events and failed logins are
			// ignored.
			if (event.loggedIn) {
				finish();
			}
		}
	}

	@Override
	protected void onStop() {
		// Passes false for the phone field's keyboard as the screen stops.
		PhoneUtils.showKeyBoard(false, editPhoneNumber, this);
		super.onStop();
	}

	@Override
	public void applyNightModeTheme() {
		dialog.applyNightMode();
	}
}
