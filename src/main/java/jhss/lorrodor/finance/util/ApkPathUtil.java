package jhss.lorrodor.finance.util;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

import jhss.lorrodor.finance.BaseApplication;

/**
 * Where a downloaded app's package is kept: one file per app name and version.
 */
public class ApkPathUtil {

	public static String getApkPath(String appName, String version, String url) {
		return BaseApplication.application.getSDPath() + "/jhss/apk/" + appName + "_" + version + ".apk";
	}

	/**
	 * The address that the installer opens a package by. From Android 7 a file address may not leave
	 * the app, so the package goes through the manifest's FileProvider; the intent grants its reading.
	 */
	public static Uri getInstallUri(File apk) {
		if (Build.VERSION.SDK_INT < 24) {
			return Uri.fromFile(apk);
		}
		return FileProvider.getUriForFile(BaseApplication.application, BaseApplication.application.getPackageName() + ".apk", apk);
	}
}
