package com.elnovik.ptm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtils {

	public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final int SECONDS_IN_ONE_MINUTE = 60;
	public static final int SECONDS_IN_ONE_HOUR = 3600;
	public static final int SECONDS_IN_ONE_DAY = 86400;

	static ThreadLocal<SimpleDateFormat> simpleDateFormatThreadLocal = new ThreadLocal<SimpleDateFormat>();

	/**
	 * prettyTime
	 * 
	 * @param system
	 *            SystemTime
	 * @param timeInMillis
	 *            timeInMillis
	 * @return String java.lang.String
	 */
	public static String prettyTime(final long system, final long timeInMillis) {
		long currentTimeInMillis = System.currentTimeMillis();

		// Elapsed whole seconds from the device clock. A future timestamp gives a negative value,
		// which returns 刚刚. For example, 7,200,000 ms ago is 7200 s, giving 2小时前, and 119 s
		// truncates to 1分钟前.
		long intervalTime = (currentTimeInMillis - timeInMillis) / 1000;
		if (intervalTime < SECONDS_IN_ONE_MINUTE) {
			return "刚刚";
		} else if ((intervalTime >= SECONDS_IN_ONE_MINUTE)
				&& (intervalTime < SECONDS_IN_ONE_HOUR)) {
			return intervalTime / SECONDS_IN_ONE_MINUTE + "分钟前";
		} else if ((intervalTime >= SECONDS_IN_ONE_HOUR)
				&& (intervalTime < SECONDS_IN_ONE_DAY)) {
			return intervalTime / SECONDS_IN_ONE_HOUR + "小时前";
		} else {
			return intervalTime / SECONDS_IN_ONE_DAY + "天前";
		}
	}

	/**
	 * Parses the to utcin server format.
	 * 
	 * @param input
	 *            the input
	 * @return the date
	 * @throws ParseException
	 *             the parse exception
	 */
	public static final Date parseToUTCinServerFormat(String input)
			throws ParseException {
		// SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance. The
		// trailing Z is matched as a literal, and parsing uses UTC.
		if (simpleDateFormatThreadLocal.get() == null) {
			SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			simpleDateFormatThreadLocal.set(format);
		}
		return simpleDateFormatThreadLocal.get().parse(input);
	}

	/**
	 * 毫秒转换成     min:second
	 * 
	 * @param ms
	 *            例如：123436 --》02:03
	 * @return
	 */
	public static final String millisecondToMS(long ms) {
		// Shows minutes within the hour and seconds within the minute, and drops hours. For
		// example, 123436 ms gives "02:03", and so does 3,723,000 ms (1 h 2 min 3 s).
		String hms = String
				.format("%02d:%02d",
						TimeUnit.MILLISECONDS.toMinutes(ms)
								- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
										.toHours(ms)),
						TimeUnit.MILLISECONDS.toSeconds(ms)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(ms)));
		return hms;
	}

	/**
	 * Input must not be null. The length check runs before the regex, and the unescaped '.'
	 * matches any character.
	 */
	public static final boolean isTimeFromServerValid(String input) {
		boolean result = false;
		// 检测时间是否为正确的字符串格式"2015-07-29T09:48:29.469Z"
		if (input.length() == 24) {
			String patternExpression = "^[0-9][0-9][0-9][0-9]-[0-9][0-9]-[0-9][0-9]T[0-9][0-9]:[0-9][0-9]:[0-9][0-9].[0-9][0-9][0-9]Z$";
			Pattern pattern = Pattern.compile(patternExpression);
			Matcher m = pattern.matcher(input);
			if (m.matches()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 返回 “10:30” 格式的字符串
	 * 
	 * @param date
	 * @return
	 */
	public static final String getHM(Date date) {
		// A new formatter on each call avoids sharing a non-thread-safe instance.
		return (new SimpleDateFormat("HH:mm", Locale.CHINA).format(date));
	}

	public static final String getMD(Date date) {
		return (new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date));
	}

	public static final String getMDHM(Date date) {
		return (new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(date));
	}

}
