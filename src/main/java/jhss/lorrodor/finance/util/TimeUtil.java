package jhss.lorrodor.finance.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Display forms of times (epoch milliseconds) for the older screens.
 */
public class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * A time as the news lists show it: "刚刚" within a minute, "n分钟前" within an hour, "今天 HH:mm"
	 * on the same day, otherwise "MM-dd HH:mm" (with the year when it is another year).
	 */
	public static String parserTime(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		if (diff >= 0 && diff < MINUTE) {
			return "刚刚";
		}
		if (diff >= 0 && diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		Calendar a = Calendar.getInstance();
		a.setTimeInMillis(time);
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(now);
		if (a.get(Calendar.YEAR) != b.get(Calendar.YEAR)) {
			return format(time, "yyyy-MM-dd HH:mm");
		}
		if (a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)) {
			return "今天 " + format(time, "HH:mm");
		}
		return format(time, "MM-dd HH:mm");
	}

	/** The refresh time of a list, in the same form. */
	public static String formatTime(long time) {
		return parserTime(time);
	}

	public static String formatRefreshTime(long time) {
		return parserTime(time);
	}

	/** The same for a time sent as text; text that is not a number is returned as it is. */
	public static String parserTime(String time) {
		try {
			return parserTime(Long.parseLong(time.trim()));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/** A forum time: "yyyy-MM-dd HH:mm"; null gives "". */
	public static String parserTimeType2(Long time) {
		return time == null ? "" : format(time, "yyyy-MM-dd HH:mm");
	}

	/** A refresh time: "MM-dd HH:mm". */
	public static String format(long time) {
		return format(time, "MM-dd HH:mm");
	}

	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
