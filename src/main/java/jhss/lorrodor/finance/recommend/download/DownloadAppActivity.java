/*
 * Runs as a dialog-only screen that offers an app update and drives its download. Callers build
 * the launching intent with one of the static helpers, and both onCreate and onNewIntent hand it
 * to dispatchIntent, which picks the update dialog for operation 1, the cancel dialog for
 * operation 2, and otherwise closes. Choosing to update calls startDownload, which either opens an
 * already downloaded APK or starts a DownloadTask registered by URL in DownloadTaskManager. The
 * task's progress callbacks drive the status bar notifications. The two dialog fields are the only
 * state, and dispatchIntent dismisses them whenever a new intent arrives.
 */
package jhss.lorrodor.finance.recommend.download;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welrara.base.listeners.OnOneOffClickListenerInDialog;
import com.welrara.base.util.DialogUtil;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;

import java.io.File;
import java.text.DecimalFormat;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.util.ApkPathUtil;

/**
 * Listens for dialog cancellation, so backing out of either dialog closes the activity.
 */
public class DownloadAppActivity extends Activity implements DialogInterface.OnCancelListener {
	/**
	 * Whichever dialog is currently showing; kept so dispatchIntent and onCancel can dismiss it.
	 */
	private Dialog cancelUpdateDialog;
	private Dialog updateVersionDialog;
	
	/**
	 * Fills the extras that showUpdateDialog reads, with operation 1. An empty download_url makes
	 * showUpdateDialog only log an error.
	 */
	public static  Intent putUpdateExtras(Intent intent, String appName, String version, String releaseNote, String url) {
		intent.putExtra("operation", 1);
		intent.putExtra("app_name", appName);
		intent.putExtra("app_release_version", version);
		intent.putExtra("app_release_note", releaseNote);
		intent.putExtra("download_url", url);
		return intent;
	}
	
	/**
	 * Same extras plus hideUpdateDialog; passing true makes showUpdateDialog skip the prompt and
	 * start the download straight away.
	 */
	public static  Intent putUpdateExtrasHideDialog(Intent intent, String appName, String version, String releaseNote, String url,boolean mIsHideUpdateDialog) {
		intent.putExtra("operation", 1);
		intent.putExtra("app_name", appName);
		intent.putExtra("app_release_version", version);
		intent.putExtra("app_release_note", releaseNote);
		intent.putExtra("download_url", url);
		intent.putExtra("hideUpdateDialog", mIsHideUpdateDialog);
		return intent;
	}

	/**
	 * Any dialog left from an earlier intent is dismissed first, so an intent arriving through
	 * onNewIntent replaces dialogs rather than stacking them. A missing or unknown operation reads
	 * as -1 and just finishes.
	 */
	private void dispatchIntent(Intent intent) {
		DialogUtil.dismiss(cancelUpdateDialog);
		DialogUtil.dismiss(updateVersionDialog);
		int operation = intent.getIntExtra("operation", -1);
		
		switch(operation) {
		case 1:
			showUpdateDialog(intent);
			break;
		case 2:
			showCancelUpdateDialog(intent);
			break;
		default:
			finish();
		}
	}
	
	/**
	 * Returns true only when a new DownloadTask was started. A missing network or unmounted
	 * storage shows a toast. A file already at the computed APK path opens the package installer
	 * instead. A task for the same URL that has not finished is left running.
	 */
	private boolean startDownload(final String appName, final String version, final String url, final int notificationId) {
		if (!PhoneUtils.isNetAvailable()) {
			ToastUtil.show(getString(R.string.app_update_download_error_no_network));
			return false;
		} else if (!PhoneUtils.isSDMounted()) {
			ToastUtil.show(getString(R.string.app_update_download_error_no_sdcard));
			return false;
		}
		
		final AppDownloadInfo info = new AppDownloadInfo();
		info.url = url;
		info.filePath = ApkPathUtil.getApkPath(appName,version,url);
		File file = new File(info.filePath);
		// A file already at the path is taken as a finished download, and the read URI grant lets
		// the installer open it.
		if (file.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(ApkPathUtil.getInstallUri(file), "application/vnd.android.package-archive");
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			return false;
		} else {
			DownloadTask downloadTask = DownloadTaskManager.get(url);
			if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
				//正在下载
				ToastUtil.show(getString(R.string.msg_task_downloading));
				Log.d("DownloadAppActivity", "download task has exist");
				return false;
			} else {
				// The task is registered under its URL so later calls and the cancel dialog can
				// find it. The listener keeps one notification builder across updates so each
				// progress step reuses it.
				downloadTask = new DownloadTask();
				downloadTask.execute(info);
				DownloadTaskManager.put(url, downloadTask); //put it to the task pool
				downloadTask.setListener(new DownloadTask.DownloadListener2() {
					DecimalFormat decimalFormat = new DecimalFormat("#0.00");
					private NotificationCompat.Builder notificationBuilder;
					@Override
					public void onDownloadUpdate(int status, AppDownloadInfo info) {
						switch (status) {
						// 1、0: 下载中或已完成
						case 1:
						case 0:
							if (info != null) {
								int progress = 0;
								if (info.downloadedSize != 0 && info.totalSize != 0) {
									// Percent of bytes done, truncated toward zero. For example,
									// 5,242,880 of 10,485,760 bytes gives 50 and the text
									// 50%(5.00M/10.00M). If either size is still zero, it stays at
									// 0.
									progress = (int) ((info.downloadedSize * 100) / info.totalSize);
								}
								if (progress < 100) {
									String msg = String.format("%s%%(%sM/%sM)", String.valueOf(progress), decimalFormat.format((double)info.downloadedSize / 1024 / 1024), decimalFormat.format((double)info.totalSize / 1024 / 1024));
									//显示进度通知
									notificationBuilder = DownloadNotifier.showProgress(notificationBuilder, appName, notificationId, msg, progress, version, url);
								} else {
									//显示完成通知
									DownloadNotifier.showComplete(appName, info.filePath, notificationId);
								}
							}
							break;
						// -7: 已取消
						case -7:
							// Cancellation clears the notification and drops the URL from the
							// manager, so a later startDownload can start a fresh task.
							NotificationManager noti = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							noti.cancel(notificationId);
							DownloadTaskManager.remove(url);
							break;
						// Any other status counts as a failure and puts an error text in the
						// notification.
						default:
							String error;
							// -5: 存储空间不足
							if (status == -5) {
								error = getString(R.string.app_update_download_error_no_space);
							} else {
								error = getString(R.string.app_update_download_error);
							}
							//显示错误
							DownloadNotifier.showError(appName, error, notificationId);
							break;
						}
					}
				});
				return true;
			}
		}
	}

	/**
	 * finish only asks the activity to close, so the click handler still runs its branch after
	 * calling it. Continue resumes the task for download_url. Cancel records the release note in
	 * cancelUpdatePreference and stops the task unless it has already finished.
	 */
	private void showCancelUpdateDialog(Intent intent) {
		final String downloadUrl = intent.getStringExtra("download_url");
		final String releaseNote = intent.getStringExtra("app_release_note");
		cancelUpdateDialog = DialogUtil.showButtomPopUpDialog(this, R.layout.dialog_cancel_update, new int[]{R.id.btn_continue, R.id.btn_cancel}, new OnOneOffClickListenerInDialog() {
			@Override
			public void onOneClick(Dialog dialog, View v) {
				DialogUtil.dismiss(dialog);
				DownloadAppActivity.this.finish();
				DownloadTask currentDownloadTask = DownloadTaskManager.get(downloadUrl);
				if (v.getId() == R.id.btn_continue) {
					if (currentDownloadTask != null) {
						currentDownloadTask.resume();
					}
				} else if (v.getId() == R.id.btn_cancel) {
					BaseApplication.instance.cancelUpdatePreference.save(releaseNote);
					if (currentDownloadTask != null && currentDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
						currentDownloadTask.cancel(true);
						currentDownloadTask.release();
					}
				}
			}
		}, R.style.dialog, Gravity.CENTER);
		// Outside taps are ignored, so only a button or the back key closes the dialog; back goes
		// through onCancel.
		if (cancelUpdateDialog != null) {
			cancelUpdateDialog.setCanceledOnTouchOutside(false);
			cancelUpdateDialog.setOnCancelListener(this);
		}
	}

	private void showUpdateDialog(Intent intent) {
		final String appName = intent.getStringExtra("app_name");
		final String releaseVersion = intent.getStringExtra("app_release_version");
		final String releaseNote = intent.getStringExtra("app_release_note");
		final String downloadUrl = intent.getStringExtra("download_url");
		
		boolean hideUpdateDialog = intent.getBooleanExtra("hideUpdateDialog", false);
		 
		if (TextUtils.isEmpty(downloadUrl)) {
			Log.e("DownloadAppActivity", "invalid url for update app new version");
		} else {
			//以下载 url 的 hashCode 作为通知 id（可能为负数）
			final int notificationId  = downloadUrl.hashCode();
			int[] buttonIds = new int[]{R.id.btn_update, R.id.btn_ignore};
			OnOneOffClickListenerInDialog clickListener = new OnOneOffClickListenerInDialog() {
				@Override
				public void onOneClick(Dialog dialog, View v) {
					DialogUtil.dismiss(dialog);
					DownloadAppActivity.this.finish();
					if (v.getId() == R.id.btn_update) {
						// startDownload receives releaseNote in its version position, and that
						// value goes into the APK path and the progress notification.
						DownloadAppActivity.this.startDownload(appName, releaseNote, downloadUrl, notificationId);
					} else if (v.getId() == R.id.btn_ignore) {
						// Ignoring stores the release note in ignoreUpdatePreference.
						BaseApplication.instance.ignoreUpdatePreference.save(releaseNote);
					}
				}
			};
			
			if(!hideUpdateDialog){
				updateVersionDialog = DialogUtil.showButtomPopUpDialog(this, R.layout.dialog_update_version, buttonIds, clickListener, R.style.dialog, Gravity.CENTER);
				if (updateVersionDialog != null) {
					String msg = getString(R.string.found_new_version_titile, releaseVersion);
					TextView tv = (TextView) updateVersionDialog.findViewById(R.id.tv_title);
					tv.setText(msg);
					tv  = (TextView) updateVersionDialog.findViewById(R.id.tv_version_detail);
					tv.setText(releaseNote);
					updateVersionDialog.setCanceledOnTouchOutside(false);
					updateVersionDialog.setOnCancelListener(this);
				}
			}else{
				// With the prompt hidden, the activity closes at once. The toast appears only when
				// startDownload actually started a task.
				finish();
				boolean startDownLoadResult = startDownload(appName, releaseNote, downloadUrl, notificationId);
				if(startDownLoadResult){
					ToastUtil.show(appName+"  已经在后台开始下载，请查看状态栏");
				}
			}
			
		}
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		if (cancelUpdateDialog != null) {
			DialogUtil.dismiss(cancelUpdateDialog);
		}
		if (updateVersionDialog != null) {
			DialogUtil.dismiss(updateVersionDialog);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_content);
		dispatchIntent(getIntent());
	}

	/**
	 * Both entry points go through dispatchIntent, so an intent delivered while the activity is
	 * open is handled the same way as a launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		dispatchIntent(intent);
	}
	
	
	
}
