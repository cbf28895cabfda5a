package com.cyvotia.app708813.util;

/**
 * String checks used on config values and feed fields.
 */
public final class StringUtils {

	/**
	 * True for null or a string of only white space.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Like isEmpty, but the text "null" (as JSON and feeds may carry it) also counts as no value.
	 */
	public static boolean isNull(String str) {
		// For example, " NULL " counts as no value, while "nullable" does not.
		return isEmpty(str) || str.trim().equalsIgnoreCase("null");
	}
}
