/*
 * Thin wrappers over android.util.Log that write only while the static isLog flag is true, so
 * setting that one flag to false silences every method here.
 */
package jhss.lorrodor.finance.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Log4JHSS {
	/** 是否打开日志 */
	public static boolean isLog = true;

	static public void d(String tag, String msg) {
		if (isLog) {
			Log.d(tag, msg);
		}
	}

	static public void i(String tag, String msg) {
		if (isLog) {
			Log.i(tag, msg);
		}
	}

	static public void v(String tag, String msg) {
		if (isLog) {
			Log.v(tag, msg);
		}
	}

	static public void w(String tag, String msg) {
		if (isLog) {
			Log.w(tag, msg);
		}
	}

	static public void e(String tag, String msg) {
		if (isLog) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Formats an epoch-millisecond time as yy/MM/dd HH:mm:ss in the default time zone and logs it
	 * at verbose level through v.
	 */
	static public void printTime(String Tag, long i) {
		if (isLog) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(i);
			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.CHINA);
			v(Tag, sdf.format(calendar.getTime()));
		}
	}
}
