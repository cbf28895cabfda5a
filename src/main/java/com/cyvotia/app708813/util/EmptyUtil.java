package com.cyvotia.app708813.util;

import java.util.Map;

/**
 * Emptiness check for maps.
 */
public final class EmptyUtil {

	public static boolean isEmpty(Map<?, ?> map) {
		// A null map counts as empty.
		return map == null || map.isEmpty();
	}
}
