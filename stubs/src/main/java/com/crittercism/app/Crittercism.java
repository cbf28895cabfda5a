package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for Crittercism's crash reporter (no registry serves the library): nothing is sent; it
 * keeps the metadata, for a test to read.
 */
public class Crittercism {

	private static JSONObject metadata;

	/**
	 * Starts nothing here, unlike Crittercism's crash reporting.
	 */
	public static synchronized void init(Context context, String id, String key, String secret) {
	}

	public static synchronized void setMetadata(JSONObject data) {
		metadata = data;
	}
}
