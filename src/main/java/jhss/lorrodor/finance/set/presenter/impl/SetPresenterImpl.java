/*
 * Drives the settings screen. The view passed in must also be the Activity, because it is cast to
 * get a context. Clearing the cache folder and fetching the update answer run on
 * HttpRequest.EXECUTOR, and their results come back through HttpRequest.deliver, where a view
 * nulled by destroy makes them do nothing. Weibo authorization answers through the
 * PlatformActionListener callbacks, which read the switch remembered in authorizing. newRelease is
 * static, so hasNewVersion answers for any later settings screen until a check finds the app
 * current.
 */
package jhss.lorrodor.finance.set.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.welrara.base.util.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.db.FileOpeartor;
import jhss.lorrodor.finance.fund.alarm.SlipButton;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.UrlStatic;
import jhss.lorrodor.finance.pojo.UpdateBean;
import jhss.lorrodor.finance.recommend.download.DownloadAppActivity;
import jhss.lorrodor.finance.set.presenter.SetPresenter;
import jhss.lorrodor.finance.set.ui.SetView;
import jhss.lorrodor.finance.util.BrightnessUtil;

/**
 * The settings screen's work. The view is the settings screen itself.
 */
public class SetPresenterImpl implements SetPresenter, PlatformActionListener {

	/** The newer release the last check found, while the app runs. */
	private static UpdateBean newRelease;

	/**
	 * Not final so that destroy can drop it; every late callback checks it for null first.
	 */
	private SetView view;
	private final Activity activity;
	/**
	 * Set while a clear runs and reset only in the delivered callback, so a second tap cannot
	 * start another clear.
	 */
	private boolean clearing;
	private SlipButton authorizing;

	public SetPresenterImpl(SetView view) {
		this.view = view;
		this.activity = (Activity) view;
		// Sina goes at index 0 and Tencent at 1; onWeiboSwitch picks by these indexes.
		view.setPlatforms(new Platform[] { ShareSDK.getPlatform(activity, SinaWeibo.NAME),
				ShareSDK.getPlatform(activity, TencentWeibo.NAME) });
	}

	/** The user's own brightness, kept and applied while he does not follow the system's. */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser skips changes made from code, so only a drag stores the bar's value as the
		// brightness.
		if (fromUser && !UserDataManager.getInstance().isFollowSystemBrightness()) {
			UserDataManager.getInstance().setBrightness(progress);
			BrightnessUtil.applyBrightness(activity);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/** Empties the cache folder off the main thread; a second tap meanwhile is asked to wait. */
	@Override
	public void clearCache() {
		if (clearing) {
			view.showWaitMessage();
			return;
		}
		clearing = true;
		view.showClearingProgress();
		HttpRequest.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Deletes the whole app cache directory, which is why the size shown afterwards is
				// 0.
				new FileOpeartor().deleteDirectory(activity.getCacheDir().getPath());
				HttpRequest.deliver(new Runnable() {
					@Override
					public void run() {
						// Reset even when the view is gone, so a later screen can clear again.
						clearing = false;
						if (view != null) {
							view.setCacheSize(0);
							view.onCacheCleared();
						}
					}
				});
			}
		});
	}

	private String platformName(SlipButton button) {
		// Any switch other than Sina's is named as Tencent.
		return activity.getString(button.getId() == R.id.sb_sinaMicroblog_switch ? R.string.ssdk_sinaweibo
				: R.string.ssdk_tencentweibo);
	}

	/** A switch turned on authorizes its weibo; turned off, it offers to unbind an authorized one. */
	@Override
	public void onWeiboSwitch(SlipButton button) {
		// Sina's switch picks index 0; any other switch picks index 1.
		Platform weibo = view.getPlatforms()[button.getId() == R.id.sb_sinaMicroblog_switch ? 0 : 1];
		if (button.getSwitchState()) {
			// Remembered because the ShareSDK callbacks receive only the platform, not the switch.
			authorizing = button;
			view.showAuthorizing();
			weibo.setPlatformActionListener(this);
			// The answer arrives in onComplete, onError or onCancel below.
			weibo.showUser(null);
		} else if (weibo.isValid()) {
			// The dialog label is the platform name with the bound user name in brackets.
			view.showUnbindDialog(platformName(button) + "(" + weibo.getDb().getUserName() + ")", button, weibo);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (view != null) {
			view.dismissProgress();
			view.onWeiboAuthResult(authorizing, platformName(authorizing) + "(" + platform.getDb().getUserName() + ")",
					true);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// An error is handled like a cancel: the progress closes and the switch flips back.
		onCancel(platform, action);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (view != null) {
			view.dismissProgress();
			view.resetWeiboSwitch(authorizing);
		}
	}

	/**
	 * Asks the member server for a newer release. The latest is told so; a newer one is offered
	 * by the download dialog.
	 */
	@Override
	public void checkUpdate() {
		final String url = HttpRequest.expand(UrlStatic.update, null);
		HttpRequest.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				UpdateBean answer;
				try {
					// Any exception, parsing included, leaves answer null, which shows the
					// request-failed toast.
					answer = HttpRequest.parse(HttpRequest.fetch(url, null, null, false, null), UpdateBean.class);
				} catch (Exception e) {
					answer = null;
				}
				// Copied into a final local so the delivered runnable can read it.
				final UpdateBean release = answer;
				HttpRequest.deliver(new Runnable() {
					@Override
					public void run() {
						if (view == null) {
							return;
						} else if (release == null) {
							ToastUtil.showRequestFailed();
						} else if (release.isSucceed()) {
							newRelease = null;
							view.showLatestVersion();
						} else if (release.getUrl() == null) {
							ToastUtil.show(release.message);
						} else {
							newRelease = release;
							// The release is kept in the static field before the download screen
							// opens; the version is passed as an empty string.
							activity.startActivity(DownloadAppActivity.putUpdateExtras(
									new Intent(activity, DownloadAppActivity.class),
									activity.getString(R.string.app_name), "", release.message, release.getUrl()));
						}
					}
				});
			}
		});
	}

	@Override
	public boolean hasNewVersion() {
		return newRelease != null;
	}

	@Override
	public void destroy() {
		// Only the view is dropped; pending tasks still run, but their delivered callbacks see
		// null and stop.
		view = null;
	}
}
