/*
 * Checks the user's identity before password retrieval. The user enters a name and an ID number,
 * and the next-step button checks the network and that both trimmed values are non-blank, then
 * calls submitIdentity. That method posts the name and upper-cased ID number and opens
 * PhoneVerifyCode on success, or shows a message chosen by the error status. A focus listener on
 * the name field swaps which of the two clear icons is visible.
 */
package jhss.lorrodor.finance.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.helper.ActivityHelper;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;

/*
 *重置密码 
 */
public class RetrievePwdActivity extends ModeChangeActivity {
	private TitleBar dialog;

	@AndroidView(R.id.edit_username)
	private EditText usernameEdit;

	@AndroidView(R.id.edit_useridno)
	private EditText idNoEdit;

	@AndroidView(R.id.button_next_step)
	private Button nextStepButton;

	@AndroidView(R.id.image_del_username)
	private ImageView clearUsernameIcon;

	@AndroidView(R.id.image_del_useridno)
	private ImageView clearIdNoIcon;

	public static void start(Context context) {
		Intent intent = new Intent(context, RetrievePwdActivity.class);
		context.startActivity(intent);
	}

	private void setupViews() {
		// The title bar is kept in a field because applyNightModeTheme reapplies its theme.
		dialog = new TitleBar(this, "找回交易密码", "确定", 3);
		dialog.show();
		nextStepButton.setOnClickListener(clickListener);
		clearUsernameIcon.setOnClickListener(clickListener);
		clearIdNoIcon.setOnClickListener(clickListener);
		PhoneUtils.showDellButton(usernameEdit, clearUsernameIcon, true);
		PhoneUtils.showDellButton(idNoEdit, clearIdNoIcon, true);
		// Limits the ID input to 18 characters, with the warning text naming the same limit.
		PhoneUtils.TextChangedListener(idNoEdit, 18, "您的身份证号长度不能超过18位");
	}

	private void setupFocusListener() {
		// Only the name field has a listener. Its focus loss shows the ID clear icon when the ID
		// is not blank, which covers the ID field gaining focus.
		usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(usernameEdit.getText().toString()
							.trim())) {
						clearUsernameIcon.setVisibility(View.VISIBLE);
					}
					clearIdNoIcon.setVisibility(View.GONE);
				} else {
					if (!TextUtils.isEmpty(idNoEdit.getText().toString()
							.trim())) {
						clearIdNoIcon.setVisibility(View.VISIBLE);
					}
					clearUsernameIcon.setVisibility(View.GONE);
				}
			}
		});
	}

	OnOneOffClickListener clickListener = new OnOneOffClickListener(500) {
		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
			case R.id.image_del_username:
				usernameEdit.setText("");
				break;
			case R.id.image_del_useridno:
				idNoEdit.setText("");
				break;
			case R.id.button_next_step:
				if (PhoneUtils.isNetAvailable()) {
					// The keyboard is hidden before validation, so it is already closed when a
					// toast appears.
					PhoneUtils.showKeyBoard(false, usernameEdit,
							RetrievePwdActivity.this);
					// The trimmed text is checked here. submitIdentity trims both values before
					// sending them.
					if (StringUtil.isEmpty(usernameEdit.getText().toString().trim())) {
						ToastUtil.show("请输入姓名");
						return;
					} else if (StringUtil.isEmpty(idNoEdit.getText().toString().trim())) {
						ToastUtil.show("请输入身份证号");
						return;
					} else {
						submitIdentity();
					}
				} else {
					ToastUtil.showNoNetwork();
				}
				break;
			}
		}
	};

	/**
	 * 提交自己的验证身份信息
	 */
	public void submitIdentity() {
		// The network is checked again here, so a direct call also stops when offline.
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
			return;
		}
		showDialog("正在处理...");
		HashMap<String, String> map = new HashMap<String, String>();
		String username = usernameEdit.getText().toString().trim();
		// Upper-casing normalises letters in the ID, e.g. a trailing "x" becomes "X".
		String idno = idNoEdit.getText().toString().trim().toUpperCase();
		map.put("username", username);
		map.put("idno", idno);
		HttpRequest request = HttpRequest
				.post(ApiUrls.RETRIEVE_PASSWORD, map);
		request.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo rootPojo) {
				dismissProgressDialog();
				if (rootPojo.isSucceed()) {
					Intent intent = new Intent();
					intent.setClass(RetrievePwdActivity.this,
							PhoneVerifyCode.class);
					startActivity(intent);
				} else {
					ToastUtil.showRequestFailed();
				}
			}

			@Override
			public void onError(RootPojo rootPojo, Throwable ex) {
				dismissProgressDialog();
				// When isErrorHandled() is false, no message is shown.
				if (!isErrorHandled()) {
					return;
				}
				// With no parsed response, the exception's message is shown if it is not empty.
				// Status "0101" shows the server message through showErrorMessage. Any other
				// status with a non-empty message shows a fixed wrong-identity toast, and an empty
				// message shows nothing.
				if (rootPojo == null) {
					if (ex != null) {
						String errorMessage = ex.getMessage();
						if (errorMessage != null && !errorMessage.equals("")) {
							ToastUtil.show(errorMessage);
						}
					}
				} else {
					String errorMessage = rootPojo.message;
					if ("0101".equals(rootPojo.status)) {
						showErrorMessage(errorMessage);
					} else {
						if (errorMessage != null && !errorMessage.equals("")) {
							ToastUtil.show("您输入的身份信息有误，请重新输入");
						}
					}
				}
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				super.onFailed();
			}

		});
	}

	@Override
	protected void applyNightModeTheme() {
		// The parent theme is applied first, then the title bar's.
		super.applyNightModeTheme();
		dialog.applyTheme();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_information);
		Slog.pv("找回交易密码/核对身份信息");
		ActivityHelper.attach(this);
		setupViews();
		setupFocusListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the name field's keyboard is hidden when the screen stops.
		PhoneUtils.showKeyBoard(false, usernameEdit, this);
	}

}
