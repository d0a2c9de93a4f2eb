/*
 * Runs a settings screen: a font-size radio group, push and notification toggles stored through
 * DatabaseManager, binding and unbinding two weibo share platforms, cache clearing, update checks
 * and logout. Share-platform results cross threads by message: the background platform-list load
 * in initShareSdk posts 1, and the SDK callbacks in platformListener post 3 or 4, all to the
 * static handler. handleMessage then updates the two CheckedTextView rows and their icons on the
 * handler's thread. onCreate must run initViews before initHandler, since the handler's cases use
 * the looked-up views. finish clears the handler and listener so late callbacks are dropped, and
 * the next onCreate restores them.
 */
package jhss.lorrodor.finance.set;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.welrara.base.autowire.AndroidView;
import jhss.lorrodor.finance.util.Log4JHSS;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.db.CacheCalculator;
import jhss.lorrodor.finance.db.DatabaseManager;
import jhss.lorrodor.finance.user.UserInfoManager;
import jhss.lorrodor.finance.net.RequestBuilder;
import jhss.lorrodor.finance.mycenter.LogoutPopup;
import jhss.lorrodor.finance.recommend.app.AppRecommendedActivity;
import jhss.lorrodor.finance.util.UpdateManager;
import jhss.lorrodor.finance.view.ClickHandler;

public class SetActivityUI extends ModeChangeActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	static final String TAG = SetActivityUI.class.getSimpleName();

	/**
	 * Static and shared by every instance. Messages 1 and 2 refresh bind state, 3 handles a valid
	 * authorization and 4 an invalid one. finish() and onCreate clear it, and initHandler()
	 * recreates it only while it is null.
	 */
	static Handler handler;

	private TitleBar titleBar;
	private ScrollView scrollView;
	private RelativeLayout rootLayout;
	private LinearLayout fontSection, accountSection, shareSection, weiboSection;
	private RelativeLayout nightSection;
	private RelativeLayout pushToggleLayout, notifyToggleLayout, sinaLayout, tencentLayout, cacheLayout, offlineLayout,
			updateLayout, feedbackLayout, aboutLayout, recommendedLayout, accountLayout;
	private CheckedTextView sinaChecked, tencentChecked;
	private ImageView accountArrow, nightModeArrow, pushSwitchArrow, shareSecondArrow, shareSinaArrow, recommendedArrow,
			shareTencentArrow, shareFeedbackArrow, cacheArrow, updateArrow, feedbackArrow, aboutArrow, offlineArrow;
	private CheckBox pushCheckBox;
	CheckBox notifyCheckBox;
	private RadioGroup fontGroup;
	private RadioButton smallestRadio, smallRadio, mediumRadio, largeRadio;
	TextView cacheSizeText;
	public Dialog progressDialog;
	public TextView userInfoText, accountText, nightModeText, pushSwitchText, shareSecondText, shareSinaText,
			recommendedText, miuiLinkText, shareTencentText, feedbackText, versionText, aboutText, cacheText;
	private TextView checkingText;

	@AndroidView(R.id.tv_logout)
	private TextView logoutButton;
	private LogoutPopup popupWindow;

	/**
	 * Written on RequestBuilder.executor's worker thread by initShareSdk and read by
	 * refreshWeiboStatus. It stays null until that load finishes, and until then a refresh does
	 * nothing.
	 */
	Platform[] platforms;
	/**
	 * Start of the current three-second window for isDoubleClick. It is zero until the first
	 * accepted click, so the first click's difference is the whole epoch time and never counts as
	 * a double click.
	 */
	private long lastClickTime;

	/**
	 * Wraps this activity. The feedback and account rows are given this listener instead of the
	 * activity itself, and onClick's switch has no case for their ids.
	 */
	ClickHandler clickListener = new ClickHandler(this, this);
	boolean flag = false;

	// 绑定成功获取昵称关联
	static PlatformActionListener platformListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// Errors are only logged: no message is posted, so the row's checked state and text
			// stay as they were.
			Slog.error(arg2);
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			// This may run on the SDK's own thread, so it only packs the platform into a message.
			// The handler then does all view work. A null or invalid platform gives 4, a valid one
			// gives 3. After finish, handler is null and the result is dropped.
			Message msg = new Message();
			msg.obj = arg0;
			if (arg0 != null && arg0.isValid()) {
				msg.what = 3;
			} else {
				msg.what = 4;
			}
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

		// Cancelling posts nothing, so the row keeps its previous label and state.
		@Override
		public void onCancel(Platform arg0, int arg1) {
		}
	};

	/**
	 * Holds the original listener so that onCreate can put it back into platformListener after
	 * finish has set that static field to null.
	 */
	private static final PlatformActionListener initialPlatformListener = platformListener;

	@Override
	@SuppressLint("ResourceAsColor")
	public void applyNightModeTheme() {
		// Besides refreshing the title bar, this reloads the platform list, which ends in message
		// 1 and a full row refresh. It also redraws both bind icons from the current checked
		// states.
		titleBar.refreshTheme();
		initShareSdk();
		updateCheckIcons();
	}

	/**
	 * Returns true when a click comes less than 3000 ms after the last accepted one, and leaves
	 * the window where it is. Otherwise it records the current time. Example: an accepted click at
	 * 10000 and a click at 12000 give a difference of 2000, so true. A click at 13500 gives 3500,
	 * so false, and the window moves to 13500. A zero or negative difference also resets the
	 * window.
	 */
	public boolean isDoubleClick() {
		// 如果3秒内有两次点击，判定为两次点击
		boolean isDoubleClick = false;
		long currentTime = System.currentTimeMillis();
		long lastDiffTime = currentTime - lastClickTime;

		if (0 < lastDiffTime && lastDiffTime < 3000) {
			isDoubleClick = true;
		} else {
			lastClickTime = currentTime;
		}
		return isDoubleClick;
	}

	public void showLogoutPopup() {
		// This activity is passed in twice. onClick handles pop_item_cancel and pop_item_confirm
		// by dismissing popupWindow, which only this method assigns.
		popupWindow = new LogoutPopup(this, this, 0);
		popupWindow.showAtLocation(findViewById(R.id.layout_set), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	@Override
	public void finish() {
		// Drops every queued bind message and nulls the static handler. SDK callbacks and the
		// background platform load that arrive later then find null and post nothing.
		// platformListener is nulled too, and onCreate restores both.
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(3);
			handler.removeMessages(4);
			handler = null;
		}
		platformListener = null;
		super.finish();
	}

	@Override
	public Dialog getProgressDialog() {
		// Built lazily on first request and reused for the rest of this activity's life.
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.Dialog3);
			progressDialog.setContentView(R.layout.progress_dialog);
		}
		return progressDialog;
	}

	private void initViews() {
		// logoutButton is not looked up here. It comes from the AndroidView annotation and must
		// already be filled, because its click listener is set below.
		titleBar = new TitleBar(this, getString(R.string.set_title), 4);

		scrollView = (ScrollView) findViewById(R.id.sv_set);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_set);
		fontSection = (LinearLayout) findViewById(R.id.ll_set_font_section);

		accountSection = (LinearLayout) findViewById(R.id.ll_set_account_section);
		shareSection = (LinearLayout) findViewById(R.id.ll_set_share_section);
		weiboSection = (LinearLayout) findViewById(R.id.ll_set_weibo_section);
		nightSection = (RelativeLayout) findViewById(R.id.layout_switch_night_mode);

		// 接收通知
		pushToggleLayout = (RelativeLayout) findViewById(R.id.layout_toggle_y);// 整个Layout对应推送开关
		pushToggleLayout.setOnClickListener(this);

		// Tapping anywhere on either toggle row flips its checkbox through onClick, and that runs
		// checkedChangeListener as a direct tap would.
		notifyToggleLayout = (RelativeLayout) findViewById(R.id.layout_toggle_z);// 整个Layout对应通知开关
		notifyToggleLayout.setOnClickListener(this);

		sinaLayout = (RelativeLayout) findViewById(R.id.layout_set_sina);
		tencentLayout = (RelativeLayout) findViewById(R.id.layout_set_tencent);
		cacheLayout = (RelativeLayout) findViewById(R.id.layout_set_cache);

		offlineLayout = (RelativeLayout) findViewById(R.id.layout_set_offline);
		updateLayout = (RelativeLayout) findViewById(R.id.layout_set_update);
		feedbackLayout = (RelativeLayout) findViewById(R.id.layout_set_feedback);
		aboutLayout = (RelativeLayout) findViewById(R.id.layout_about_me);
		recommendedLayout = (RelativeLayout) findViewById(R.id.layout_recommended);

		// 添加侧滑返回
		sideSlideBack(scrollView);
		sideSlideBack(rootLayout);

		sinaChecked = (CheckedTextView) findViewById(R.id.ctv_sina);
		tencentChecked = (CheckedTextView) findViewById(R.id.ctv_tencent);

		sinaLayout.setOnClickListener(this);
		tencentLayout.setOnClickListener(this);
		// 退出
		this.logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogoutPopup();
			}
		});

		accountArrow = (ImageView) findViewById(R.id.iv_account_right);// 右箭头；
		nightModeArrow = (ImageView) findViewById(R.id.iv_night_mode_right);// 右箭头；
		pushSwitchArrow = (ImageView) findViewById(R.id.iv_set_push_switch_right);// 右箭头；

		shareSecondArrow = (ImageView) findViewById(R.id.iv_set_share_second_right);// 右箭头；
		shareSinaArrow = (ImageView) findViewById(R.id.iv_set_share_sina_right);// 右箭头；
		recommendedArrow = (ImageView) findViewById(R.id.iv_set_share_recommended_right);// 右箭头；
		shareTencentArrow = (ImageView) findViewById(R.id.iv_set_share_tencent_right);// 右箭头；
		shareFeedbackArrow = (ImageView) findViewById(R.id.iv_set_share_feed_back_right);// 右箭头；

		cacheArrow = (ImageView) findViewById(R.id.iv_set_share_cache_right);// 右箭头；
		updateArrow = (ImageView) findViewById(R.id.iv_set_update_right);// 右箭头；
		feedbackArrow = (ImageView) findViewById(R.id.iv_set_feed_back_right);// 右箭头；
		aboutArrow = (ImageView) findViewById(R.id.iv_set_about_me_right);// 右箭头；
		offlineArrow = (ImageView) findViewById(R.id.iv_set_offline_right);// 右箭头
		accountText = (TextView) findViewById(R.id.tv_set_account);
		userInfoText = (TextView) findViewById(R.id.tv_username);
		nightModeText = (TextView) findViewById(R.id.tv_night_mode);
		pushSwitchText = (TextView) findViewById(R.id.tv_push_switch);
		shareSecondText = (TextView) findViewById(R.id.tv_share_second);
		shareSinaText = (TextView) findViewById(R.id.tv_tv_share_sina);
		recommendedText = (TextView) findViewById(R.id.tv_recommended);
		miuiLinkText = (TextView) findViewById(R.id.miui_link);
		shareTencentText = (TextView) findViewById(R.id.tv_share_tencent);
		feedbackText = (TextView) findViewById(R.id.tv_feed_back);
		versionText = (TextView) findViewById(R.id.tv_update);
		aboutText = (TextView) findViewById(R.id.tv_about_me);
		cacheText = (TextView) findViewById(R.id.tv_cache);

		accountLayout = (RelativeLayout) findViewById(R.id.layout_set_account);
		offlineLayout.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		// The feedback and account rows go through clickListener. All other rows use this
		// activity's onClick.
		feedbackLayout.setOnClickListener(clickListener);
		aboutLayout.setOnClickListener(this);
		recommendedLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(clickListener);

		pushCheckBox = (CheckBox) findViewById(R.id.check_toggle_y);
		// Both checkboxes share one listener, which tells them apart by view id.
		pushCheckBox.setOnCheckedChangeListener(checkedChangeListener);

		notifyCheckBox = (CheckBox) findViewById(R.id.check_toggle_z);
		notifyCheckBox.setOnCheckedChangeListener(checkedChangeListener);

		fontGroup = (RadioGroup) findViewById(R.id.rg_font);
		smallestRadio = (RadioButton) findViewById(R.id.rb_smallest);
		smallRadio = (RadioButton) findViewById(R.id.rb_small);
		mediumRadio = (RadioButton) findViewById(R.id.rb_medium);
		largeRadio = (RadioButton) findViewById(R.id.rb_large);
		fontGroup.setOnCheckedChangeListener(this);

		cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
		userInfoText.setText(UserInfoManager.getInstance().getNickname());

		CacheCalculator cacheCalculator = new CacheCalculator();
		// The computed size is followed by a closing parenthesis. showClearCacheDialog rebuilds
		// the label the same way after clearing.
		cacheSizeText.setText(getResources().getString(R.string.cachesize) + cacheCalculator.calculate(this) + ")");
		initMiuiLink();
		checkingText = (TextView) findViewById(R.id.tv_checking);

		// This runs after fontGroup's listener is registered. Checking the radio for the stored
		// size therefore also calls onCheckedChanged, which writes the same size back and logs a
		// SetFont event.
		initFontSettings();

		// Takes characters 3 to 5 of the user code, so the code needs at least six characters or
		// substring throws. The recommended-apps row and its arrow stay visible only in special
		// mode with a slice other than 002. Example: for ab1002x the slice is 002, so the row is
		// hidden.
		String userCode = BaseApplication.getUserCode().substring(3, 6);
		if (!BaseApplication.isSpecialMode() || userCode.equals("002")) {
			recommendedLayout.setVisibility(View.GONE);
			recommendedArrow.setVisibility(View.GONE);
		}
	}

	private void initMiuiLink() {
		// Makes the whole label one blue clickable span that opens a fixed web page through
		// ACTION_VIEW.
		SpannableString msp = new SpannableString("MIUI系统配置说明");

		ClickableSpan urlSpan = new ClickableSpan() {
			public void onClick(View widget) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://app.example/noti_sett/check.html?from=singlemessage")));
			}
		};

		ForegroundColorSpan colorfulSpan = new ForegroundColorSpan(Color.BLUE);

		// Both spans cover the full text with exclusive bounds, so text inserted at either edge
		// would not take the link or the colour.
		msp.setSpan(urlSpan, 0, "MIUI系统配置说明".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		msp.setSpan(colorfulSpan, 0, "MIUI系统配置说明".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		miuiLinkText.setText(msp);

		// A TextView passes taps to a ClickableSpan only when a movement method is set. Without it
		// the span is drawn but does not respond.
		miuiLinkText.setMovementMethod(new SpanMovementMethod());
	}

	private void initFontSettings() {
		DatabaseManager databaseManager = DatabaseManager.getInstance();

		float fontSize = databaseManager.getFontSize();
		// Only the exact values 16, 18, 20 and 24 check a radio, matching what onCheckedChanged
		// stores. Any other stored value leaves no radio checked and writes nothing back.
		if (fontSize == 16f)
			smallestRadio.setChecked(true);
		else if (fontSize == 18f)
			smallRadio.setChecked(true);
		else if (fontSize == 20f)
			mediumRadio.setChecked(true);
		else if (fontSize == 24f)
			largeRadio.setChecked(true);
		// Both checkbox listeners are registered before this runs. If a stored value differs from
		// the layout's initial state, checkedChangeListener fires while the screen opens: the push box
		// shows its reminder or confirm dialog, the notification box saves the same flag back.
		boolean checked = databaseManager.isNotifyEnabled();
		pushCheckBox.setChecked(checked);// 接收推送开关
		// The notification box shows the inverse of the hidden flag. Its listener stores
		// !isChecked, so the round trip keeps the flag unchanged.
		if (!databaseManager.isNotifyHidden()) {
			notifyCheckBox.setChecked(true);
		} else {
			notifyCheckBox.setChecked(false);
		}
	}

	/**
	 * The icons follow only the views' checked state, not the platform's validity. Every path that
	 * changes a row's checked state therefore calls this afterward.
	 */
	final void updateCheckIcons() {
		if (sinaChecked.isChecked()) {
			sinaChecked.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_ok_32, 0);
		} else {
			sinaChecked.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_no_32, 0);
		}
		if (tencentChecked.isChecked()) {
			tencentChecked.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_ok_32, 0);
		} else {
			tencentChecked.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_no_32, 0);
		}
	}

	// 清理缓存
	private void showClearCacheDialog() {
		// Returns early while the activity is finishing, because showing a dialog then can fail.
		// Any other failure while building or showing is only logged.
		if (isFinishing()) {
			return;
		}
		try {
			new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.clearcahce))
					.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Clears the weibo info table and the application cache first, then
							// recomputes the size, so the label shows what remains after clearing.
							DatabaseManager.getInstance().deleteWBInfosTable();
							BaseApplication.instance.clearCacheData();
							String cacheSize = new CacheCalculator().calculate(SetActivityUI.this);
							cacheSizeText.setText(getString(R.string.cachesize) + cacheSize + ")");
							ToastUtil.show(R.string.clearcahce1);
						}
					})
					.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).create().show();
		} catch (Exception e) {
			Log.e("AlertDialog", "", e);
		}
	}

	/**
	 * On confirm, this removes the platform's stored account, unchecks the row and relabels it
	 * with getPlatformName's display name. msg is only the account label inside the question.
	 * Cancel changes nothing.
	 */
	private void showUnbindDialog(String msg, final CheckedTextView checkedTextView, final Platform platform) {
		if (isFinishing()) {
			return;
		}
		try {
			new AlertDialog.Builder(this).setMessage("是否解绑" + msg + "?")
					.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Dismisses any progress dialog before the account is removed.
							dismissProgressDialog();
							platform.removeAccount();
							checkedTextView.setChecked(false);
							updateCheckIcons();

							String nickname = getPlatformName(platform);
							Log4JHSS.i(TAG, "获取当前平台name--------------" + nickname);
							checkedTextView.setText(nickname);
						}
					})
					.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).create().show();
		} catch (Exception e) {
			Log.e("AlertDialog", "", e);
		}
	}

	// 设置开启推送后关闭时的dialog
	private void showCloseDialog(boolean isOpen) {
		// 当第一次开启，直接跳出；
		if (isOpen || isFinishing()) {
			return;
		}
		// The only caller passes false, when the push box is unchecked, so just the finishing
		// check can stop it here. OK stores an empty string in the push property. Cancel writes
		// the application id back and re-checks the box.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提醒");
			builder.setMessage("关闭后将无法获取推送消息，确认关闭？").setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					DatabaseManager.getInstance().updateString1Property("");
				}
			}).setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					DatabaseManager.getInstance().updateString1Property(BaseApplication.instance.id);
					// The listener is detached while the box is re-checked. Otherwise the re-check
					// would run checkedChangeListener and open the enable reminder again.
					pushCheckBox.setOnCheckedChangeListener(null);
					pushCheckBox.setChecked(true);
					pushCheckBox.setOnCheckedChangeListener(checkedChangeListener);

				}
			}).create().show();
		} catch (Exception e) {
			Log.e("AlertDialog", "", e);
		}

	}

	/**
	 * Builds the shared handler only when none exists. onCreate nulls it first, so each new screen
	 * gets a handler whose anonymous class holds that activity. Handler() binds to the calling
	 * thread's looper, so this must run on the main thread.
	 */
	private void initHandler() {
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					// Messages that arrive after finish has started are ignored, even if they were
					// queued before finish cleared the handler.
					if (SetActivityUI.this.isFinishing()) {
						return;
					}
					switch (msg.what) {
						// Cases 1 and 2 both run the same full refresh of both rows.
						case 1:
							// 刷新新浪微博绑定状态
							if (!isFinishing()) {
								refreshWeiboStatus();
							}
							break;
						case 2:
							// 刷新腾讯微博绑定状态
							if (!isFinishing()) {
								refreshWeiboStatus();
							}
							break;

						case 3:
							// 授权成功，显示昵称
							dismissProgressDialog();
							// getPlatformById is always given the Sina view's id here, so platform
							// is the Sina platform. A result equal to it updates the Sina row, and
							// any other platform is treated as the Tencent row.
							Platform result = (Platform) msg.obj;
							Platform platform = getPlatformById(((CheckedTextView) findViewById(R.id.ctv_sina))
									.getId());
							Log4JHSS.i(TAG, "获取当前平台name--------------" + platform);
							// Only a result that is still valid relabels and checks its row. The
							// Share event is logged either way.
							if (result.isValid()) {
								String nickname = getPlatformName(result);
								Log4JHSS.i(TAG, "获取当前平台name--------------" + nickname);

								if (result.equals(platform)) {
									((CheckedTextView) findViewById(R.id.ctv_sina)).setText(nickname);
									((CheckedTextView) findViewById(R.id.ctv_sina)).setChecked(true);
								} else {
									((CheckedTextView) findViewById(R.id.ctv_tencent)).setText(nickname);
									((CheckedTextView) findViewById(R.id.ctv_tencent)).setChecked(true);
								}
								updateCheckIcons();
							}

							Slog.event("Share", result.getName());

							break;
						case 4:
							// 授权无效，恢复未绑定状态
							dismissProgressDialog();
							// Mirror of case 3: an invalid result relabels its row with the
							// display name and unchecks it. The Sina-or-Tencent choice is made the
							// same way.
							Platform result1 = (Platform) msg.obj;
							Platform platform1 = getPlatformById(((CheckedTextView) findViewById(R.id.ctv_sina))
									.getId());
							Log4JHSS.i(TAG, "获取当前平台name--------------" + platform1);
							if (!result1.isValid()) {
								String nickname = getPlatformName(result1);
								if (result1.equals(platform1)) {
									((CheckedTextView) findViewById(R.id.ctv_sina)).setText(nickname);
									((CheckedTextView) findViewById(R.id.ctv_sina)).setChecked(false);
									updateCheckIcons();
								} else {
									((CheckedTextView) findViewById(R.id.ctv_tencent)).setText(nickname);
									((CheckedTextView) findViewById(R.id.ctv_tencent)).setChecked(false);
									updateCheckIcons();
								}
							}
							Slog.event("DeleteShare", result1.getName());
						// Case 4 has no break of its own and reaches default, which does nothing
						// more.
						default:
							break;
					}
				}
			};
		}
	}

	// 为ckbox添加监听事件,当状态改变出发提示弹窗
	private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Runs for user taps, for row clicks routed through onClick and for setChecked calls
			// in initFontSettings, and logs SetPush for both boxes. Unchecking push goes to
			// showCloseDialog. Checking it shows a one-button reminder, and only that button's OK
			// saves the application id.
			Slog.event("SetPush");

			switch (buttonView.getId()) {

				case R.id.check_toggle_y:
					if (!isChecked) {
						showCloseDialog(isChecked);
					} else {
						new AlertDialog.Builder(SetActivityUI.this)
								.setTitle("提醒")
								.setMessage(
										"   由于系统原因，部分手机在整点（00:00）附近无法接受推送消息。\n"
												+ "   同时， 重启手机后将无法自动打开接收推送功能，需要重新设置。\n   由此造成不便，敬请谅解。")
								.setPositiveButton(getResources().getString(R.string.button_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												DatabaseManager.getInstance().updateString1Property(BaseApplication.instance.id);
											}
										}).create().show();
					}
					break;
				case R.id.check_toggle_z:
					// Stores the inverse of the box, so checked means the hidden flag is false.
					DatabaseManager.getInstance().setNotifyHidden(!isChecked);
					break;
			}
		}
	};

	/**
	 * The platform list is fetched on RequestBuilder.executor, off the calling thread. Message 1
	 * then moves the row refresh back onto the handler's thread. If the handler is gone by then,
	 * the list is stored but no refresh is requested.
	 */
	private synchronized void initShareSdk() {
		if (isFinishing()) {
			return;
		} else {
			ShareSDK.initSDK(BaseApplication.instance);
			RequestBuilder.executor.execute(new Runnable() {
				public void run() {
					// 获取已配置的分享平台，并通知刷新绑定状态
					platforms = ShareSDK.getPlatformList(BaseApplication.instance);
					if (handler != null) {
						handler.sendEmptyMessage(1);
					}
				}
			});
		}
	}

	/**
	 * A status of 1 goes straight to promptUpdate with no request. Otherwise, with network, a
	 * request is sent. Its callback resets the version label, then shows the newest-version toast
	 * when the status becomes -1 and prompts in every other case.
	 */
	private void checkUpdate() {
		if (isFinishing()) {
			return;
		}
		final UpdateManager updateManager = BaseApplication.instance.updateManager;
		if (updateManager.getStatus() == 1) {
			updateManager.promptUpdate(this);

		} else {
			if (PhoneUtils.isNetAvailable()) {
				ToastUtil.show("正在检测新版本，请稍候");
				updateManager.requestUpdate(0, new UpdateManager.UpdateCallback() {
					@Override
					public void onSuccess() {
						versionText.setText("检查新版本");
						if (updateManager.getStatus() == -1) {
							ToastUtil.showNewestVersion();
						} else {
							updateManager.promptUpdate(SetActivityUI.this);
						}
					}
				});
			} else {
				ToastUtil.showNoNetwork();
			}
		}
	}

	/**
	 * Maps the two weibo platform names to their string resources and returns any other name
	 * unchanged. A null platform or null name returns null. Example: an unknown platform named X
	 * returns X, because resId stays 0.
	 */
	final String getPlatformName(Platform apf) {
		String name = null;
		if (apf != null && (name = apf.getName()) != null) {
			int resId = 0;
			if (SinaWeibo.NAME.equals(name)) {
				resId = R.string.login_sina;
			} else if (TencentWeibo.NAME.equals(name)) {
				resId = R.string.login_tencent;
			}
			name = (resId == 0) ? name : getResources().getString(resId);
		}
		return name;
	}

	/**
	 * Picks the row view by platform name. It returns null for a null platform, a null name, any
	 * other platform or a non-CheckedTextView view, and refreshWeiboStatus then skips that
	 * platform.
	 */
	private CheckedTextView findCheckedTextView(Platform apf) {
		CheckedTextView ctv = null;
		if (apf != null) {
			String name = apf.getName();
			if (name != null) {
				int viewId = 0;
				if (SinaWeibo.NAME.equals(name)) {
					viewId = R.id.ctv_sina;
				} else if (TencentWeibo.NAME.equals(name)) {
					viewId = R.id.ctv_tencent;
				}

				View view = (viewId != 0) ? findViewById(viewId) : null;
				if (view != null && view instanceof CheckedTextView) {
					ctv = (CheckedTextView) view;
				}
			}
		}
		return ctv;
	}

	/**
	 * Only the two row ids map to a platform name. Any other id leaves the name null and returns
	 * null without calling ShareSDK.getPlatform.
	 */
	private Platform getPlatformById(int id) {
		String imageName = null;
		switch (id) {
			case R.id.ctv_sina:
				imageName = SinaWeibo.NAME;
				Log4JHSS.i(TAG, "name--------------------------ctvSW");
				break;
			case R.id.ctv_tencent:
				imageName = TencentWeibo.NAME;
				Log4JHSS.i(TAG, "name--------------------------ctvTc");
				break;
		}

		return StringUtil.isEmpty(imageName) ? null : ShareSDK.getPlatform(BaseApplication.instance, imageName);
	}

	/**
	 * Only checks rows; invalid platforms are skipped, so this never unchecks a row. It returns
	 * early after finish, because handler is null then.
	 */
	final void refreshWeiboStatus() {
		Log4JHSS.i(TAG, "执行----------------------getWeibo");

		if (platforms == null || platforms.length == 0 || handler == null) {
			return;
		}
		for (Platform apf : platforms) {
			if (!apf.isValid()) {
				Log4JHSS.i(TAG, "weibo.isValid()---------------------------" + apf.isValid());
				continue;
			}
			CheckedTextView ctv = findCheckedTextView(apf);
			Log4JHSS.i(TAG, "获取平台列表ctv---------------------------" + ctv);

			if (ctv != null) {
				ctv.setChecked(true);

				String nickname = apf.getDb().get("nickname");
				// A stored nickname that is empty or the literal text null counts as missing. The
				// empty branch keeps a real nickname unchanged.
				if (nickname != null && nickname.length() > 0 && !"null".equals(nickname)) {
				} else {
					// With no usable nickname, the row shows the display name, and showUser is
					// called with platformListener. Its result comes back as message 3 or 4.
					nickname = getPlatformName(apf);
					apf.setPlatformActionListener(platformListener);
					apf.showUser(null);
				}
				ctv.setText(nickname);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio stores its size, and these four values are the ones initFontSettings matches.
		// An id outside the four, such as -1 after clearCheck, writes nothing.
		switch (checkedId) {
			case R.id.rb_smallest:
				Slog.event("SetFont");
				DatabaseManager.getInstance().setFontSize(16);
				break;
			case R.id.rb_small:
				Slog.event("SetFont");
				DatabaseManager.getInstance().setFontSize(18);
				break;
			case R.id.rb_medium:
				Slog.event("SetFont");
				DatabaseManager.getInstance().setFontSize(20);
				break;
			case R.id.rb_large:
				Slog.event("SetFont");
				DatabaseManager.getInstance().setFontSize(24);
				break;
		}
	}

	// 退出登录并清除用户数据
	private void logout() {
		// Clears the logged-in flag in both the database and the application before wiping user
		// data, user info and cache. onResume reads the database flag to decide the logout
		// button's visibility.
		DatabaseManager.getInstance().setLoggedIn(false);
		BaseApplication.instance.loggedIn = false;
		DatabaseManager.clearUserData();
		UserInfoManager.getInstance().clearUserInfo();
		ToastUtil.hide();

		Slog.setEndTime();

		BaseApplication.instance.onLogout();
		DatabaseManager.getInstance().clearUserCache();
	}

	// 获取登录成功后的用户信息
	public synchronized void fetchUserInfo() {
		// The nickname is read in doInBackground and set on the label in onPostExecute on the main
		// thread. synchronized only guards starting the task.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return UserInfoManager.getInstance().getNickname();
			}

			@Override
			protected void onPostExecute(String nickname) {
				userInfoText.setText(nickname);
			}

		}.execute();
	}

	@SuppressWarnings("all")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.layout_toggle_y:
				// Flipping the box runs checkedChangeListener, so a row click has the same effect
				// as tapping the box.
				pushCheckBox.setChecked(!pushCheckBox.isChecked());
				break;
			case R.id.layout_toggle_z:
				notifyCheckBox.setChecked(!notifyCheckBox.isChecked());
				break;
			case R.id.layout_set_sina:
				Slog.event("SetSinaShare");
				// The progress dialog is dismissed on every path before any platform call, so it
				// shows only during the network and double-click checks. A second tap within three
				// seconds is refused.
				showDialog("请求授权信息...");
				if (!PhoneUtils.isNetAvailable()) {
					ToastUtil.show(R.string.tip_network_error);
					dismissProgressDialog();
					break;
				} else if (isDoubleClick()) {
					ToastUtil.show("请稍后再点击");
					dismissProgressDialog();
					break;
				}
				dismissProgressDialog();
				ShareSDK.initSDK(BaseApplication.instance);
				// v is the clicked row, so the checked view is looked up inside it.
				final CheckedTextView checkedTextView = (CheckedTextView) v.findViewById(R.id.ctv_sina);

				Platform platform = getPlatformById(checkedTextView.getId());
				// With no platform, the row is reset to unchecked with its plain label.
				if (platform == null) {
					checkedTextView.setChecked(false);
					updateCheckIcons();
					checkedTextView.setText(getResources().getString(R.string.login_sina));
					break;
				}
				// A bound platform asks to unbind. Otherwise showUser(null) is started with
				// platformListener attached, and the result reaches the handler as message 3 or 4.
				if (platform.isValid()) {
					String nickname = getResources().getString(R.string.login_sina);
					showUnbindDialog(nickname + "账户", checkedTextView, platform);

				} else {
					// 授权；
					platform.setPlatformActionListener(platformListener);
					platform.showUser(null);
				}

				break;
			case R.id.layout_set_tencent:
				Slog.event("SetTencentShare");
				// Same flow as the Sina row, using the Tencent view, platform and label.
				showDialog("请求授权信息...");
				if (!PhoneUtils.isNetAvailable()) {
					ToastUtil.show(R.string.tip_network_error);
					dismissProgressDialog();
					break;
				} else if (isDoubleClick()) {
					ToastUtil.show("请稍后再点击");
					dismissProgressDialog();
					break;
				}
				dismissProgressDialog();
				ShareSDK.initSDK(BaseApplication.instance);
				final CheckedTextView checkedTextView1 = (CheckedTextView) v.findViewById(R.id.ctv_tencent);

				Platform platform1 = getPlatformById(checkedTextView1.getId());
				if (platform1 == null) {
					checkedTextView1.setChecked(false);
					updateCheckIcons();
					checkedTextView1.setText(getResources().getString(R.string.login_tencent));
					break;
				}
				if (platform1.isValid()) {
					String nickname = getResources().getString(R.string.login_tencent);
					showUnbindDialog(nickname + "账户", checkedTextView1, platform1);
				} else {
					platform1.setPlatformActionListener(platformListener);
					platform1.showUser(null);
				}
				break;
			case R.id.layout_set_cache:
				Slog.event("SetClearCache");
				showClearCacheDialog();
				break;
			case R.id.layout_set_offline:
				Slog.event("SetUnlineDownLoad");
				// onActivityResult refreshes the nickname on RESULT_OK and does not check this
				// request code.
				startActivityForResult(new Intent(this, OfflineChannelActivity.class), 0);
				break;
			case R.id.layout_set_update:
				Slog.event("SetUpdateApp");
				// 检查更新
				if (PhoneUtils.isNetAvailable()) {
					checkUpdate();
				} else {
					ToastUtil.showNoNetwork();
				}
				break;
			case R.id.layout_about_me:
				Slog.event("SetAboutMe");
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.pop_item_cancel:
				// popupWindow is assigned only in showLogoutPopup, which the logout button opens.
				popupWindow.dismiss();
				break;
			case R.id.pop_item_confirm:
				// Hides the button at once instead of waiting for the next onResume.
				this.logoutButton.setVisibility(View.GONE);
				logout();
				popupWindow.dismiss();
				break;
			case R.id.layout_recommended:
				Slog.event("SetRecommendApp");
				if (PhoneUtils.isNetAvailable()) {
					startActivity(new Intent(this, AppRecommendedActivity.class));
				} else {
					ToastUtil.showNoNetwork();
				}

				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK reloads the nickname. The null check covers a result
		// arriving before initViews has run.
		if (resultCode == RESULT_OK) {
			if (userInfoText != null) {
				userInfoText.setText(UserInfoManager.getInstance().getNickname());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setUmengPageName("SetActivity");
		Slog.pv("SetActivity");
		setContentView(R.layout.set_layout1);
		ShareSDK.initSDK(BaseApplication.instance);

		initViews();

		// Discards a handler left by an earlier instance that did not run finish, together with
		// its queued messages. initHandler can then build one tied to this activity. The listener
		// is restored because finish may have set it to null.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		platformListener = initialPlatformListener;
		initHandler();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls finish so the handler is cleared, and the key is still passed on to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a login or logout done on another screen is reflected when
		// the user returns.
		if (!DatabaseManager.getInstance().isLoggedIn()) {
			this.logoutButton.setVisibility(View.GONE);
		} else {
			this.logoutButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		UpdateManager updateManager = BaseApplication.instance.updateManager;
		// With status 1, the update label replaces the version text. Otherwise -1 starts a request
		// with no callback, and the version name is shown prefixed with V. checkUpdate reads the
		// same status values.
		if (updateManager.getStatus() == 1) {
			checkingText.setVisibility(View.VISIBLE);// 更新
			versionText.setVisibility(View.GONE);// 检查更新
		} else {
			if (updateManager.getStatus() == -1) {
				updateManager.requestUpdate(0, null);
			}
			checkingText.setVisibility(View.GONE);
			versionText.setVisibility(View.VISIBLE);
			versionText.setText("V" + PhoneUtils.getAppVersionName());
		}
	}
}
