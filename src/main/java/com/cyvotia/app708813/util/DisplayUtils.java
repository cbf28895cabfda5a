package com.cyvotia.app708813.util;

import com.cyvotia.app708813.SystemManager;

/**
 * Utilities for working with the display
 */
public class DisplayUtils {

	/**
	 * Scale a value by the display density
	 */
	public static int getDIP(int pixels) {
		int dip = pixels;
		// Zero is returned unchanged. Other values are truncated, so 3 at density 1.5 gives 4.
		if (pixels != 0) {
			dip = (int) (pixels * SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density);
		}
		return dip;
	}

}
