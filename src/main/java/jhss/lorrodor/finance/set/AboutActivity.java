/*
 * Shows an about screen: onCreate inflates the layout, and initView sets up the title bar, the
 * version line and a tappable phone text. onResume reapplies day or night colors from the stored
 * user setting each time the screen returns to the foreground. Tapping the phone text opens the
 * system dialer with a fixed number filled in; it does not place the call.
 */
package jhss.lorrodor.finance.set;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.db.UserInfoUtil;
import jhss.lorrodor.finance.util.TitleView;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	TitleView titleView;
	private TextView mTextPhone, mTextVersion;
	private TextView contentText;
	private LinearLayout linearAbout;

	/**
	 * 获取版本
	 */
	private String getAppVersionName(Context context) {
		// Starts empty, so a failed package lookup still yields an empty string and the version
		// label shows only its prefix.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			// Flags 0 requests only the basic package info, which already includes versionName.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A missing or empty versionName becomes an empty string, so the caller can
			// concatenate it without printing "null".
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Opens this screen from any caller that holds a Context, passing no extras.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, AboutActivity.class));
	}

	private void initView() {
		titleView = new TitleView(this, this.getString(R.string.about_title));
		contentText = (TextView) findViewById(R.id.content_text);
		linearAbout = (LinearLayout) findViewById(R.id.linear_about);
		mTextPhone = (TextView) findViewById(R.id.about_phone);
		// 版本号
		mTextVersion = (TextView) findViewById(R.id.about_version_text);
		// The label is the about_version string resource followed directly by the version name; no
		// separator is added here.
		mTextVersion.setText(this.getResources().getText(R.string.about_version)
				+ this.getAppVersionName(this));
		mTextPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 文本框跳到拨号界面
		case R.id.about_phone:
			Intent intent = new Intent();
			// ACTION_DIAL only fills in the dialer, so the user still has to confirm the call.
			intent.setData(Uri.parse("tel:010-00000000"));
			intent.setAction(Intent.ACTION_DIAL);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about2);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleView.refreshDayNightMode();
		// Rechecked on every resume, so a day/night change made elsewhere shows up when the user
		// returns; the title bar is refreshed just above.
		if (UserInfoUtil.getInstanse(this).getNightMode()) {
			linearAbout.setBackgroundColor(Color.parseColor("#0e0e0e"));
			contentText.setTextColor(Color.parseColor("#969696"));
		} else {
			linearAbout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			contentText.setTextColor(Color.parseColor("#3f3f3f"));

		}
	}

}
