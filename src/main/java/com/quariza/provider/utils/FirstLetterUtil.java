package com.quariza.provider.utils;

import java.nio.charset.Charset;

/**
 * Pinyin initial of a name, from the GB2312 position of its first character (the first level of
 * GB2312 is sorted by pinyin).
 */
public class FirstLetterUtil {

	private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
			3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	private static final String[] LETTERS = {"a", "b", "c", "d", "e", "f", "g", "h", "j", "k",
			"l", "m", "n", "o", "p", "q", "r", "s", "t", "w", "x", "y", "z"};

	/**
	 * The lower-case initial of the first character: the letter itself for Latin letters, the
	 * pinyin initial for common Chinese characters, otherwise "#".
	 */
	public static String getFirstLet(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		char c = name.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(c).toLowerCase();
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		} catch (Exception e) {
			return "#";
		}
		if (bytes.length != 2) {
			return "#";
		}
		int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < LETTERS.length; i++) {
			if (secPos >= SEC_POS[i] && secPos < SEC_POS[i + 1]) {
				return LETTERS[i];
			}
		}
		return "#";
	}
}
