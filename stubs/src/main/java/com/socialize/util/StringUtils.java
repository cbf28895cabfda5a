package com.socialize.util;

/**
 * Stand-in for Socialize's StringUtils (no registry serves the library).
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
