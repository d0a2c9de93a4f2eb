/*
 * Each method forwards to com.welrara.base.util.PhoneUtils with the same name and drops the
 * Context argument, which is never used. getSDPath is the exception: it reads Environment itself
 * and does not call the base class.
 */
package jhss.lorrodor.finance.util;

import android.content.Context;
import android.os.Environment;

/**
 * The device facts of the older screens, taken from com.welrara.base.util.PhoneUtils (the context
 * they pass is the application's).
 */
public class PhoneUtils {

	/**
	 * Whether a network is available, as the base class reports it.
	 */
	public static boolean getNetIsVali(Context context) {
		return com.welrara.base.util.PhoneUtils.isNetAvailable();
	}

	public static String getNetType(Context context) {
		return com.welrara.base.util.PhoneUtils.getNetType();
	}

	public static String getNetExtraInfo(Context context) {
		return com.welrara.base.util.PhoneUtils.getNetExtraInfo();
	}

	public static String getPhoneImei(Context context) {
		return com.welrara.base.util.PhoneUtils.getPhoneImei();
	}

	public static String getPhoneUA() {
		return com.welrara.base.util.PhoneUtils.getPhoneUA();
	}

	public static String getSdkCode() {
		return com.welrara.base.util.PhoneUtils.getSdkCode();
	}

	/**
	 * The two screen-size strings come from the base class's methods of the same names, which
	 * differ only in the order of their parts.
	 */
	public static String getScreenSizeD_H(Context context) {
		return com.welrara.base.util.PhoneUtils.getScreenSizeD_H();
	}

	public static String getScreenSizeH_D(Context context) {
		return com.welrara.base.util.PhoneUtils.getScreenSizeH_D();
	}

	public static int getScreenWidth(Context context) {
		return com.welrara.base.util.PhoneUtils.getScreenWidth();
	}

	public static boolean is2GNet(Context context) {
		return com.welrara.base.util.PhoneUtils.is2GNet();
	}

	public static boolean existsSDCard() {
		return com.welrara.base.util.PhoneUtils.existsSDCard();
	}

	/**
	 * Returns the primary external storage path without checking existsSDCard first, so callers
	 * that need the card must check that themselves.
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean isInstallByread(Context context, String packageName) {
		return com.welrara.base.util.PhoneUtils.isInstallByread(packageName);
	}

	/**
	 * The package name and version code are passed on unchanged.
	 */
	public static boolean isUpdateApp(Context context, String packageName, int versionCode) {
		return com.welrara.base.util.PhoneUtils.isUpdateApp(packageName, versionCode);
	}
}
