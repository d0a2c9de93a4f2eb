/*
 * Posts download notifications through the application context. builder makes the base (icon,
 * title, tap intent), and notify registers the channel and posts. showProgress keeps using the
 * builder its caller hands back between updates and creates one only on the first call.
 * showComplete and showError each build a fresh notification that closes on tap. Because they post
 * under the same id, they replace the progress notification.
 */
package jhss.lorrodor.finance.recommend.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.io.File;

import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.util.ApkPathUtil;

/**
 * An app download's notification: its progress (a tap asks whether to go on or to cancel), its
 * end (a tap installs the package) or its failure.
 */
public class DownloadNotifier {

	public static final String CHANNEL = "app_download";

	private static void notify(int id, NotificationCompat.Builder builder) {
		Context context = BaseApplication.application;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// support-v4's builder sets no channel, without which Android 8 and later drop the notification
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
				NotificationManager.IMPORTANCE_LOW));
		// recoverBuilder turns the compat notification into a framework builder so the channel id
		// can be set on it.
		manager.notify(id, Notification.Builder.recoverBuilder(context, builder.build()).setChannelId(CHANNEL).build());
	}

	private static NotificationCompat.Builder builder(String appName, int id, Intent intent) {
		Context context = BaseApplication.application;
		// The notification id is also the PendingIntent request code, so each download keeps its
		// own intent; FLAG_UPDATE_CURRENT swaps in the newest extras for that code.
		return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon).setContentTitle(appName)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	public static NotificationCompat.Builder showProgress(NotificationCompat.Builder builder, String appName, int id,
			String msg, int progress, String version, String url) {
		if (builder == null) {
			Intent intent = new Intent(BaseApplication.application, DownloadAppActivity.class).putExtra("operation", 2)
					.putExtra("download_url", url).putExtra("app_release_note", version)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Ongoing keeps the progress notification from being swiped away while the download
			// runs.
			builder = builder(appName, id, intent).setOngoing(true);
		}
		// The maximum is 100, so progress must be a percent from 0 to 100; false makes the bar
		// determinate.
		notify(id, builder.setContentText(msg).setProgress(100, progress, false));
		return builder;
	}

	public static void showComplete(String appName, String filePath, int id) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(ApkPathUtil.getInstallUri(new File(filePath)),
				"application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		notify(id, builder(appName, id, intent).setContentText("下载完成，点击安装").setAutoCancel(true));
	}

	public static void showError(String appName, String error, int id) {
		// The intent is empty, so the tap has no screen to open and auto-cancel just closes the
		// notification.
		notify(id, builder(appName, id, new Intent()).setContentText(error).setAutoCancel(true));
	}
}
