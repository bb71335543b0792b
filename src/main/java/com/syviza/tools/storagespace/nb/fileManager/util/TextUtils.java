/*
 * String checks and number parsers; the parsers print a parse failure and return zero instead of
 * throwing it.
 */
package com.syviza.tools.storagespace.nb.fileManager.util;

public class TextUtils {
	public static boolean isEmptyString(String text) {
		if (text == null || text.equals("") || text.length() == 0) {
			return true;
		}
		return false;
	}

	public static boolean isAllNumber(String text) {
		// The * quantifier lets an empty string match, so "" returns true while "12a" returns
		// false.
		return text.matches("^[0-9]*$");
	}

	public static int getInt(String value) {
		int ret = 0;
		try {
			// Only NumberFormatException is caught: " 42 " gives 42 after trim, while "4.2" gives
			// 0.
			ret = Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static float getFloat(String value) {
		float ret = 0.0f;
		try {
			ret = Float.parseFloat(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static Double getDouble(String value) {
		Double ret = 0.0;
		try {
			ret = Double.parseDouble(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
