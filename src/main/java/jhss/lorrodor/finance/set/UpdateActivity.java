/*
 * Shows an upgrade prompt whose text, download URL, origin and mandatory flag come from the
 * launching Intent. The upgrade button passes the URL and a fixed path on external storage to
 * UpdateUtil. The later button simply closes the screen unless the origin is "GuideActivity". In
 * that case it disables itself and, based on the "first" flag in the login preferences, either
 * logs in with stored credentials and loads channels before opening MainActivity, or
 * auto-registers the device and opens TipLyActivity. Each failing network branch re-enables the
 * later button so the user can try again.
 */
package jhss.lorrodor.finance.set;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.MainActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.http.GalHttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.Channel;
import jhss.lorrodor.finance.pojo.LogonBean;
import jhss.lorrodor.finance.pojo.UserInfoBean;
import jhss.lorrodor.finance.tip.TipLyActivity;
import jhss.lorrodor.finance.util.PhoneUtils;
import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TitleView;
import jhss.lorrodor.finance.util.ToastUtil;
import jhss.lorrodor.finance.util.UpdateUtil;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the mandatory flag. When it is true and the origin is the guide, the
	 * later button is hidden.
	 */
	public static final String IS_MUST_LOAD = "isMustUpload";
	private Button IwantUpdate;
	private Button LaterUpdate;
	private TextView tipInfo;
	private TextView tipTitle;
	private RelativeLayout update;
	private String strUrl;
	private String strInfo;
	private String strFrom;
	/**
	 * Stays false when the extra is missing.
	 */
	private boolean isMustUpload = false;
	/**
	 * Set in onCreate, so it is filled before any click can reach onClick.
	 */
	private String fileName;

	TitleView titleView;

	/**
	 * Missing string extras become null. A null strFrom takes the non-guide branch everywhere,
	 * because "GuideActivity".equals(null) is false.
	 */
	private void getIntentDataMsg() {
		Intent intent = getIntent();
		strUrl = intent.getStringExtra("url");
		strInfo = intent.getStringExtra("info");
		strFrom = intent.getStringExtra("from");
		isMustUpload = intent.getBooleanExtra(IS_MUST_LOAD, false);
	}

	/**
	 * Collects device descriptors from PhoneUtils and posts them asynchronously to the
	 * auto-register endpoint, parsing the reply as a UserInfoBean. On success the bean is stored,
	 * TipLyActivity is started and this screen finishes.
	 */
	public void autoRegisterActivation() {
		String imei = PhoneUtils.getPhoneImei(this);
		String ua = PhoneUtils.getPhoneUA();
		String size = PhoneUtils.getScreenSizeD_H(this);
		String os = PhoneUtils.getSdkCode();
		String network = PhoneUtils.getNetType(this);
		String operators = PhoneUtils.getNetExtraInfo(this);
		// Final reference so the anonymous callback can reach this activity.
		final UpdateActivity activity = this;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imei", imei);
		params.put("ua", ua);
		params.put("size", size);
		params.put("os", os);
		params.put("network", network);
		params.put("operators", operators);
		GalHttpRequest.requestWithURL(this, UrlStatic.autoRegister, params)
				.startAsynRequestObject(UserInfoBean.class, new GalHttpRequest.GalHttpLoadObjectCallBack() {

					@Override
					public void objectLoaded(Object object) {
						UserInfoBean register = (UserInfoBean) object;
						// A null result is treated as a network failure and shows a toast.
						if (register == null) {
							ToastUtil.showNetworkError(activity);
							LaterUpdate.setClickable(true);
						} else {
							// Any status other than "0000" counts as a refusal: the button is
							// re-enabled with no toast.
							if (!register.getStatus().equals("0000")) {
								LaterUpdate.setClickable(true);
							} else {
								// 自动激活成功后将返回信息保存起来
								UserInfoUtil.getInstanse(activity).setUserInfoBean(register);
								Intent intent = new Intent(activity, TipLyActivity.class);
								startActivity(intent);
								activity.finish();
							}
						}
					}
				});

	}

	/**
	 * Uses the session and user ids held by UserInfoUtil. From the returned channels it builds
	 * parallel name and id arrays plus comma-terminated strings. For example, channels A/1 and B/2
	 * give "A,B," and "1,2,", keeping the trailing comma.
	 */
	public void channelRequest() {
		String sid = UserInfoUtil.getInstanse(this).getSessionId();
		String uid = UserInfoUtil.getInstanse(this).getUserId();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("uid", uid);
		GalHttpRequest.requestWithURL(this, UrlStatic.channellist, params).startAsynRequestList(Channel.class,
				new GalHttpRequest.GalHttpLoadListCallBack<Channel>() {

					@Override
					public void listLoaded(List<Channel> lists) {
						// A null or empty list leaves the user on this screen with the button
						// usable again.
						if (lists == null || lists.size() < 1) {
							LaterUpdate.setClickable(true);
							return;
						}

						int size = lists.size();
						String temp[] = new String[size];
						String temp2[] = new String[size];
						String childname = "";
						String childId = "";
						for (int i = 0; i < size; i++) {
							temp[i] = lists.get(i).getMc();
							temp2[i] = lists.get(i).getId();
							childname = childname + lists.get(i).getMc() + ",";
							childId = childId + lists.get(i).getId() + ",";
						}

						UserInfoUtil infoUtil = UserInfoUtil.getInstanse(UpdateActivity.this.getApplicationContext());
						infoUtil.setChannelNameData(childname);
						infoUtil.setChannelIdData(childId);

						// Finishing after starting MainActivity keeps this screen out of the back
						// stack.
						MainActivity.invotoMain(UpdateActivity.this, temp, temp2);
						UpdateActivity.this.finish();
					}
				});
	}

	/**
	 * If either stored credential is empty, this falls back to auto-registration instead of
	 * sending a logon request.
	 */
	public void logonRequest() {
		String username = UserInfoUtil.getInstanse(this).getUsername();
		String pwd = UserInfoUtil.getInstanse(this).getPassword();
		if (StringUtil.isEmpty(username) || StringUtil.isEmpty(pwd)) {
			autoRegisterActivation();
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("userpwd", pwd);
		GalHttpRequest.requestWithURL(this, UrlStatic.logon, params).startAsynRequestObject(LogonBean.class,
				new GalHttpRequest.GalHttpLoadObjectCallBack() {
					@Override
					public void objectLoaded(Object object) {
						LogonBean logonInfo = (LogonBean) object;
						if (logonInfo == null) {
							ToastUtil.showNetworkError(UpdateActivity.this);
							LaterUpdate.setClickable(true);
						} else {
							// Only status "0000" moves on to channel loading. The logon reply
							// itself is not stored here.
							if (logonInfo.getStatus().equals("0000")) {
								channelRequest();
							} else {
								LaterUpdate.setClickable(true);
							}
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.I_wantto_update:
			// This button does not disable itself, so every tap calls uploadNewVersion again.
			UpdateUtil.uploadNewVersion(this, strUrl, fileName);
			break;
		case R.id.update_later_aaa:
			if ("GuideActivity".equals(strFrom)) {
				// Stays unclickable until a callback re-enables it or the screen finishes, which
				// blocks duplicate requests from repeated taps.
				LaterUpdate.setClickable(false);
				SharedPreferences mSharedPreferences1 = getSharedPreferences(BaseApplication.LONGIN_DB,
						Activity.MODE_PRIVATE);
				// TipLyActivity writes "first" as true when its guide is completed. A missing
				// value reads as false and leads to auto-registration.
				boolean isSuccessLogon = mSharedPreferences1.getBoolean("first", false);

				if (isSuccessLogon) {
					logonRequest();
				} else {

					// This mode is set only on the auto-registration path, before that request is
					// sent.
					UserInfoUtil.getInstanse(this).setUndownloadImgMode(this, true);

					autoRegisterActivation();
				}

			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, otherwise the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		titleView = new TitleView(this,"软件升级");
		titleView.btnBack.setVisibility(View.GONE);
		titleView.tvTitle.setGravity(Gravity.CENTER);
		titleView.refreshDayNightMode();
		IwantUpdate = (Button) findViewById(R.id.I_wantto_update);
		LaterUpdate = (Button) findViewById(R.id.update_later_aaa);
		tipInfo = (TextView) findViewById(R.id.tip_content_01);
		tipTitle = (TextView) findViewById(R.id.update_tip_text);
		update = (RelativeLayout) findViewById(R.id.update);

		IwantUpdate.setOnClickListener(this);
		LaterUpdate.setOnClickListener(this);
		getIntentDataMsg();
		// From the guide, the back button is hidden and the later button also hides when the
		// upgrade is mandatory. From anywhere else, every control is visible.
		if ("GuideActivity".equals(strFrom)) {
			titleView.btnBack.setVisibility(View.GONE);
			// The eight leading spaces indent the first line of the message.
			tipInfo.setText("        " + strInfo);
			if (isMustUpload) {
				LaterUpdate.setVisibility(View.GONE);
			} else {
				LaterUpdate.setVisibility(View.VISIBLE);
			}
		} else {
			titleView.btnBack.setVisibility(View.VISIBLE);
			LaterUpdate.setVisibility(View.VISIBLE);
			IwantUpdate.setVisibility(View.VISIBLE);
			tipInfo.setText("        " + strInfo);
		}

		fileName = Environment.getExternalStorageDirectory().getPath() + "/jhss/xgyh2.apk";

		// Copies the stored night mode into the shared static flag before the dimming below reads
		// it.
		BaseApplication.nightMode = UserInfoUtil.getInstanse(this).getNightMode();
		if (BaseApplication.nightMode) {
			// An alpha of 80 out of 255 is about 31% opacity.
			update.getBackground().setAlpha(80);//0~255透明度值
			IwantUpdate.getBackground().setAlpha(80);
			LaterUpdate.getBackground().setAlpha(80);
			tipTitle.setTextColor(Color.rgb(170, 170, 170));
		}

	}

	/**
	 * Consumes only back key-down events by finishing, so back still closes the screen even when a
	 * mandatory upgrade hides the later button. Every other key returns false without calling
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOnkeyDown = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			isOnkeyDown = true;
		}
		return isOnkeyDown;
	}

}
