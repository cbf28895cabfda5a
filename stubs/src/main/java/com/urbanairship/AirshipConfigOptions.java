package com.urbanairship;

import android.content.Context;

/**
 * Stand-in for Urban Airship's AirshipConfigOptions (no registry serves the library): the options
 * the app sets before takeOff.
 */
public class AirshipConfigOptions {

	public String transport;
	public String productionAppKey;
	public String productionAppSecret;
	public boolean iapEnabled;
	public boolean inProduction;

	/**
	 * Fresh options; the stand-in has no options file to read defaults from.
	 */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
