/*
 * Runs the code-check step for resetting the trading password, using the phone number stored in
 * UserDataManager rather than a typed one. A code is requested as the screen opens and can be
 * requested again from the get-code button. The button and the countdown layout swap as on the
 * registration screen, driven by countdownRunnable on the shared handler. Six characters enable
 * the enter button, which checks the code with the server and on success opens NewTransactionPwd
 * with phone and code. The countdown keeps running through pauses and stops only in resetCountdown
 * or onDestroy.
 */
package jhss.lorrodor.finance.set;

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
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

public class PhoneVerifyCode extends ModeChangeActivity{
	@AndroidView(R.id.button_get_code)
	private Button buttonGetCode;
	@AndroidView(R.id.edit_input_code)
	private EditText editInputCode;
	@AndroidView(R.id.button_enter)
	private Button buttonEnter;
	@AndroidView(R.id.image_del_code)
	private ImageView imageDelCode;
	@AndroidView(R.id.text_getcode_time)
	private TextView textCountdown;
	@AndroidView(R.id.linear_all_getcode)
	private LinearLayout layoutGetCode;
	private TitleBar dialog;
	/**
	 * Set once in initViews; no input on this screen changes it.
	 */
	private String phone;
	/**
	 * Seconds left before another request; only countdownRunnable lowers it and only
	 * resetCountdown sets it back to 60.
	 */
	private int countdown = 60;
	private final Handler handler = new Handler();
	
	private void initViews() {
		dialog = new TitleBar(this, "找回交易密码", "确定", 3);
		dialog.init();
		buttonGetCode.setOnClickListener(clickListener);
		// The code is requested as soon as the screen opens. Without a network, or if the stored
		// number fails phoneCheck, the get-code button stays visible for a manual request.
		// Read only once here. Later taps reuse this value, so a phone changed in
		// UserDataManager after opening is not seen.
		phone = UserDataManager.getInstance().getPhone();
		if (PhoneUtils.isNetAvailable()) {
			if (PhoneUtils.phoneCheck(phone)) {
				layoutGetCode.setVisibility(View.VISIBLE);
				buttonGetCode.setVisibility(View.INVISIBLE);
				sendCode(phone, "10");
				handler.post(countdownRunnable);
			}
		}else{
			ToastUtil.showNoNetwork();
		}
		buttonEnter.setOnClickListener(clickListener);
		imageDelCode.setOnClickListener(clickListener);
		PhoneUtils.showDellButton(editInputCode, imageDelCode, true);
		bindCodeWatcher();
	}

	/**
	 * Same checks as the registration screen, but neither branch reads a phone field; both use the
	 * stored number.
	 */
	OnOneOffClickListener clickListener = new OnOneOffClickListener(300) {

		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
			case R.id.button_get_code:
				Slog.event("377");
				if (PhoneUtils.isNetAvailable()) {
					if (PhoneUtils.phoneCheck(phone)) {
						layoutGetCode.setVisibility(View.VISIBLE);
						buttonGetCode.setVisibility(View.INVISIBLE);
						sendCode(phone, "10");
						handler.post(countdownRunnable);
					}
				} else {
					ToastUtil.showNoNetwork();
				}
				break;
			case R.id.button_enter:
				Slog.event("378");
				if (PhoneUtils.isNetAvailable()) {
					String code = editInputCode.getText().toString().trim();
					// Either value empty stops the tap; the toast asking for the code appears only
					// when the stored number passes phoneCheck.
					if (TextUtils.isEmpty(phone)|| TextUtils.isEmpty(code)) {
						if (PhoneUtils.phoneCheck(phone)) {
							ToastUtil.show("请输入验证码");
						}
						break;
					}
					// Trimming can leave fewer than the six raw characters that enabled the
					// button, e.g. " 12345" becomes five.
					if (code.length()<6) {
						ToastUtil.show("请输入正确的验证码");
						break;
					}
					if (PhoneUtils.isMobileNO(phone)) {
						// Each submitVerifyCode callback dismisses this dialog.
						showDialog("号码验证中...");
						submitVerifyCode(phone,code, "10");
					} else {
						ToastUtil.show("请输入正确的手机号");
					}
				} else {
					ToastUtil.showNoNetwork();
				}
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
	 * The first run, posted right after a request, lowers 60 to 59, later runs follow every 1000
	 * ms, and the run that finds 0 calls resetCountdown about 60 seconds after the request.
	 */
	Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			if (countdown == 0) {
				resetCountdown();
			} else {
				countdown--;
				Log4JHSS.i("PhoneVerifyCode", "total----------@" + countdown);
				textCountdown.setText("(" + String.valueOf(countdown) + "\")");
				handler.postDelayed(countdownRunnable, 1000);
			}
		}
	};

	private void sendCode(String phone, String stype) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("type", stype);
		// Like the registration screen, a rejected result, error or failure resets the countdown
		// so the user can ask again at once.
		HttpRequest request = HttpRequest.create(ApiUrls.RETRIEVE_SEND_CODE, map);
		Slog.logon();
		request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo c) {
				if (c.isSucceed()) {
					Log4JHSS.i("PhoneVerifyCode", "phoneobj-----------ok");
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

	private void submitVerifyCode(final String phone,
			final String verifyCode, final String stype) {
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
				// Nothing is saved before moving on; phone and code go to NewTransactionPwd as
				// extras and this screen stays open.
				if (c.isSucceed()) {
					Intent intent = new Intent();
					intent.setClass(PhoneVerifyCode.this,
							NewTransactionPwd.class);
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
	private void bindCodeWatcher(){
		editInputCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Untrimmed length, exactly 6: a seventh character disables the button again.
				if (s.length()==6) {
					buttonEnter.setEnabled(true);
				}else{
					buttonEnter.setEnabled(false);
				}
			}
		});
		
	}
	/**
	 * Runs on both gaining and losing focus and only ever shows the clear icon, never hides it.
	 */
	private void initFocusListener() {
		editInputCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!TextUtils.isEmpty(editInputCode.getText().toString().trim())) {
					imageDelCode.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Also re-enables the get-code button, and dropping pending ticks means the next request
	 * counts down from 60 again.
	 */
	private void resetCountdown() {
		countdown = 60;
		buttonGetCode.setVisibility(View.VISIBLE);
		buttonGetCode.setEnabled(true);
		layoutGetCode.setVisibility(View.GONE);
		handler.removeCallbacks(countdownRunnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_pwd);
		Slog.pv("修改交易密码");
		ActivityHelper.addActivity(this);
		initViews();
		initFocusListener();
	}

	@Override
	protected void onPause() {
		// No reset here, so the countdown keeps ticking while the screen is paused.
		super.onPause();
	}
	
	/**
	 * 用户登录成功之后，应该关闭自己
	 * @param eventObj
	 */
	@Override
	public void onEvent(BaseEvent eventObj) {
		if(eventObj instanceof LoginEvent2){
			LoginEvent2 event = (LoginEvent2) eventObj;
			// Only a successful login closes the screen; other events are ignored.
			if(event.loggedIn){
				finish();
			}
		}
	}
	@Override
	protected void onStop() {
		PhoneUtils.showKeyBoard(false, editInputCode, this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Removes any pending tick so the runnable no longer runs once the activity is destroyed.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}

	@Override
	public void applyNightModeTheme() {
		dialog.applyNightMode();
		layoutGetCode.setEnabled(false);
	}
}
