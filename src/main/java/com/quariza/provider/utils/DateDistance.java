package com.quariza.provider.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDistance {

	/**
	 * The time between two "yyyy-MM-dd HH:mm:ss" strings as "N天N小时N分钟N秒", starting at the
	 * first unit that is not zero (e.g. "5小时20分钟3秒", "40秒"). Text that does not parse gives "".
	 */
	public static String getDistanceTimes(String str1, String str2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		try {
			one = df.parse(str1);
			two = df.parse(str2);
		} catch (ParseException e) {
			return "";
		}
		long diff = Math.abs(two.getTime() - one.getTime()) / 1000;
		long day = diff / (24 * 60 * 60);
		long hour = diff / (60 * 60) % 24;
		long min = diff / 60 % 60;
		long sec = diff % 60;
		StringBuilder sb = new StringBuilder();
		if (day > 0) {
			sb.append(day).append("天");
		}
		if (sb.length() > 0 || hour > 0) {
			sb.append(hour).append("小时");
		}
		if (sb.length() > 0 || min > 0) {
			sb.append(min).append("分钟");
		}
		sb.append(sec).append("秒");
		return sb.toString();
	}
}
