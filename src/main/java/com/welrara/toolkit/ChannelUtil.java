package com.welrara.toolkit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel a build was packed for: the manifest's UMENG_CHANNEL meta-data, or ""
 * when the build names none.
 */
public class ChannelUtil {

	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
