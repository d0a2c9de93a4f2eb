/*
 * Runs the first step of fund account opening: the user enters a phone number, requests an SMS
 * code and submits it. Tapping the code button posts the phone with type "8", hides the button and
 * starts a once-per-second countdown on the shared handler, which the reset method cancels.
 * Tapping the title bar's right button checks the inputs, shows a progress dialog and checks the
 * code on the server. If that succeeds, the phone is bound to the user id, stored, and passed to
 * RegistSecondActivity. A LoginEvent2 on EventBus closes the screen.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import jhss.lorrodor.finance.util.Log4JHSS;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * 基金一键开户第1步(发送验证码)
 * 
 */
public class RegistFirstActivity extends BaseActivity {
	@AndroidView(R.id.et_phone)
	EditText phoneEdit;
	@AndroidView(R.id.btn_code)
	Button codeButton;
	@AndroidView(R.id.llt_reset_code)
	LinearLayout resetCodeLayout;
	@AndroidView(R.id.tv_reset_code_time)
	TextView resetCodeTime;
	@AndroidView(R.id.et_code)
	EditText codeEdit;

	@AndroidView(R.id.rootView)
	View rootView;

	private TitleBar titleBar;
	private StepIndicator stepIndicator;
	private String phoneNumber;
	private final Handler handler = new Handler();
	/**
	 * Seconds left before another code can be requested; the countdown task counts it down and
	 * resetCountdown puts it back to 60.
	 */
	private int countdown = 60;

	/**
	 * One listener serves the back button, the title bar's right button and the code button,
	 * telling them apart by view id.
	 */
	OnOneOffClickListener clickListener = new OnOneOffClickListener(300) {

		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_layout:
				hideKeyboard();
				finish();
				break;
			case R.id.rightBtn:
				verifyAndNext();
				break;
			case R.id.btn_code:
				sendVerifyCode();
				break;
			}
		}
	};

	/**
	 * The first run happens right away, so the label shows (59), then one step per second down to
	 * (0). The next run finds 0 and calls resetCountdown, which brings the code button back and
	 * sets the counter to 60 again.
	 */
	Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			if (countdown != 0) {
				countdown--;
				resetCodeTime.setText("(" + String.valueOf(countdown) + ")");
				handler.postDelayed(this, 1000);
			} else {
				resetCountdown();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_regist_first);
		EventBus.getDefault().register(this);
		ActivityHelper.addActivity(this);
		initViews();
	}

	private void initViews() {
		titleBar = new TitleBar(this, "开户", "下一步", 3);
		stepIndicator = new StepIndicator(rootView, 1);

		titleBar.backButton.setBackgroundResource(R.drawable.set_return_btn);
		titleBar.backButton.setOnClickListener(clickListener);
		titleBar.rightButton.setOnClickListener(clickListener);
		codeButton.setOnClickListener(clickListener);

		// Only a starting value; both sendVerifyCode and verifyAndNext replace it with the edit
		// box text before using it.
		phoneNumber = UserDataManager.getInstance().getFundPhone();
		resetCodeLayout.setEnabled(false);
	}

	/**
	 * 启动基金一键开户第一步
	 * 
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RegistFirstActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(intent);
	}

	/**
	 * 请求验证码
	 * 
	 * @param phone
	 *            手机号
	 * @param type
	 *            类型
	 */
	private void requestVerifyCode(String phone, String type) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("type", type);

		HttpRequest.create(ApiUrls.SEND_VERIFY_CODE, map).execute(RootPojo.class,
				new ResponseCallback<RootPojo>() {

					@Override
					public void onSuccess(RootPojo rootPojo) {
						// A reply that is not a success is only left unlogged: the countdown keeps
						// running and the code button stays hidden until it ends.
						if (rootPojo.isSucceed()) {
							Log4JHSS.i("RegistFirstActivity", "开户获取验证码成功");
						}
					}

					@Override
					public void onError(RootPojo rootPojo, Throwable e) {
						// Stops the countdown and shows the code button again, so the user can
						// retry right away.
						resetCountdown();
						super.onError(rootPojo, e);
					}

					@Override
					public void onFailed() {
						resetCountdown();
						ToastUtil.showRequestFailed();
					}
				});
	}

	/**
	 * 验证验证码
	 * 
	 * @param phone
	 * @param code
	 */
	private void submitVerifyCode(String phone, String code, String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("type", type);
		map.put("verifycode", code);

		HttpRequest.create(ApiUrls.CHECK_VERIFY_CODE, map).execute(RootPojo.class,
				new ResponseCallback<RootPojo>() {

					@Override
					public void onSuccess(RootPojo rootPojo) {
						if (rootPojo.isSucceed()) {
							goToSecondStep();
						} else {
							dismissProgressDialog();
							ToastUtil.show(rootPojo.message);
						}
					}

					@Override
					public void onError(RootPojo rootPojo, Throwable e) {
						dismissProgressDialog();
						super.onError(rootPojo, e);
					}

					@Override
					public void onFailed() {
						dismissProgressDialog();
						ToastUtil.showRequestFailed();
					}
				});
	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		if (PhoneUtils.isNetAvailable()) {
			phoneNumber = phoneEdit.getText().toString().trim();
			// If the number fails phoneCheck, the layout stays as it is and no request is sent.
			if (PhoneUtils.phoneCheck(phoneNumber)) {
				resetCodeLayout.setVisibility(View.VISIBLE);
				codeButton.setVisibility(View.INVISIBLE);
				requestVerifyCode(phoneNumber, "8");
				// post rather than postDelayed, so the label updates at once from its starting
				// text.
				handler.post(countdownTask);
			}
		} else {
			ToastUtil.showNoNetwork();
		}
	}

	/**
	 * 核实
	 */
	private void verifyAndNext() {
		if (PhoneUtils.isNetAvailable()) {
			phoneNumber = phoneEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			// If either field is empty the method always returns, but the "enter code" toast shows
			// only when the phone passes phoneCheck. For example, a valid phone with an empty code
			// gets the toast, while an empty phone gets nothing here.
			if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(code)) {
				if (PhoneUtils.phoneCheck(phoneNumber)) {
					ToastUtil.show("请输入验证码");
				}
				return;
			} else if (code.length() < 6) {
				ToastUtil.show("请输入正确的验证码");
				return;
			}
			if (PhoneUtils.isMobileNO(phoneNumber)) {
				// The dialog stays open through both the code check and the bind request in
				// goToSecondStep. Each failure path of those requests closes it.
				showDialog("号码验证中...");
				submitVerifyCode(phoneNumber, code, "8");
			} else {
				ToastUtil.show("请输入正确的手机号");
			}
		} else {
			ToastUtil.showNoNetwork();
		}
	}

	/**
	 * Also called from the request error paths, so it must be safe while no countdown task is
	 * queued.
	 */
	private void resetCountdown() {
		countdown = 60;
		codeButton.setVisibility(View.VISIBLE);
		resetCodeLayout.setVisibility(View.GONE);
		handler.removeCallbacks(countdownTask);
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// With no focused view, the decor view's window token is used so the keyboard can still be
		// hidden.
		if (focus == null) {
			focus = getWindow().getDecorView();
		}
		manager.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a queued countdown run from touching views after the activity is gone.
		handler.removeCallbacks(countdownTask);
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(BaseEvent baseEvent) {
		if (baseEvent instanceof LoginEvent2) {
			finish();
		}
	}

	/**
	 * 到第二步
	 */
	private void goToSecondStep() {
		// Reached only after the code check succeeds. It uses the phoneNumber field set in
		// verifyAndNext.
		String uid = UserDataManager.getInstance().getUserId().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phoneNumber);
		map.put("uid", uid);

		HttpRequest params = HttpRequest.create(ApiUrls.FUND_BIND_PHONE, map);
		Slog.logon();
		params.execute(RootPojo.class, new ResponseCallback<RootPojo>() {

			@Override
			public void onSuccess(RootPojo rootPojo) {
				dismissProgressDialog();
				if (rootPojo.isSucceed()) {
					// The phone is saved before moving on, and is also passed to the next step as
					// the "phone" extra.
					UserDataManager.getInstance().setFundPhone(phoneNumber);

					Intent intent = new Intent();
					intent.setClass(RegistFirstActivity.this,
							RegistSecondActivity.class);
					intent.putExtra("phone", phoneNumber);
					startActivity(intent);
				} else {
					ToastUtil.show(rootPojo.message);
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable e) {
				dismissProgressDialog();
				super.onError(rootPojo, e);
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				ToastUtil.showRequestFailed();
			}
		});
	}
}
