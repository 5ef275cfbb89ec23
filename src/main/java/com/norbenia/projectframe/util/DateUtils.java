package com.norbenia.projectframe.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：时间格式化。时间戳均为毫秒。
 */
public class DateUtils {

	/**
	 * 时间分组：今天，一周内，更早
	 */
	public enum TimeType {
		TODAY, WEEK, LONGTIME
	}

	private static final String FULL = "yyyy-MM-dd HH:mm";
	private static final String DAY = "yyyy-MM-dd";

	/**
	 * "yyyy-MM-dd HH:mm"
	 */
	public static String formatTime(long time) {
		return formatTime(new Date(time), FULL);
	}

	/**
	 * A millisecond timestamp as text, shown as "yyyy-MM-dd HH:mm".
	 */
	public static String formatTime(String time) {
		return formatTime(time, FULL);
	}

	public static String formatTime(String time, String pattern) {
		return formatTime(new Date(Long.parseLong(time)), pattern);
	}

	public static String formatTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * "yyyy-MM-dd HH:mm", the same as formatTime(long).
	 */
	public static String getTime(Date date) {
		return formatTime(date, FULL);
	}

	/**
	 * The day only, "yyyy-MM-dd": lists group rows under it.
	 */
	public static String getTime(long time) {
		return formatTime(new Date(time), DAY);
	}

	/**
	 * A duration in milliseconds as "HH:mm:ss", e.g. 65000 gives "00:01:05".
	 */
	public static String formatDuring(long ms) {
		long seconds = ms / 1000;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600,
				seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * TODAY from today's midnight on, WEEK for the six days before, LONGTIME before that.
	 */
	public static TimeType getMyTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (time >= calendar.getTimeInMillis()) {
			return TimeType.TODAY;
		}
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		return time >= calendar.getTimeInMillis() ? TimeType.WEEK : TimeType.LONGTIME;
	}
}
