/*
 * Lets a logged-in user change the login password. The save button reads the three fields, and
 * validatePasswordInput checks them against the locally stored password and a 6 to 16
 * letter-or-digit rule. changePassword then posts the old and new passwords to the server. On
 * success, the stored password is updated, local user data and the session are cleared, and a
 * dialog sends the user back to the login screen.
 */
package jhss.lorrodor.finance.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.LoginActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.session.SessionManager;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.UserStateEvent;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.util.ConfirmDialog;

/**
 * alter login password
 */
public class AlterPwdActivity extends ModeChangeActivity {
	
	@AndroidView(R.id.alter_pwd_save)
	private Button saveButton;
	@AndroidView(R.id.modify_password_et02)
	private EditText newPasswordEditText;
	@AndroidView(R.id.modify_password_et03)
	private EditText confirmPasswordEditText;
	@AndroidView(R.id.alert_pwd_et_old_pwd)
	private EditText oldPasswordEditText;
	
	/**
	 * Created once and reused on later calls to showReloginDialog.
	 */
	private ConfirmDialog reLoginDialog;
	/**
	 * Title bar created in onCreate and restyled by applyNightModeTheme.
	 */
	TitleBar passwordDialog;

	
	OnOneOffClickListener saveClickListener = new OnOneOffClickListener() {

		@Override
		public void onOneClick(View view) {
			switch (view.getId()) {
			case R.id.alter_pwd_save:	
				// Values are trimmed, so surrounding spaces never count toward the 6 to 16 length.
				String oldPassword=oldPasswordEditText.getText().toString().trim();
				String newPassword = newPasswordEditText.getText().toString().trim();
				String secondPassword = confirmPasswordEditText.getText().toString().trim();
				if (validatePasswordInput(oldPassword,newPassword,secondPassword)) {
					// changePassword reads the fields again itself rather than using these locals.
					changePassword();
				}
				break;
			default:
				break;
			}
		}
	};

	private void showReloginDialog(String title, String msg) {
		//用户需要重新登录，防止更换密码后，退出并清除用户数据
		clearLocalUserData();
		if (reLoginDialog == null) {
			reLoginDialog = new ConfirmDialog(this);
		}
		reLoginDialog.show(title, "", msg, "重新登录", false,
				new OnOneOffClickListener() {
					public void onOneClick(View v) {
						reLoginDialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(AlterPwdActivity.this,LoginActivity.class);
						intent.putExtra("type", 0);
						startActivity(intent);
						AlterPwdActivity.this.finish();
					}
				});
	}
	
	private void clearLocalUserData() {
		// Clears stored user data, the logged-in flag and the session, resets application state,
		// then posts UserStateEvent(true) on controlBus.
		UserDataManager.clearAll();
		BaseApplication.instance.loggedIn = false;
		SessionManager.getInstance().clear();
		ToastUtil.hide();
		BaseApplication.instance.resetState();
		//发通知更新用户状态
		BaseApplication.instance.controlBus.post(new UserStateEvent(true));
	}

	public void changePassword() {

		// When offline, returns before any progress dialog is shown.
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.showNoNetwork();
			return;
		}
		
		showDialog("正在处理...");
		
		final String newPassword = newPasswordEditText.getText().toString().trim();

		// The request sends the new password as pwd and the current one as oldpwd.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pwd", newPassword);
		map.put("oldpwd", oldPasswordEditText.getText().toString().trim());
		HttpRequest.create(ApiUrls.ALTER_PASSWORD, map).send(RootPojo.class, new ResponseCallback<RootPojo>() {

			@Override
			public void onSuccess(RootPojo t) {
				dismissProgressDialog();
				boolean isSucceeded = t.isSucceed();
				if (isSucceeded) {
					newPasswordEditText.setText("");
					confirmPasswordEditText.setText("");
					oldPasswordEditText.setText("");
					
					
					// Keeps the local copy in step, since validatePasswordInput compares the old
					// password against it.
					UserDataManager.getInstance().updatePassword(newPassword);
					showReloginDialog("登录密码修改成功", "请重新登录!");
				} else ToastUtil.showRequestFailed();
			}
			@Override
			public void onError(RootPojo t, Throwable e) {
				// Both failure paths close the progress dialog before the base callback handles
				// the error.
				dismissProgressDialog();
				super.onError(t, e);
			}
			@Override
			public void onFailed() {
				dismissProgressDialog();
				super.onFailed();
			}
		});
	}

	/**
	 * 验证用户输入密码合法性
	 */
	public boolean validatePasswordInput(String oldPassword,String newPassword, String confirmPassword) {
		// Checks run in order and stop at the first failure, each with its own toast. The old
		// password must be present and equal the stored one. New and confirm must be present, new
		// must match the pattern, confirm must equal new, and new must differ from the current
		// password.
		boolean inputOk = false;
		if (StringUtil.isEmpty(oldPassword)) {
			ToastUtil.show("请输入当前密码");
		} else {
			String currentPassword = UserDataManager.getInstance().getPassword();
			if (!oldPassword.equals(currentPassword)) {
				ToastUtil.show("当前密码输入不正确,请重新输入");
			}else if (StringUtil.isEmpty(newPassword)) {
				ToastUtil.show("请输入新密码");
			} else if(StringUtil.isEmpty(confirmPassword)) {
				ToastUtil.show("请输入确认密码");
			} else {
				// Whole-string match: abc123 passes, abc12 is too short, and abc_123 fails on the
				// underscore.
				Pattern p = Pattern.compile("[a-zA-Z0-9]{6,16}");
				Matcher m = p.matcher(newPassword);
				if (!m.matches()) {
					ToastUtil.show("密码由6-16位字母或数字组成，请重新输入");
				} else {
					if (!confirmPassword.equals(newPassword)) {
						ToastUtil.show("两次输入的密码不一样,请重新输入");
					} else {
						if(newPassword.equals(currentPassword)){
							ToastUtil.show("输入的新密码与旧密码一致，请从新输入");
							// Only the new and confirm fields are cleared; the correct old
							// password stays.
							newPasswordEditText.setText("");
							confirmPasswordEditText.setText("");
						}else{
							inputOk = true;
						}
					}
				}
			}
		}
		return inputOk;
	}
	
	@Override
	protected void applyNightModeTheme() {
		super.applyNightModeTheme();
		passwordDialog.applyNightMode();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // Window features must be requested before content is added, so this comes before
		 // setContentView.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_pwd);
		Slog.pv("AlterPwdActivity");
		setUmengPageName("AlterPwdActivity");
		saveButton.setOnClickListener(saveClickListener);
		// Passes 16, the pattern's upper bound, with a warning text for longer input.
		PhoneUtils.TextChangedListener(newPasswordEditText, 16, "您的密码长度不能超过16位");
		passwordDialog=new TitleBar(this, "修改登录密码", "确定",3);
		passwordDialog.show();
	}
}
