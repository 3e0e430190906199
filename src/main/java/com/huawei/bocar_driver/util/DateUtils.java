/*
 * Formats, parses and compares dates held as strings, Date objects or millisecond counts, each
 * time through a SimpleDateFormat built from a pattern constant or a caller's pattern in the
 * default locale and time zone. Most methods build a new formatter per call; only getLongFormat
 * and getShortFormat cache one in a shared static field, create it on the first call and return
 * the same instance afterwards. Parse failures differ per method: some print the stack trace and
 * return 0 or the input, CompareDate passes ParseException up, and parse(pattern, text) throws
 * NullPointerException.
 */
package com.huawei.bocar_driver.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	public final static String PATTERN_YYYY_MM_DD_1 = "yyyy/MM/dd";
	public final static String PATTERN_YYYY_MM_DD_1_AA = "yyyy/MM/dd aa";

	public final static String PATTERN_YYYY_MM_DD = "yyyy-MM-dd";

	public final static String PATTERN_HH_MM = "HH:mm";
	public final static String PATTERN_HH_MM_MM_DD = "HH:mm MM.dd";
	public final static String PATTERN_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public final static String PATTERN_HH_MM_SS = "HH:mm:ss";
	/**
	 * Cached "yyyy.MM.dd" formatter, null until the first getShortFormat call.
	 */
	public static SimpleDateFormat mShortFormatter;

	/**
	 * Tag values for CompareDate: GETBIG selects the later date, and any other tag, GETSMALL
	 * included, selects the earlier one.
	 */
	public static String GETBIG = "GET_BIG";
	public static String GETSMALL = "GET_SMALL";
	public static String LONG_PATTER = "yyyy/MM/dd HH:mm:ss";
	public static String HORIZONTAL_PATTER = "yyyy/MM/dd";
	public static String SHORT_PATTER = "yyyy.MM.dd";
	/**
	 * Cached LONG_PATTER formatter, null until the first getLongFormat call.
	 */
	public static SimpleDateFormat mLongFormatter;

	public static SimpleDateFormat getLongFormat() {
		if (mLongFormatter == null) {
			mLongFormatter = getDateFromatByPattern(LONG_PATTER);
		}
		return mLongFormatter;
	}

	public static SimpleDateFormat getShortFormat() {
		if (mShortFormatter == null) {
			mShortFormatter = getDateFromatByPattern(SHORT_PATTER);
		}
		return mShortFormatter;
	}

	/**
	 * Returns a new formatter on each call, so a caller that changes it does not touch the cached
	 * ones.
	 */
	public static SimpleDateFormat getDateFromatByPattern(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format;
	}

	/**
	 * 获得时间戳
	 * 
	 * @return
	 */
	public static String getTimeStamp() {
		// Uses a local timestamp formatter, leaving the shared mShortFormatter untouched.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return formatter.format(new Date());
	}

	public static String getTimeStamp1() {
		// Also uses a local "yyyy-MM-dd" formatter, so getShortFormat() still yields dots.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date());
	}

	/**
	 * 计算两个String格式Date型之间相隔的天数,注意parttern要看清楚
	 * 
	 * @param dateStr1
	 * @param dateStr2
	 * @return 返回天数
	 */
	public static int getApartDatys(String dateStr1, String dateStr2) {
		// Both strings must use "yyyy/MM/dd"; if either fails to parse, the stack trace is printed
		// and 0 is returned.
		SimpleDateFormat formatter = DateUtils.getDateFromatByPattern(HORIZONTAL_PATTER);
		Date date = null;
		int days = 0;
		try {
			date = formatter.parse(dateStr1);
			Date mydate = formatter.parse(dateStr2);
			days = getApartDatys(date, mydate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}

	/**
	 * 计算两个Date型之间相隔的天数,注意parttern要看清楚
	 * 
	 * @param day1
	 * @param day2
	 * @return 返回天数
	 */
	public static int getApartDatys(Date day1, Date day2) {
		int days = 0;
		long between_days = 0;
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(day1);
			long time1 = cal.getTimeInMillis();
			cal.setTime(day2);
			long time2 = cal.getTimeInMillis();
			// Absolute difference in whole days, truncated: dates 36 hours apart give 129600000 /
			// 86400000 = 1.
			if (time1 > time2)
				between_days = (time1 - time2) / (1000 * 3600 * 24);
			else
				between_days = (time2 - time1) / (1000 * 3600 * 24);
		} catch (Exception e) {
			e.printStackTrace();
		}
		days = Integer.parseInt(String.valueOf(between_days));
		if (days < 0) {
			days = 0;
		}
		return days;
	}

	public static String formatData(String date) {
		// Null or empty input is returned as is, and a string not in "yyyy-MM-dd" is also returned
		// unchanged after its stack trace is printed.
		if (!TextUtils.isEmpty(date)) {
			DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			try {
				date = format.format(format2.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * Reverse of formatData: "yyyy/MM/dd" in, "yyyy-MM-dd" out, and unparseable input comes back
	 * unchanged.
	 */
	public static String formatData2(String date) {
		DateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = format.format(format2.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String date2String(Date date, String pattern) {
		// Either argument null gives null instead of an exception.
		if (date == null || pattern == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	//获取最大或最小值
	public static String CompareDate(String firstDay, String secDay, String tag) throws ParseException {
		// Both strings must be "yyyy-MM-dd", and a parse failure is thrown to the caller; equal
		// dates return firstDay whatever the tag.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date ds1 = format.parse(firstDay);
		Date ds2 = format.parse(secDay);

		int flag = ds1.compareTo(ds2);
		if (flag == 0) {
			return firstDay;
		} else if (flag < 0) {
			if (GETBIG.equals(tag)) {
				return secDay;
			} else {
				return firstDay;
			}
		} else {
			if (GETBIG.equals(tag)) {
				return firstDay;
			} else {
				return secDay;
			}
		}
	}

	/**
	 * Splits a millisecond span into whole hours and leftover minutes and drops seconds: 5400000
	 * gives 1 hour and 90 - 60 = 30 minutes, so "1h30min"; 1800000 gives "30min"; 7200000 gives
	 * "2h"; anything under a minute gives "0min".
	 */
	public static String timeToHour(long mss) {
		long hours = (mss / (1000 * 60 * 60));
		long minutes = (mss / (1000 * 60)) - hours * 60;
		String hour = hours + "h";
		String minute = minutes + "min";
		if (hours == 0) {
			return minute;
		} else if (minutes == 0) {
			return hour;
		}
		return hour + minute;
	}

	/**
	 * date to string, default pattern value is {@link #PATTERN_YYYY_MM_DD}
	 * 
	 * @param date
	 * @return
	 */
	public static String format(@NonNull Date date) {
		return format(PATTERN_YYYY_MM_DD, date);
	}

	/**
	 * date to string, default Locale is system default
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String format(String pattern, @NonNull Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * date to string
	 * 
	 * @param date
	 * @param pattern
	 * @param locale
	 * @return
	 */
	public static String format(String pattern, @NonNull Date date, Locale locale) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
		return sdf.format(date);
	}

	/**
	 * string to date, default pattern value is {@link #PATTERN_YYYY_MM_DD}
	 * 
	 * @param format
	 * @return
	 */
	public static Date parse(String format) {
		return parse(PATTERN_YYYY_MM_DD, format);
	}

	/**
	 * string to date
	 * 
	 * @param pattern
	 * @param format
	 * @return
	 */
	public static Date parse(String pattern, String format) {
		// Text that does not match the pattern throws NullPointerException with the message below
		// rather than returning null.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			return sdf.parse(format);
		} catch (ParseException e) {

		}
		throw new NullPointerException("date of string format parse failed");
	}

	/**
	 * 判断两个时间是否为同一天(只比较月中的日)
	 * 
	 * @param d1
	 *            时间1
	 * @param d2
	 *            时间2
	 */
	public static boolean isSameDate(long d1, long d2) {
		// Calendar.getInstance uses the default time zone, so both stamps are read as local times.
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(d1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(d2);
		return calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 截取时间，只取时分 2015-2-2 10:30:00 -->10:30
	 * 
	 * @param time
	 * @return
	 */
	public static String getTime(String time) {
		// Expects "date time" with a space and a colon-separated time; input lacking either throws
		// ArrayIndexOutOfBoundsException.
		String[] date = time.split(" ")[1].split(":");
		return date[0] + ":" + date[1];
	}

	/**
	 * 截取时间，只取月日 2015-2-2 --> 2.2
	 * 
	 * @param time
	 * @return
	 */
	public static String getDate(String time) {
		// Expects a date part with at least two dashes before any space; month and day come back
		// as written, with no padding added or removed.
		String[] date = time.split(" ")[0].split("-");
		return date[1] + "." + date[2];
	}

	/**
	 * Returns the text before the first "/", or the whole string when it has none.
	 */
	public static String getNumber(String weekTime) {
		String[] d = weekTime.split("/");
		return d[0];
	}

	/**
	 * 保证时间跨度小于1天
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static long getEndTime(long startTime, long endTime) {
		// The span is capped at 86400000 ms: start 0 and end 90000000 give 86400000, while a span
		// of one day or less, or a negative span, returns endTime unchanged.
		if (endTime - startTime > 24 * 3600 * 1000) {
			return startTime + 24 * 3600 * 1000;
		}
		return endTime;
	}

	/**
	 * Source-retention marker with no members, so it is dropped at compile time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface DatePattern {

	}
}
