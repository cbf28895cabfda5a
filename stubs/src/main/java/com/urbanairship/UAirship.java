package com.urbanairship;

import android.app.Application;

/**
 * Stand-in for Urban Airship's UAirship (no registry serves the library): takeOff keeps the
 * options it was given, so a test can see whether and how the app took off.
 */
public class UAirship {

	private static AirshipConfigOptions options;

	/**
	 * This stub only keeps the options, unlike Urban Airship's takeOff, which sets up the SDK.
	 */
	public static synchronized void takeOff(Application application, AirshipConfigOptions configOptions) {
		options = configOptions;
	}
}
