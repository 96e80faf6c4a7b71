/*
 * Converts between Unix timestamps given as decimal strings of seconds and formatted date text.
 * Each formatter multiplies the seconds by 1000 to get milliseconds and formats with
 * SimpleDateFormat in the device's default time zone. For example, "86400" in UTC gives
 * "1970-01-02 00:00:00" from getStringYearTime and "20:00"-style clock text from getStrTime. A
 * string that is not a number makes Long.parseLong throw NumberFormatException. getTime runs the
 * other way, from a date to seconds.
 */
package com.quariza.provider.abaseShelf.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStringToLongUtils {
	public TimeStringToLongUtils() {
	}

	public static String getStringTime(String timeChuo) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		long seconds = Long.parseLong(timeChuo);
		Date date = new Date(seconds * 1000);
		return sdf.format(date);
	}

	public static String getStringYearTime(String timeChuo) {
		String re_string = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Only this formatter handles null input, returning an empty string instead of parsing.
		if (timeChuo != null) {
			long seconds = Long.parseLong(timeChuo);
			Date date = new Date(seconds * 1000);
			re_string = sdf.format(date);
		}
		return re_string;
	}

	public static String getStringYearTimeMi(String timeChuo) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long seconds = Long.parseLong(timeChuo);
		Date date = new Date(seconds * 1000);
		return sdf.format(date);
	}

	public static String getStringHTime(String timeChuo) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long seconds = Long.parseLong(timeChuo);
		Date date = new Date(seconds * 1000);
		return sdf.format(date);
	}

	public static String getStringDayTime(String timeChuo) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		long seconds = Long.parseLong(timeChuo);
		Date date = new Date(seconds * 1000);
		return sdf.format(date);
	}

	public static String getStrDate(String timeChuo) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		long seconds = Long.parseLong(timeChuo);
		Date date = new Date(seconds * 1000);
		return sdf.format(date);
	}

	public static String getStrTime(String timeChuo) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		long seconds = Long.parseLong(timeChuo);
		Date date = new Date(seconds * 1000);
		return sdf.format(date);
	}

	/**
	 * Parses a "yyyy-MM-dd" date at local midnight and returns its epoch seconds as text. For
	 * example, "1970-01-02" in UTC gives "86400". If parsing fails, timeStemp stays 0 and the
	 * result is "0".
	 */
	public static String getTime(String user_time) {
		String re_time = null;
		long timeStemp = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = sdf.parse(user_time);
			timeStemp = d.getTime();
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		re_time = timeStemp / 1000 + "";
		return re_time;
	}
}
