package com.quariza.provider.abaseShelf.utils;

import java.util.regex.Pattern;

public class RegularUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern TEL = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
	private static final Pattern NUMERIC = Pattern.compile("^\\d+(\\.\\d+)?$");

	/**
	 * An 11-digit mainland mobile number.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles.trim()).matches();
	}

	/**
	 * A mainland landline number: an area code from 0, an optional dash, then 7 or 8 digits.
	 */
	public static boolean isTelNO(String tel) {
		return tel != null && TEL.matcher(tel.trim()).matches();
	}

	/**
	 * A non-negative number, with an optional decimal part (amounts, lengths, hours).
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str.trim()).matches();
	}
}
