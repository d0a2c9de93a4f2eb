/*
 * Collects a trade password typed twice, checks that both fields are filled and equal, and sends
 * it with the stored user id to the set-trade-password endpoint. On a successful reply it saves
 * the code and a has-password flag in UserDataManager, swaps the password form for the finish
 * panel, moves the step indicator to 3 and relabels the right title button, so a later tap on that
 * button just closes the screen. A LoginEvent2 delivered to onEvent also closes it.
 */
package jhss.lorrodor.finance.fund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.ToastUtil;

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

public class RegistThreeActivity extends ModeChangeActivity {
	@AndroidView(R.id.rlt_set_tradepwd)
	RelativeLayout setTradePwdLayout;
	@AndroidView(R.id.rlt_finish_info)
	RelativeLayout finishInfoLayout;
	@AndroidView(R.id.et_password)
	EditText passwordInput;
	@AndroidView(R.id.et_again_password)
	EditText confirmPasswordInput;
	@AndroidView(R.id.rootView)
	View rootView;
	
	private TitleBar titleBar;
	private StepIndicator stepIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_regist_third);
		setupViews();
	}

	private void setupViews() {
		titleBar = new TitleBar(this, "开户", "下一步", 3);
		stepIndicator = new StepIndicator(rootView, 2);
		titleBar.rightButton.setBackgroundResource(R.drawable.set_return_btn); 
		titleBar.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right button does two jobs, chosen by its label: with the label it was
				// created with, it validates and submits; after a successful submit, onSuccess
				// changes the label, so any later tap goes to finish().
				if (titleBar.rightButton.getText().toString().trim().equals("下一步")) {
					String password = passwordInput.getText().toString().trim();
					String confirmPassword = confirmPasswordInput.getText().toString().trim();
					// Both inputs are trimmed first, so "1234" and " 1234 " count as equal. Either
					// field empty shows one prompt, and a mismatch shows another; only an equal
					// non-empty pair reaches the request.
					if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
						if (password.equals(confirmPassword)) {
							submitTradePassword(password);
						} else {
							ToastUtil.show("两次输入的密码不一致");
						}
					} else {
						ToastUtil.show("请输入密码");
					}
				} else {
					finish();
				}
			}
		});
		titleBar.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden only while the password form is showing, because after
				// success that form is GONE and has no field to type into.
				if (setTradePwdLayout.getVisibility() == View.VISIBLE) {
					hideKeyboard();
				}
				finish();
			}
		});
	}
	
	public static void start(Activity activity) {
		ActivityHelper.prepare();
		Intent intent = new Intent();
		intent.setClass(activity, RegistThreeActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Every callback path dismisses the progress dialog first. Only a reply whose isSucceed() is
	 * true changes local state, and a rejected reply shows the server's message text.
	 */
	private void submitTradePassword(final String tradeCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpRequest httpRequest = HttpRequest.create(ApiUrls.SET_TRADE_PASSWORD, params);
		httpRequest.addParam("userid", UserDataManager.getInstance().getUserId());
		httpRequest.addParam("tradecode", tradeCode);
		httpRequest.request(RootPojo.class, new ResponseCallback<RootPojo>() {

			@Override
			public void onError(RootPojo result, Throwable ex) {
				dismissProgressDialog();
				super.onError(result, ex);
			}

			@Override
			public void onSuccess(RootPojo result) {
				dismissProgressDialog();
				if (result.isSucceed()) {
					// The code and flag are saved before the panel swap, so local user data
					// already records the password when the finish view appears.
					UserDataManager.getInstance().setTradeCode(tradeCode);
					setTradePwdLayout.setVisibility(View.GONE);
					finishInfoLayout.setVisibility(View.VISIBLE);
					stepIndicator.setStep(3);
					UserDataManager.getInstance().setHasTradePassword(true);
					titleBar.setRightText("完成");
				} else {
					ToastUtil.show(result.message);
				}
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				ToastUtil.showRequestFailed();
			}
		});
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With nothing focused, the decor view is used instead, so there is always a window token
		// to pass to the input manager.
		View focus = getCurrentFocus();
		if (focus == null) {
			focus = getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void applyNightModeTheme() {
		titleBar.applyTheme();
	}
	
	@Override
	public void onEvent(BaseEvent event) {
		super.onEvent(event);
		if (event instanceof LoginEvent2) {
			finish();
		}
	}
}
