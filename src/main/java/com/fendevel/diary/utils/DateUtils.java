package com.fendevel.diary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils
{
	/**
	 * A fixed +8 hour offset with no daylight-saving rules.
	 */
	public static final TimeZone GMT_ZH = TimeZone.getTimeZone("GMT+8:00"); // 中国东八区
	public static final String[] WEEK_DAYS =
	{ "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" }; // 一周的名字

	/**
	 * 加减日期数 d=day加减天数 h=hour加减小时 m=minute加减分钟数 s=second加减秒数
	 * 
	 * @param date
	 *            needle
	 * @param amount
	 *            31d,10h,-30m,
	 * @return Date
	 */
	public static Date dateAdd(Date date, String amount)
	{
		// The last character is the unit (D, H, M or S, any case) and the rest is a signed int.
		// "-30m" subtracts 30 minutes and "31d" adds 31 days. An unknown unit returns the same
		// instant. An empty string or one with no number throws.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String symbol = amount.substring(amount.length() - 1).toUpperCase();
		int number = Integer.parseInt(amount.substring(0, amount.length() - 1));
		if (symbol.equals("D"))
		{
			c.add(Calendar.DATE, number);
		}
		if (symbol.equals("H"))
		{
			c.add(Calendar.HOUR_OF_DAY, number);
		}
		else if (symbol.equals("M"))
		{
			c.add(Calendar.MINUTE, number);
		}
		else if (symbol.equals("S"))
		{
			c.add(Calendar.SECOND, number);
		}
		return c.getTime();
	}

	/**
	 * 两个时期相比，相差天数
	 * 
	 * @param dt1
	 *            eg:2014-01-13
	 * @param dt2
	 *            eg:2014-01-15
	 * @return int 2
	 */
	public static int dimDd(final Date dt1, final Date dt2)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(dt1);
		int dt1_y_day = c.get(Calendar.DAY_OF_YEAR);
		int dt1_year = c.get(Calendar.YEAR);
		c.setTime(dt2);
		int dt2_y_day = c.get(Calendar.DAY_OF_YEAR);
		// The days of the years between count too, so 2013-12-31 to 2014-01-01 gives 1.
		for (int y = dt1_year; y < c.get(Calendar.YEAR); y++)
			dt2_y_day += new GregorianCalendar().isLeapYear(y) ? 366 : 365;
		for (int y = c.get(Calendar.YEAR); y < dt1_year; y++)
			dt2_y_day -= new GregorianCalendar().isLeapYear(y) ? 366 : 365;
		return dt2_y_day - dt1_y_day;
	}

	/**
	 * 返回两个日期，相差多少天数
	 * 
	 * @param d1
	 *            Date 需要的日期1
	 * @param d2
	 *            Date 需要的日期2
	 * @return int
	 */
	public static int dimTimeDd(final Date d1, final Date d2)
	{
		// Counts whole 24-hour periods, truncated toward zero: 47 hours apart gives 1, and -47
		// hours gives -1. A null argument also returns -1, the same as one day back.
		return (d1 != null && d2 != null ? (int) ((d2.getTime() - d1.getTime()) / 86400000)
				: -1);
	}

	/**
	 * 将毫秒时间按指定格式返回日期字符串
	 * 
	 * @return
	 */
	public static String formatDate(long unixMillis, String formatStr)
	{
		Calendar cale = Calendar.getInstance();
		cale.setTimeInMillis(unixMillis);
		return formatDate(cale.getTime(), formatStr, Locale.getDefault(),
				TimeZone.getDefault());
	}

	/**
	 * 指定格式化日期，返回日期字符串
	 * 
	 * @param date
	 * @param inputFormat
	 * @return
	 */

	public static String formatDate(final String date,
			final String inputFormat, final String outputFormat)
	{
		// date is parsed with inputFormat and re-rendered with outputFormat. If parsing fails,
		// stringToDate gives null and formatDate throws IllegalArgumentException.
		return formatDate(stringToDate(date, inputFormat, Locale.getDefault(),
				TimeZone.getDefault()), outputFormat, Locale.getDefault(),
				TimeZone.getDefault());
	}

	/**
	 * 指定格式化日期，返回日期字符串
	 * 
	 * @param date
	 * @param inputFormat
	 * @param locale
	 * @param timeZone
	 * @return
	 */
	public static String formatDate(final String date,
			final String inputFormat, final String outputFormat,
			final Locale locale, final TimeZone timeZone)
	{
		return formatDate(stringToDate(date, inputFormat, locale, timeZone),
				outputFormat, locale, timeZone);
	}

	/**
	 * 根据格式化字符串返回日期
	 * 
	 * @param date
	 *            Date 日期
	 * @param formatStr
	 *            String 指定格式的字符串
	 * @return String
	 */
	public static String formatDate(final Date date, final String formatStr)
	{
		return formatDate(date, formatStr, Locale.getDefault(),
				TimeZone.getDefault());
	}

	/**
	 * 返回指定地区，时差的字符串日期
	 * 
	 * @param date
	 * @param formatStr
	 * @param locale
	 * @param timeZone
	 *            时差
	 * @return
	 */
	public static String formatDate(final Date date, final String formatStr,
			final Locale locale, final TimeZone timeZone)
	{
		if (date == null)
			throw new IllegalArgumentException("date is null");

		if (formatStr == null)
			throw new IllegalArgumentException("pattern is null");
		// A new SimpleDateFormat is built per call because instances are not thread-safe.
		SimpleDateFormat fmt = new SimpleDateFormat(formatStr, locale);
		fmt.setTimeZone(timeZone);
		return fmt.format(date);
	}

	/**
	 * 将long类型的转换成 Date
	 * 
	 * @param unixMillis
	 *            Long 类型的数字
	 * @return Date 日期
	 */
	public static Date longToDate(long unixMillis)
	{
		Calendar cale = Calendar.getInstance(TimeZone.getDefault());
		cale.setTimeInMillis(unixMillis);
		return cale.getTime();
	}

	/**
	 * 将日期字符串型转换成指定格式的日期
	 * 
	 * @param string
	 *            日期字符串型
	 * @param formatStr
	 *            日期格式
	 * @return
	 */
	public static Date stringToDate(final String string, final String formatStr)
	{
		return stringToDate(string, formatStr, Locale.getDefault(),
				TimeZone.getDefault());
	}

	/**
	 * 将日期字符串，以指定的locale,时间格式转换成日期类型
	 * 
	 * @param str
	 *            String 日期字符串
	 * @param formatStr
	 *            String 指定的格式
	 * @param locale
	 *            Locale
	 * @param timeZone
	 *            TimeZone
	 * @return Date
	 */
	public static Date stringToDate(final String str, final String formatStr,
			final Locale locale, final TimeZone timeZone)
	{
		SimpleDateFormat fmt = new SimpleDateFormat(formatStr, locale);
		fmt.setTimeZone(timeZone);
		Date d = null;
		try
		{
			// Text that does not parse is only logged and null is returned.
			d = fmt.parse(str);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 输入日期,返回当前星期几
	 * 
	 * @param date
	 * @return 星期一,星期二
	 */
	public static String weekday(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 matches the WEEK_DAYS order.
		int index = cal.get(Calendar.DAY_OF_WEEK) - 1; // 索引0为星期日
		return WEEK_DAYS[index];
	}
}
