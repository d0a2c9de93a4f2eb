package jhss.lorrodor.finance.util;

import jhss.lorrodor.finance.BaseApplication;

/**
 * Where a downloaded app's package is kept: one file per app name and version.
 */
public class ApkPathUtil {

	public static String getApkPath(String appName, String version, String url) {
		return BaseApplication.application.getSDPath() + "/jhss/apk/" + appName + "_" + version + ".apk";
	}
}
