/*
 * Lets an existing user link a QQ or Sina Weibo account, or leave for registration. Tapping qzone
 * or weibo starts authorization through the base class. onAuthComplete maps SDK platform id 2 to
 * bind type 5 and id 3 to type 6, collects the user id, token, nickname and avatar, and sends the
 * bind request. When the bind succeeds, thirdPartyLogin logs in with the same credentials, saves
 * the login, finishes the activity and posts LoginEvent2. Auth outcomes that need the UI are
 * passed as messages to BindResultHandler, which shows or hides the progress dialog and toasts.
 */
package jhss.lorrodor.finance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.common.pojo.ThirdLoginMall;
import com.welrara.lorrodor.statistic.Slog;

import java.util.HashMap;

import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.LoginEvent2;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.BindStatus;
import jhss.lorrodor.finance.pojo.RootPojo;
import jhss.lorrodor.finance.set.RegisterActivity;

public class OldUserBindActivity extends ThirdPartLoginActivity {
	
	@AndroidView(R.id.weibo)
	TextView weiboText;
	
	@AndroidView(R.id.qzone)
	TextView qzoneText;
	
	@AndroidView(R.id.bindBtn)
	Button bindButton;
	
	/**
	 * Created in removeAccounts; applyNightModeTheme restyles it, so that method needs
	 * removeAccounts to have run first.
	 */
	private TitleBar dialog;
	
	private BindResultHandler handler;
	
	/**
	 * One listener serves all three views and dispatches on the view id. The bind button opens
	 * RegisterActivity with argument 2 and closes this screen.
	 */
	OnOneOffClickListener clickListener = new OnOneOffClickListener(500) {
		
		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
			case R.id.qzone:
				Slog.event("370");
				OldUserBindActivity.this.authQZone(true);
				break;
			case R.id.weibo:
				Slog.event("371");
				OldUserBindActivity.this.authSinaWeibo(true);
				break;
			case R.id.bindBtn:
				RegisterActivity.launch(OldUserBindActivity.this, 2);
				OldUserBindActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reads the avatar_large entry from the user-info map returned by Weibo authorization.
	 */
	private String getWeiboAvatar(HashMap<String, Object> newHashMap) {
		return newHashMap.get("avatar_large").toString();
	}
	
	/**
	 * Reads the figureurl_qq_2 entry from the user-info map returned by QQ authorization.
	 */
	private String getQqAvatar(HashMap<String, Object> newHashMap) {
		return newHashMap.get("figureurl_qq_2").toString();
	}
	
	/**
	 * The request body is built only from the status fields. The remaining arguments are passed on
	 * to thirdPartyLogin after a successful bind. Every outcome dismisses the progress dialog.
	 */
	private void bindThirdAccount(final BindStatus status, final String openid, final String type, final String thirdparty_name, final String headPic, final String token) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("openid", status.openid);
		parameters.put("type", String.valueOf(status.type));
		parameters.put("token", status.token);
		parameters.put("thirdNickname", status.thirdNickname);
		
		HttpRequest.create(ApiUrls.BIND_THIRD_ACCOUNT, parameters)
		.execute(RootPojo.class, new ResponseCallback<RootPojo>() {
			@Override
			public void onSuccess(RootPojo t) {
				dismissProgressDialog();
				if(t.isSucceed()) {
					// Type 5 toasts a QQ success and type 6 a Weibo success; any other type shows
					// no toast, but login still goes ahead.
					switch (status.type) {
					case 5:
						ToastUtil.show("QQ绑定成功");
						break;
					case 6:
						ToastUtil.show("微博绑定成功");
						break;
					default:
							break;
					}
					thirdPartyLogin(openid, type, thirdparty_name, headPic, token);
				}
				else if (t.message != null) {
					ToastUtil.show(t.message);
				}
			}

			@Override
			public void onError(RootPojo err, Throwable e) {
				dismissProgressDialog();
				// When the error status equals the code compared here, a toast says the QQ account
				// (types 2 or 5) or the Weibo account (types 3 or 6) is already bound. The base
				// callback then handles the error in every case.
				if (err != null && "0001".equals(err.status)) {
					switch (status.type) {
					case 2:
					case 5:
						ToastUtil.show("该QQ已经被绑定");
						break;
					case 3:
					case 6:
						ToastUtil.show("该微博已经被绑定");
						break;
					default:
						break;
					}
				}
				super.onError(err, e);
			}

			@Override
			public void onFailed() {
				dismissProgressDialog();
				super.onFailed();
			}
		});
	}

	/**
	 * Builds the title bar and attaches clickListener to the three views; onCreate calls it after
	 * setContentView so that those views exist.
	 */
	public void removeAccounts() {
		dialog = new TitleBar(this, "绑定", "确定", 3);
		dialog.init();
		weiboText.setOnClickListener(clickListener);
		qzoneText.setOnClickListener(clickListener);
		bindButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Reaches the activity only through the weak reference in WeakActivityHandler, and drops the
	 * message once the activity has been collected.
	 */
	static class BindResultHandler extends BaseActivity.WeakActivityHandler<OldUserBindActivity> {

		public BindResultHandler(OldUserBindActivity obj) {
			super(obj);
		}

		@Override
		public void handleMessage(Message msg) {
			final OldUserBindActivity activity = activityRef.get();
			if(activity == null)
				return;
			
			switch (msg.what) {
			// what 0 hides the progress dialog and toasts msg.obj if present. what 1 shows the
			// reading-data progress dialog when obj is null, or a dialog with obj's text
			// otherwise.
			case 0:
				activity.dismissProgressDialog();
				if (msg.obj != null)
					ToastUtil.show(msg.obj.toString());
				break;
			case 1:
				if (msg.obj == null) {
					activity.showReadingDataProgressDialog();
				} else {
					activity.showDialog(msg.obj.toString());
				}
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onAuthCancel(Platform platform, int action) {
		dismissProgressDialog();
	}

	@Override
	public void onAuthError(Platform platform, int action, Throwable t) {
		// Reported as message 0, so the handler hides the progress dialog and toasts the failure
		// text. A cancel only dismisses the dialog.
		Message msg = Message.obtain(handler, 0, "授权失败");
		handler.sendMessage(msg);
	}

	@Override
	public void onAuthComplete(Platform platform, int action, HashMap<String, Object> map) {
		// A null platform is ignored; a platform that is not valid after authorization is treated
		// as an authorization failure.
		if (platform != null) {
			if (!platform.isValid()) {
				Message msg = Message.obtain(handler, 0, "授权失败");
				handler.sendMessage(msg);
			} else {
				// Shows a progress dialog with the login toast text before any request goes out;
				// the request callbacks dismiss it.
				Message msg = Message.obtain(handler, 1, getString(R.string.loginToast));
				handler.sendMessage(msg);
				// Example: a QQ sign-in has platform id 2, so the bind uses type 5, while
				// thirdPartyLogin later gets the platform id itself as the string "2".
				int thirdPartyType = -1;
				switch (platform.getId()) {
				case 2:
					thirdPartyType = 5;
					break;
				case 3:
					thirdPartyType = 6;
					break;
				default:
					thirdPartyType = -1;
					break;
				}
				// Platforms other than ids 2 and 3 keep type -1 and are not bound.
				if (thirdPartyType != -1) {
					String thirdParty_uid = platform.getDb().getUserId();
					final BindStatus status = new BindStatus();
					status.type = thirdPartyType;
					status.openid = thirdParty_uid;
					status.token = platform.getDb().getToken();
					status.thirdNickname = platform.getDb().getUserName();
					String headPic = null;
					switch (platform.getId()) {
					case 2:
						headPic = getQqAvatar(map);
						break;
					case 3:
						headPic = getWeiboAvatar(map);
						break;
					default:
						break;
					}

					bindThirdAccount(status, thirdParty_uid, String.valueOf(platform.getId()), platform.getDb().getUserName(), headPic, platform.getDb().getToken());
				}
			}
		}
	}
	
	/**
	 * Logs in with the third-party id, token and type, plus the access key stored in
	 * UserDataManager. On success it saves the returned username and password and calls
	 * finishWithLogin.
	 */
	public void thirdPartyLogin(final String openid, final String type, final String thirdparty_name, final String headPic, final String token) {
		final String accessKey = UserDataManager.getAccessKey();
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("openid", openid);
		params.put("ak", accessKey);
		params.put("type", type);
		params.put("token", token);
		
		HttpRequest.create(ApiUrls.THIRD_LOGIN, params)
		.execute(ThirdLoginMall.class, new ResponseCallback<ThirdLoginMall>() {

			@Override
			public void onSuccess(ThirdLoginMall t) {
				dismissProgressDialog();
				if (t.isSucceed()) {
					UserDataManager.saveLogin(t, t.username, t.password, true);
					finishWithLogin();
				}
			}

			@Override
			public void onError(RootPojo err, Throwable e) {
				dismissProgressDialog();
				// When type is not empty and the server returns the status compared here,
				// BindingActivity is opened with the third-party identity fields and this screen
				// closes.
				if (!StringUtil.isEmptyExtra(type)) {
					if (err != null && "1010".equals(err.status)) {
						Log.e("WXEntryActivity", "onError..OldUserBindActivity.");
						Intent intent = new Intent(OldUserBindActivity.this, BindingActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("openid", openid);
						intent.putExtra("headpic", headPic);
						intent.putExtra("nickname", thirdparty_name);
						intent.putExtra("token", token);
						startActivity(intent);
						OldUserBindActivity.this.finish();
					}
				}
				super.onError(err, e);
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
		// Depends on dialog having been created in removeAccounts.
		dialog.applyNightMode();
	}
	
	/**
	 * Closes the screen, marks the user as logged in and posts LoginEvent2(true) on the
	 * application's controlBus so other screens can react.
	 */
	public void finishWithLogin() {
		finish();
		UserDataManager.getInstance().setLoggedIn(true);
		BaseApplication.application.controlBus.post(new LoginEvent2(true));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created before authorization is set up because the auth callbacks send
		// their messages to it.
		handler = new BindResultHandler(this);
		initPlatforms(true);
		setContentView(R.layout.activity_olduserbind);
		removeAccounts();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
