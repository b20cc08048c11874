package com.selnenia.dcba.platform.util;

public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * True for null, empty or blank strings.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
