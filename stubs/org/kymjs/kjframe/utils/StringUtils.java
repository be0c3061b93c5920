/*
 * Stand-in for KJFrame's StringUtils (org.kymjs.kjframe.utils): empty test, mainland mobile number
 * test and number parsing.
 */
package org.kymjs.kjframe.utils;

public class StringUtils {

	/** True for null or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** True for an 11-digit mainland mobile number (1, then 3 to 9, then nine digits). */
	public static boolean isPhone(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/** The number in s, or 0 when s is no number. */
	public static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
