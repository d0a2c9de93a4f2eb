/*
 * Settings screen that drives screen brightness, image download, news push, Weibo binding, offline
 * cache, cache clearing, update checks and logout. Views are wired in initViews, which onCreate
 * calls only after the SetPresenterImpl exists, because the brightness seek bar and both Weibo
 * switches hand their events to that presenter. The presenter calls back through the SetView
 * methods here to show dialogs, toasts and switch states, and it reads and writes the stored cache
 * size and platform array. A ContentObserver on the system brightness setting is registered while
 * the screen is active and unregistered in onPause.
 */
package jhss.lorrodor.finance.set.ui.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.common.ImageCacheManager;
import jhss.lorrodor.finance.customui.LoadingDialog;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.database.CacheSizeCalculator;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.fund.alarm.SlipButton;
import jhss.lorrodor.finance.mycenterold.ExitPopupWindow;
import jhss.lorrodor.finance.session.SessionManager;
import jhss.lorrodor.finance.set.AboutActivity;
import jhss.lorrodor.finance.set.ClickableLink;
import jhss.lorrodor.finance.set.ClickableMovementMethod;
import jhss.lorrodor.finance.set.FeedBackNewActivity;
import jhss.lorrodor.finance.set.OfflineChannelActivity;
import jhss.lorrodor.finance.set.SetPersonalInfoActivity;
import jhss.lorrodor.finance.set.presenter.SetPresenter;
import jhss.lorrodor.finance.set.presenter.impl.SetPresenterImpl;
import jhss.lorrodor.finance.set.ui.SetView;
import jhss.lorrodor.finance.util.BrightnessUtil;
import jhss.lorrodor.finance.view.ViewClickListener;
import jhss.lorrodor.finance.view.WebViewUI;

/***
 * 设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener, SetView {

	// ContentObserver到系统亮度的监听
	private ContentObserver brightnessObserver;
	@AndroidView(R.id.rlt_unlined_download)
	private RelativeLayout unlinedDownloadLayout;
	@AndroidView(R.id.rlt_clear_cache)
	private RelativeLayout clearCacheLayout;
	@AndroidView(R.id.tv_system_set_description)
	private TextView systemSetDescription;
	@AndroidView(R.id.rlt_sina_microblog)
	private RelativeLayout sinaMicroblogLayout;
	@AndroidView(R.id.rlt_tencent_microblog)
	private RelativeLayout tencentMicroblogLayout;
	@AndroidView(R.id.rlt_usercenter)
	private RelativeLayout userCenterLayout;
	@AndroidView(R.id.rlt_feedback)
	private RelativeLayout feedbackLayout;
	@AndroidView(R.id.rlt_version_update)
	private RelativeLayout versionUpdateLayout;
	@AndroidView(R.id.rlt_about_us)
	private RelativeLayout aboutUsLayout;
	@AndroidView(R.id.tv_exit_sign)
	private TextView exitSignText;
	@AndroidView(R.id.ll_exit_sign)
	private LinearLayout exitSignLayout;
	@AndroidView(R.id.tv_unlined_cache_percent)
	private TextView unlinedCachePercent;
	@AndroidView(R.id.tv_cache_size)
	private TextView cacheSizeText;
	@AndroidView(R.id.tv_version_number)
	private TextView versionNumberText;
	@AndroidView(R.id.tv_new_version_remind)
	private TextView newVersionRemindText;
	@AndroidView(R.id.sb_intensity_control)
	private SeekBar intensitySeekBar;
	@AndroidView(R.id.sb_system_intensity)
	private SlipButton systemIntensitySwitch;
	@AndroidView(R.id.sb_download_switch)
	private SlipButton downloadSwitch;
	@AndroidView(R.id.sb_newsPush_switch)
	private SlipButton newsPushSwitch;
	@AndroidView(R.id.sb_sinaMicroblog_switch)
	private SlipButton sinaMicroblogSwitch;
	@AndroidView(R.id.sb_tencentMicroblog_switch)
	private SlipButton tencentMicroblogSwitch;

	@AndroidView(R.id.tv_sina_microblog)
	private TextView sinaMicroblogText;
	@AndroidView(R.id.tv_tencent_microblog)
	private TextView tencentMicroblogText;

	/**
	 * Created in onCreate before initViews; also serves as the seek bar's change listener.
	 */
	private SetPresenter presenter;

	/**
	 * Set by the presenter through setCacheSize and read back through getCacheSize; nothing else
	 * here reads it.
	 */
	private long cacheSizeBytes;
	private TitleBar titleBar;
	private LoadingDialog loadingDialog;
	/**
	 * Held only for the presenter, which stores it with setPlatforms and reads it with
	 * getPlatforms.
	 */
	private Platform[] platforms;

	CacheSizeCalculator cacheCalculator; //缓存的大小
	/**
	 * Shows the confirmation only when on is true and the activity is still alive. The switch is
	 * already back in the on position when this opens, so it turns off only on confirm. The stored
	 * push flag is the inverse of the switch: confirming stores true with the switch off, and
	 * cancelling stores false with the switch on.
	 */
	private void showPushCloseDialog(final boolean on) {
		if (on && !isFinishing()) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提醒");
				builder.setMessage("关闭后将无法获取推送消息，确认关闭？");
				builder.setPositiveButton(
						getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								newsPushSwitch.updateSwitchState(false);
								UserDataManager.getInstance().setNewsPushState(true);
							}
						});

				builder.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								newsPushSwitch.updateSwitchState(true);
								UserDataManager.getInstance().setNewsPushState(false);
							}
						});

				// Any failure while building or showing the dialog is logged and swallowed, so the
				// switch stays as it was.
				builder.create().show();
			} catch (Exception e) {
				Log.e("AlertDialog", "", e);
			}
		}
	}

	/**
	 * Must run after setContentView and after the presenter is created. initBrightness hands the
	 * presenter to the seek bar, and the switch listeners call into it.
	 */
	private void initViews() {
		titleBar = new TitleBar(this, "设置", 2);
		loadingDialog = new LoadingDialog(this);
		unlinedDownloadLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		sinaMicroblogLayout.setOnClickListener(this);
		tencentMicroblogLayout.setOnClickListener(this);
		versionUpdateLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		exitSignText.setOnClickListener(this);
		// These two rows go through viewClickHandler instead of this activity's onClick.
		userCenterLayout.setOnClickListener(viewClickHandler);
		feedbackLayout.setOnClickListener(viewClickHandler);
		initBrightness();
		// 建立各switch监听
		bindSwitchListener(downloadSwitch);
		bindSwitchListener(newsPushSwitch);
		bindSwitchListener(sinaMicroblogSwitch);
		bindSwitchListener(tencentMicroblogSwitch);
		unlinedCachePercent.setText(SessionManager.getInstance().getOfflineCachePercent());
		cacheCalculator = new CacheSizeCalculator();
		UserDataManager singleton = UserDataManager.getInstance();
		boolean on = singleton.isDownloadPicture();
		downloadSwitch.setSwitchState(on);

		boolean newsPushOn = singleton.getNewsPushState();
		// The push switch shows the inverse of the stored flag, matching how showPushCloseDialog
		// and the switch listener write it.
		newsPushSwitch.setSwitchState(!newsPushOn);

		initSettingsDescription();
	}

	/** 实例化系统变量监听 */
	private void initBrightness() {
		brightnessObserver = new ContentObserver(new Handler()) {
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				if (UserDataManager.getInstance().isFollowSystemBrightness()) {
					intensitySeekBar.setProgress(UserDataManager.getInstance().getBrightness());
					BrightnessUtil.applyBrightness(SetActivity.this);
				}
			}

		};
		getContentResolver().registerContentObserver(
				Settings.System
						.getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS),
				true,
				brightnessObserver);

		// 初始化跟随系统亮度按钮
		boolean sysBrightnessOn = UserDataManager.getInstance().isFollowSystemBrightness();
		systemIntensitySwitch.setSwitchState(sysBrightnessOn);
		// Both branches store the new state. The seek bar is disabled while following the system,
		// and in either case it is refreshed from the stored brightness, which is then applied to
		// the window.
		systemIntensitySwitch.setOnSwitchListener(new SlipButton.OnSwitchListener() {
			@Override
			public void onSwitchChanged(boolean on) {
				if (on) {
					UserDataManager.getInstance().setFollowSystemBrightness(on);
					intensitySeekBar.setEnabled(false);
				} else {
					UserDataManager.getInstance().setFollowSystemBrightness(on);
					intensitySeekBar.setEnabled(true);
				}

				intensitySeekBar.setProgress(UserDataManager.getInstance().getBrightness());
				BrightnessUtil.applyBrightness(SetActivity.this);
			}
		});

		// 初始化亮度调节进度条
		if (sysBrightnessOn) {
			intensitySeekBar.setEnabled(false);
		} else {
			intensitySeekBar.setEnabled(true);
		}
		intensitySeekBar.setProgress(UserDataManager.getInstance().getBrightness());
		intensitySeekBar.setOnSeekBarChangeListener(presenter);
	}

	/** MIUI系统配置说明 */
	private void initSettingsDescription() {
		String title = "MIUI系统配置说明";

		SpannableString spannableString = new SpannableString(title);
		ClickableLink urlSpan = new ClickableLink() {

			@Override
			public void onClick(View v) {
				WebViewUI.launchWithTitle(SetActivity.this, ApiUrls.MIUI_DESCRIPTION_URL, "MIUI系统配置说明", true, false);
			}

		};
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);

		spannableString
				.setSpan(urlSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableString.setSpan(colorSpan, 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		systemSetDescription.setText(spannableString);
		systemSetDescription.setMovementMethod(new ClickableMovementMethod());
	}

	/**
	 * On confirm, and only if the activity is not finishing, this clears the offline cache, shows
	 * 0%, clears the image cache, and then asks the presenter to clear the remaining cache. The
	 * cancel button does nothing but close the dialog.
	 */
	private void showClearCacheDialog() {
		if (!this.isFinishing()) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources()
						.getString(R.string.clearCache));

				builder.setPositiveButton(
						getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!SetActivity.this.isFinishing()) {
									SessionManager.getInstance().clearOfflineCache();
									unlinedCachePercent.setText("0%");
									ImageCacheManager.getInstance().clearCache();
									presenter.clearCache();
								}
							}

						});

				builder.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}

						});
				builder.create().show();
			} catch (Exception e) {
				Log.e("AlertDialog", "", e);
			}
		}

	}
	
	
	/**
	 * Handles the personal-info and feedback rows; every other id falls through without action.
	 */
	ViewClickListener viewClickHandler = new ViewClickListener(this) {
		@Override
		public void onViewClick(View v) {
			switch (v.getId()) {
			case R.id.rlt_usercenter:
				SetPersonalInfoActivity.start(SetActivity.this);
				break;
			case R.id.rlt_feedback:
				Slog.event("FeedbackAndOption");
				FeedBackNewActivity.start(SetActivity.this);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Resets the stored and in-memory login flags and marks the application for reload. It then
	 * ends the session, hides any toast, records the statistics end time, runs the application
	 * exit hook and clears stored login data. The final finish() also destroys the presenter.
	 */
	private void exitApp() {
		UserDataManager.getInstance().setLogin(false);
		BaseApplication.application.loginFlag = false;
		BaseApplication.application.reloadFlag = true;

		SessionManager.getInstance().onExit();

		ToastUtil.hide();
		Slog.setEndTime();
		BaseApplication.application.onExit();
		UserDataManager.getInstance().clearLoginData();
		finish();
	}

	@Override
	public void showLatestVersion() {
		ToastUtil.show("当前已经是最新版本");
	}

	@Override
	public void setCacheSize(long cacheSize) {
		this.cacheSizeBytes = cacheSize;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (unlinedCachePercent != null) {
				unlinedCachePercent.setText(SessionManager.getInstance().getOfflineCachePercent());
			}
		}
	}

	@Override
	public void showToast(String msg) {
		ToastUtil.show(msg);
	}

	@Override
	public void showUnbindDialog(final String platform, final SlipButton button,
			final Platform weiboP) {
		if (!SetActivity.this.isFinishing()) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("是否解绑" + platform + "?");

				builder.setPositiveButton(
						getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 解绑授权
								weiboP.removeAccount(true);
								button.updateSwitchState(false);
								showToast("微博解绑成功");
								if (platform.startsWith(getResources()
										.getString(R.string.ssdk_sinaweibo))) {
									sinaMicroblogText
											.setText(getResources()
													.getString(
															R.string.ssdk_sinaweibo));
								} else if (platform.startsWith(getResources()
										.getString(R.string.ssdk_tencentweibo))) {
									tencentMicroblogText
											.setText(getResources()
													.getString(
															R.string.ssdk_tencentweibo));
								}
							}

						});

				builder.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}

						});
				builder.create().show();
			} catch (Exception e) {
				Log.e("AlertDialog", "", e);
			}
		}
	}

	@Override
	public void resetWeiboSwitch(SlipButton button) {
		switch (button.getId()) {
		case R.id.sb_sinaMicroblog_switch:
			sinaMicroblogText.setText(getResources().getString(
					R.string.ssdk_sinaweibo));
			button.updateSwitchState(false);
			break;
		case R.id.sb_tencentMicroblog_switch:
			tencentMicroblogText.setText(getResources().getString(
					R.string.ssdk_tencentweibo));
			button.updateSwitchState(false);
			break;
		default:
			return;
		}

	}

	@Override
	public void onWeiboAuthResult(SlipButton button, String platform,
			boolean success) {
		switch (button.getId()) {
		case R.id.sb_sinaMicroblog_switch:
			sinaMicroblogText.setText(platform);
			if (success) {
				showToast("新浪微博授权成功！");
			}
			break;
		case R.id.sb_tencentMicroblog_switch:
			tencentMicroblogText.setText(platform);
			if (success) {
				showToast("腾讯微博授权成功！");
			}
			break;
		default:
			return;
		}
	}

	@Override
	public void setPlatforms(Platform[] platforms) {
		this.platforms = platforms;
	}

	@Override
	public void showWaitMessage() {
		ToastUtil.show("请稍后再点击");
	}

	/**
	 * Shows the clearing message only when a progress dialog exists and the activity is alive, and
	 * makes it non-cancelable so clearing cannot be dismissed halfway.
	 */
	@Override
	public void showClearingProgress() {
		if (!this.isFinishing()) {
			if (progressDialog != null) {
				showDialog(getResources().getString(R.string.clearing));
				progressDialog.setCancelable(false);
			}
		}
	}

	@Override
	public void onCacheCleared() {
		dismissProgress();
		cacheSizeText.setText(BaseApplication.application.getResources().getString(R.string.cacheSize));
		ToastUtil.show(BaseApplication.application.getResources().getString(R.string.cleared));
	}

	/** 建立switch监听 */
	public void bindSwitchListener(final SlipButton button) {
		button.setOnSwitchListener(new SlipButton.OnSwitchListener() {

			@Override
			public void onSwitchChanged(boolean on) {
				switch (button.getId()) {
				case R.id.sb_download_switch:
					Slog.event("SetPicMode");
					UserDataManager.getInstance().setDownloadPicture(on);
					break;
				case R.id.sb_newsPush_switch:
					Slog.event("SetMessagePush");
					// Turning push off is reverted at once and confirmed through
					// showPushCloseDialog, which receives true here. Turning it on stores false
					// directly, keeping the stored flag inverted.
					if (!on) {
						button.updateSwitchState(!on);
						showPushCloseDialog(!on);
					}else {
						UserDataManager.getInstance().setNewsPushState(!on);
					}

					break;
				case R.id.sb_sinaMicroblog_switch:
					Slog.event("SetSinaShare");
					presenter.onWeiboSwitch(button);
					break;
				case R.id.sb_tencentMicroblog_switch:
					Slog.event("SetTencentShare");
					presenter.onWeiboSwitch(button);
					break;
				default:
					break;
				}
			}
		});
	}

	/** 显示正在授权微博数据 */
	@Override
	public void showAuthorizing() {
		showDialog("请求授权信息...");
	}

	@Override
	public void finish() {
		presenter.destroy();
		super.finish();
	}

	@Override
	public void dismissProgress() {
		dismissProgressDialog();
	}

	@Override
	public long getCacheSize() {
		return cacheSizeBytes;
	}

	@Override
	public Platform[] getPlatforms() {
		return platforms;
	}

	private ExitPopupWindow exitPopup;

	/** 展示退出窗口 */
	public void showExitPopup() {

		exitPopup = new ExitPopupWindow(this, this, 0);

		exitPopup.showAtLocation((View) findViewById(R.id.ll_set), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Logout confirm: the exit row is hidden before exitApp, and the popup, which must already
		// have been shown, is dismissed afterwards.
		case R.id.iv_userinfo_choosepic:
			exitSignLayout.setVisibility(View.GONE);
			exitApp();
			exitPopup.dismiss();
			break;
		case R.id.iv_userinfo_cancle:
			exitPopup.dismiss();
			break;
		case R.id.rlt_unlined_download:
			Slog.event("SetUnlineDownLoad");
			OfflineChannelActivity.start(this);
			break;
		case R.id.rlt_clear_cache:
			Slog.event("SetClearCache");
			showClearCacheDialog();
			break;
		case R.id.rlt_sina_microblog:
			// The waiting dialog appears only when the switch is currently off, meaning this tap
			// starts authorization. The switch is flipped before the presenter sees it, so the
			// presenter reads the new state.
			Slog.event("SetSinaShare");
			if (!sinaMicroblogSwitch.getSwitchState()) {
				showDialog("请求授权信息...");
			}
			sinaMicroblogSwitch.updateSwitchState(!sinaMicroblogSwitch
					.getSwitchState());
			presenter.onWeiboSwitch(sinaMicroblogSwitch);
			break;
		case R.id.rlt_tencent_microblog:
			Slog.event("SetTencentShare");
			if (!tencentMicroblogSwitch.getSwitchState()) {
				showDialog("请求授权信息...");
			}
			tencentMicroblogSwitch.setSwitchState(!tencentMicroblogSwitch
					.getSwitchState());
			presenter.onWeiboSwitch(tencentMicroblogSwitch);
			break;
		case R.id.rlt_version_update:
			Slog.event("SetUpdateApp");
			// The update check runs only with a network connection; otherwise the no-network toast
			// is shown.
			if (PhoneUtils.isNetAvailable()) {
				presenter.checkUpdate();
			} else {
				ToastUtil.showNoNetwork();
			}
			break;
		case R.id.rlt_about_us:
			AboutActivity.start(this);
			break;
		case R.id.tv_exit_sign:
			showExitPopup();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setUmengPageName("SetActivityUI");
		Slog.pv("SetActivityUI");
		setContentView(R.layout.set_app_layout);
		// The presenter must exist before initViews, which passes it to the seek bar and switch
		// listeners.
		presenter = new SetPresenterImpl(this);

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finish(), so the presenter is destroyed, before the default key
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(brightnessObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on each resume so the label reflects cache changes made on other screens. The
		// resource prefix is followed by the size and a closing bracket.
		cacheSizeText
				.setText(getResources().getString(R.string.cachesize)
						+ cacheCalculator.getCacheSize(this)
						+ ")");
		// The logout row is visible only while a user is logged in.
		if (!UserDataManager.getInstance().isLogin()) {
			exitSignLayout.setVisibility(View.GONE);
		} else {
			exitSignLayout.setVisibility(View.VISIBLE);
		}
		// Unregistering first keeps the observer from being registered twice, since initBrightness
		// has already registered it on the first resume.
		getContentResolver().unregisterContentObserver(brightnessObserver);
		getContentResolver().registerContentObserver(
				Settings.System
						.getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS),
				true,
				brightnessObserver);
		// Catches any system brightness change made while paused, which the unregistered observer
		// would have missed.
		if (intensitySeekBar != null && UserDataManager.getInstance().isFollowSystemBrightness()) {
			intensitySeekBar.setProgress(UserDataManager.getInstance().getBrightness());
			BrightnessUtil.applyBrightness(SetActivity.this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Either the new-version hint or the current version name is shown, never both.
		if (presenter.hasNewVersion()) {
			newVersionRemindText.setVisibility(View.VISIBLE);
			versionNumberText.setVisibility(View.GONE);
		} else {
			newVersionRemindText.setVisibility(View.GONE);
			versionNumberText.setVisibility(View.VISIBLE);
			versionNumberText.setText("V" + PhoneUtils.getAppVersionName());
		}
	}

}
