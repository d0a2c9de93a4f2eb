/*
 * Static helpers that read the device, screen, network, storage and installed packages, convert
 * between dp and pixels, and check form input, reporting problems through toasts. Most methods get
 * their system services from CommonApplication.self, so that instance must exist before they are
 * called. getScreenSizeArray and showKeyBoard use the Context passed in, and diaTelPhone takes its
 * package manager from BaseApplication.application. Nothing is stored here: initScreenProperty
 * writes its results into the application object, and the two listener helpers attach watchers
 * that stay on the given EditText.
 */
package com.welrara.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.util.IOUtils;
import com.welrara.base.CommonApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jhss.lorrodor.finance.BaseApplication;

public class PhoneUtils {
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int DipToPixels(int dipValue) {
		// density is the display's scale factor, and adding 0.5 before the int cast rounds to the
		// nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		float scale = CommonApplication.self.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * 将像素单位转换为dp单位
	 */
	public static float PixelsToDip(int px) {
		// No rounding is applied, so 5 px at density 1.5 returns about 3.33.
		return px / CommonApplication.self.getResources().getDisplayMetrics().density;
	}

	// 输入内容超过最大字数时，提示并删除超出的字符
	public static void TextChangedListener(final EditText editText,
			final int maxNum, final String message) {
		// temp holds the sequence handed to beforeTextChanged, and afterTextChanged checks its
		// length against maxNum; when it is longer, the message is shown, text is cut at the
		// cursor, and the text and cursor are set again.
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			public void afterTextChanged(Editable s) {
				editStart = editText.getSelectionStart();
				editEnd = editText.getSelectionEnd();

				// beforeTextChanged always runs before afterTextChanged for an edit, so temp is
				// set by the time this line reads it.
				if (temp.length() > maxNum) {
					ToastUtil.show(message);
					// Removes from one character before the selection start up to the selection
					// end, e.g. after typing at index 10 the cursor is at 11, so delete(10, 11)
					// drops the character just typed.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editEnd;
					// The edited text is set back on the view and the cursor is moved to the old
					// selection end.
					editText.setText(s);
					editText.setSelection(tempSelection);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	public static void diaTelPhone(Activity activity, Uri uri) {
		final Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		final PackageManager packageManager = BaseApplication.application.getPackageManager();
		// Starting the intent only when at least one activity resolves it avoids
		// ActivityNotFoundException; with no match, a toast reports that no dialer exists.
		final List<ResolveInfo> matchList = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
		if (matchList != null && !matchList.isEmpty()) {
			activity.startActivity(intent);
		} else {
			ToastUtil.show("打电话软件不存在");
		}
	}
	
	/**
	 * 是否存在SDcard
	 */
	public static boolean existsSDCard() {
		// Same check as isSDMounted: true only in the MEDIA_MOUNTED state.
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
	}

	public static NetworkInfo getActiveNetworkInfo() {
		NetworkInfo info = null;
		try {
			// A NullPointerException during lookup is swallowed and null is returned;
			// isNetAvailable treats null as no network.
			ConnectivityManager connectivityManager = (ConnectivityManager) CommonApplication.self
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();
		} catch (NullPointerException ex) {
		}
		return info;
	}

	/**
	 * 获取手机的Android ID
	 */
	public static String getAndroidID() {
		return Secure.getString(CommonApplication.self.getContentResolver(),
				Secure.ANDROID_ID);
	}

	public static String getAppPackageName() {
		// Fixed fallback name, returned when the package manager is null, the lookup throws, or it
		// yields an empty name.
		String packageName = "jhss.lorrodor.finance";
		try {
			PackageManager packageManager = CommonApplication.self.getPackageManager();
			if (null != packageManager) {
				PackageInfo packageInfo = packageManager.getPackageInfo(CommonApplication.self.getPackageName(), 0);
				packageName = packageInfo.packageName;
				if (packageName == null || packageName.length() <= 0) {
					packageName = "jhss.lorrodor.finance";
				}
			}
		} catch (Exception e) {
		}
		return packageName;
	}

	public static String getAppVersionName() {
		// Yields "" when the version name is missing or the lookup throws.
		String versionName = "";
		try {
			PackageInfo pi = CommonApplication.self.getPackageManager().getPackageInfo(CommonApplication.self.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				versionName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取剩余内存空间
	 */
	public static long getAvailMemory() {
		// availMem is the free system memory in bytes as filled in by getMemoryInfo.
		ActivityManager am = (ActivityManager) CommonApplication.self
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	public static int getDensity() {
		DisplayMetrics dm = CommonApplication.self.getResources().getDisplayMetrics();
		// densityDpi is dots per inch (e.g. 160, 240, 320), not the scale factor used by
		// DipToPixels.
		return dm.densityDpi;
	}

	/**
	 * 获取wlan0的mac地址
	 */
	public static String getMacByLinuxCode(){
		String mac = null;
		Process pp = null;
		InputStreamReader ir;
		LineNumberReader input = null;
		try {
			// Runs cat on the sysfs file in a separate process and keeps only the first line,
			// trimmed; the result is null if nothing is printed and "" on IOException, and the
			// finally block closes the reader and destroys the process in every case.
			pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			String line = "";
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					mac = line.trim();// 去空格
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			mac = "";
		} finally {
			IOUtils.close(input);
			if (pp != null) {
				pp.destroy();
			}
		}
		return mac;
	}
	
	
	public static String getNetExtraInfo() {
		String netName = "";
		try {
			TelephonyManager phoneMgr = (TelephonyManager) CommonApplication.self.getSystemService(Context.TELEPHONY_SERVICE);
			// Only a READY SIM is asked for its operator code; five fixed codes map to three
			// carrier labels, any other code to a generic label, a null code stays null, and a
			// non-ready SIM or any exception gives "".
			if (null != phoneMgr && phoneMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
				String proName = phoneMgr.getSimOperator();
				if (proName != null) {
					if (proName.equals("46000") || proName.equals("46002")
							|| proName.equals("46007")) {
						proName = "中国移动";
					} else if (proName.equals("46001")) {
						proName = "中国联通";
					} else if (proName.equals("46003")) {
						proName = "中国电信";
					} else {
						proName = "其他";
					}
				}
				netName = proName;
			} else {
				netName = "";
			}
		} catch (Exception e) {
		}
		return netName;
	}

	public static String getNetOperatorInfo() {
		// Same mapping as getNetExtraInfo, but the manager is not null-checked and exceptions are
		// not caught here, so they reach the caller.
		TelephonyManager phoneMgr = (TelephonyManager) CommonApplication.self.getSystemService(Context.TELEPHONY_SERVICE);
		String proName = null;
		if (phoneMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
			proName = phoneMgr.getSimOperator();
			if (proName != null) {
				if (proName.equals("46000") || proName.equals("46002")
						|| proName.equals("46007")) {
					proName = "中国移动";
				} else if (proName.equals("46001")) {
					proName = "中国联通";
				} else if (proName.equals("46003")) {
					proName = "中国电信";
				} else {
					proName = "其他";
				}
			}
		} else {
			proName = "";
		}
		return proName;
	}

	/**
	 * Returns the active network's type name, such as "WIFI" or "MOBILE", only when it is
	 * available; otherwise, or on any exception, "".
	 */
	public static String getNetType() {
		String typeName = "";
		try {
			ConnectivityManager manager = (ConnectivityManager) CommonApplication.self
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return typeName;
			}
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				typeName = info.getTypeName();
				return typeName;
			}
		} catch (Exception e) {
		}
		return typeName;
	}

	/**
	 * 手机IMEI号
	 */
	public static String getPhoneImei() {
		TelephonyManager tm = (TelephonyManager) CommonApplication.self.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id is replaced by "NAN", so callers always get a non-null string.
		String dm = tm.getDeviceId();
		return dm == null ? "NAN" : dm;
	}

	/**
	 * 手机型号
	 */
	public static String getPhoneUA() {
		return (android.os.Build.MODEL == null) ? "NAN" : android.os.Build.MODEL;
	}

	/**
	 * 获取存储卡可用空间
	 */
	public static long getSDFreeSize() {
		// The result is whole megabytes, e.g. 262144 available blocks of 4096 bytes is 1073741824
		// bytes, divided twice by 1024 gives 1024.
		long sdcardSize = 0;
		// sdcard已挂载时取sdcard路径，否则取data目录
		File path = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
		StatFs statFs = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blocSize = statFs.getBlockSize();
		// 空闲的数据块的数量
		long availaBlock = statFs.getAvailableBlocks();
		// 返回空闲大小
		sdcardSize = (availaBlock * blocSize) / 1024 / 1024;// 单位M
		return sdcardSize;
	}

	
	public static float getScaleDensity() {
		DisplayMetrics dm = CommonApplication.self.getResources().getDisplayMetrics();
		// scaledDensity is density multiplied by the user's font scale, the factor for sp sizes.
		return dm.scaledDensity;
	}
	
	/**
	 * 获取屏幕亮度
	 */
	public static int getScreenBrightness() {
		int nowBrightnessValue = 0;
		ContentResolver resolver = CommonApplication.self.getContentResolver();
		try {
			// Returns 0 when the brightness setting cannot be found.
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	public static int getScreenHeight() {
		WindowManager windowManager = (WindowManager) CommonApplication.self
				.getSystemService(Context.WINDOW_SERVICE);
		// Raw height of the default display from the deprecated getHeight.
		return windowManager.getDefaultDisplay().getHeight();
	}
	

	public static String getScreenSize() {
		WindowManager windowManager = (WindowManager) CommonApplication.self
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Height comes first, e.g. "1920*1080" on a portrait screen 1080 px wide.
		return dm.heightPixels + "*" + dm.widthPixels;
	}

	public static int[] getScreenSizeArray(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int[] screenSize = new int[2];
		// Array order is [height, width], the same order as getScreenSize.
		screenSize[0] = dm.heightPixels;// 高
		screenSize[1] = dm.widthPixels;// 宽
		return screenSize;
	}
	
	public static String getScreenSizeD_H() {
		WindowManager windowManager = (WindowManager) CommonApplication.self.getSystemService(Context.WINDOW_SERVICE);
		// Width comes first; getScreenSizeH_D builds exactly the same string, so the two suffixes
		// do not change the order.
		return windowManager.getDefaultDisplay().getWidth() + ""
				+ "*"
				+ windowManager.getDefaultDisplay().getHeight() + "";
	}

	public static String getScreenSizeH_D() {
		WindowManager windowManager = (WindowManager) CommonApplication.self
				.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay().getWidth() + ""
				+ "*"
				+ windowManager.getDefaultDisplay().getHeight() + "";
	}
	
	public static int getScreenWidth() {
		WindowManager windowManager = (WindowManager) CommonApplication.self
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = windowManager.getDefaultDisplay().getWidth();
		return width;
	}

	/**
	 * 获取系统版本号，如2.3.3
	 */
	public static String getSdkCode() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String hidePhoneNum(String phoneNum) {
		// Characters at indexes 3 to 6 become four asterisks, e.g. "13812345678" gives
		// "138****5678"; null or empty input gives "".
		String result = "";
		if (!TextUtils.isEmpty(phoneNum)) {
			StringBuffer stringBuffer = new StringBuffer(phoneNum);
			stringBuffer.replace(3, 7, "****");
			result = stringBuffer.toString();
		}
		return result;
	}
	
	
	public static void initScreenProperty() {
		WindowManager windowManager = (WindowManager) CommonApplication.self
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		@SuppressWarnings("deprecation")
		Display d = windowManager.getDefaultDisplay();
		d.getMetrics(dm);
		// Density and pixel size are stored on the application object through its setters, taken
		// from the default display's metrics at the time of the call.
		CommonApplication.self.setScreenDensity(dm.density);// 屏幕密度（0.75 / 1.0 /
														// 1.5）
		CommonApplication.self.setScreenHeight(dm.heightPixels);
		CommonApplication.self.setScreenWidth(dm.widthPixels);
	}

	/**
	 * 当前网络是否为非wifi连接
	 */
	public static boolean is2GNet(){
		// The type name is compared case-insensitively with "wifi", so "MOBILE" gives true; no
		// active network or any exception gives false.
		boolean is2G = false;
		try{
			ConnectivityManager manager = (ConnectivityManager)CommonApplication.self.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if(info != null){
				String type = info.getTypeName().toLowerCase(Locale.US);
				if(!StringUtil.isEmpty(type)){
					is2G = !type.equalsIgnoreCase("wifi");
				}
			}
		}catch (Exception e){
		
		}
		return is2G;
	}
	
	public static boolean isAppInstalledByCompare(String packageName) {
		boolean result = false;
		// Walks every installed package with a case-insensitive name match; isAppInstalledByQuery
		// does a direct, exact lookup instead.
		List<PackageInfo> packageList = CommonApplication.self.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packageList.size(); i++) {
			PackageInfo pi = packageList.get(i);
			String pn = pi.packageName;
			if (pn.equalsIgnoreCase(packageName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isAppInstalledByQuery(String packageName) {
		boolean result = false;
		PackageInfo packageInfo = null;
		try {
			// NameNotFoundException leaves packageInfo null, so the result is false.
			packageInfo = CommonApplication.self.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo != null) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static boolean isAppRunning() {
		try {
			ActivityManager activityManager = (ActivityManager) CommonApplication.self.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager != null) {
				// Looks at up to 100 running tasks and returns true for the first whose top and
				// base activities both belong to the fixed package name; any exception gives
				// false.
				List<RunningTaskInfo> runningTasks = activityManager
						.getRunningTasks(100);
				for (RunningTaskInfo runningTaskInfo : runningTasks) {
					if (runningTaskInfo.topActivity.getPackageName().equals(
							"jhss.lorrodor.finance")
							&& runningTaskInfo.baseActivity.getPackageName()
									.equals("jhss.lorrodor.finance")) {
						return true;
					}
				}
				return false;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isBrowerExists(Uri uri){
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		final PackageManager packageManager = CommonApplication.self.getPackageManager();
		// True when at least one activity can handle ACTION_VIEW for this uri; the uri's scheme
		// decides which apps match.
		final List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
		if (matches != null && !matches.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * 通过查找应用的方式检测应用是否安装
	 */
	public static boolean isInstallByread(String packageName) {
		PackageInfo packageInfo = null;
		try {
			// Same lookup as isAppInstalledByQuery, except a missing package also prints a stack
			// trace.
			packageInfo = CommonApplication.self.getPackageManager().getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * 以下条件检测手机号码
	 * 1.13[0-9] 2.14[^4,\D] 3.15[^4,\D] 4.18[0-9] 5.17[0678]
	 */
	public static boolean isMobileNO(String mobiles) {
		// Eleven digits in total, e.g. "13812345678" is 13, then 8, then eight digits; [^4,\\D]
		// accepts any digit except 4, so a 145 prefix matches and 144 does not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[^4,\\D])|(15[^4,\\D])|(18[0-9])|(17[0678]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static boolean isNetAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		// No active network counts as unavailable.
		return info != null ? info.isAvailable() : false;
	}

	/**
	 * 判断sd卡空余是否大于一定值，sd卡未挂载时返回true
	 */
	public static boolean isSDFreeSpaceLarger(long fileSize) {
		boolean result = true;
		if (isSDMounted()) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			long blockCount = stat.getBlockCount();
			long availiblecount = stat.getAvailableBlocks();
			// Gives false when the total block count is not positive or is below the available
			// count; otherwise free blocks times block size, in bytes, is compared with fileSize,
			// e.g. 1000 × 4096 = 4096000 ≥ 4000000 gives true.
			if (!(blockCount <= 0 || blockCount - availiblecount < 0)) {
				long blockSize = stat.getBlockSize();
				long rem = stat.getFreeBlocks() * blockSize;
				if (rem >= fileSize) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	public static boolean isSDMounted() {
		return (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED));
	}

	public static boolean isUpdateApp(String packageName, int localVersionCode) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = CommonApplication.self.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True only when the package is installed and its versionCode is lower than
		// localVersionCode; a missing package gives false.
		if (packageInfo != null && packageInfo.versionCode < localVersionCode) {
			return true;
		}
		return false;
	}

	/**
	 * 是否为wifi
	 * 
	 */
	public static boolean isWifi() {
		boolean result = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) CommonApplication.self
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return result;
			}
			NetworkInfo info = manager.getActiveNetworkInfo();
			// No manager, no active network or an unavailable one gives false, as does any
			// exception.
			if (info == null || !info.isAvailable()) {
				return result;
			}
			int netType = info.getType();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static boolean phoneCheck(String Phone) {
		// Emptiness is checked before the format, so each failure shows its own toast and only
		// valid numbers return true.
		if (TextUtils.isEmpty(Phone)) {
			ToastUtil.show("请输入手机号");
			return false;
		} else if (!isMobileNO(Phone)) {
			ToastUtil.show("请输入正确的手机号码");
			return false;
		} else {
			return true;
		}
	}

	public static boolean registerCheck(String pwd, String confim) {
		// Checks run in order: password present, confirmation present, both equal, length at least
		// 6, then 6 to 12 letters or digits; "abc123" twice passes, "abc12!" or a 13-character
		// password fails the pattern.
		if (pwd != null && !"".equals(pwd)) {
			if (confim == null || "".equals(confim)) {
				ToastUtil.show("请输入确认密码");
				return false;
			}
			if (!pwd.equals(confim)) {
				ToastUtil.show("两次输入的密码不一致哦");
				return false;
			}
			if (pwd.length() < 6) {
				ToastUtil.show("密码由6-12位字母或数字组成，请重新输入");
				return false;
			} else {
				Pattern p = Pattern.compile("[a-zA-Z0-9]{6,12}");
				Matcher m = p.matcher(pwd);
				if (!m.matches()) {
					ToastUtil.show("密码由6-12位字母或数字组成，请重新输入");
					return false;
				}
			}
		} else {
			ToastUtil.show("请输入密码");
			return false;
		}
		return true;
	}

	public static boolean sdkVersion() {
		// Build.VERSION.SDK is the API level as a string; true below 11, e.g. "10" gives true and
		// "19" gives false, while an empty value gives false.
		String sdk = android.os.Build.VERSION.SDK;
		// 获取系统SDK
		if (StringUtil.isEmpty(sdk)) {
			return false;
		} else {
			if (Integer.valueOf(sdk) < 11) {
				return true;
			} else {
				return false;
			}
		}
	}

	
	/**
	 * 显示删除按钮
	 */
	public static void showDellButton(final EditText et,final ImageView dell_bt,final boolean enabled){
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button hides for empty text or when enabled is false; because only edits
				// trigger this, its visibility before the first edit is left as it was.
				if(s.length()==0||!enabled){
					dell_bt.setVisibility(View.GONE);
				}else{
					dell_bt.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public static void showKeyBoard(boolean show, EditText et,
			Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// Showing requests forced input for et and then toggles the keyboard; hiding uses et's
			// window token.
			imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		} else {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
}
