package com.quariza.provider.abaseShelf.utils;

import java.util.regex.Pattern;

public class RegularUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern NUMERIC = Pattern.compile("^\\d+(\\.\\d+)?$");

	/**
	 * An 11-digit mainland mobile number.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles.trim()).matches();
	}

	/**
	 * A non-negative number, with an optional decimal part (amounts, lengths, hours).
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str.trim()).matches();
	}
}
