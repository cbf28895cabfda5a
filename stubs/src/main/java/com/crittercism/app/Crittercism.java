package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for Crittercism's crash reporter (no registry serves the library): nothing is sent; it
 * keeps the app id it was started with and the metadata, for a test to read.
 */
public class Crittercism {

	private static String appId;
	private static JSONObject metadata;

	public static synchronized void init(Context context, String id, String key, String secret) {
		appId = id;
	}

	public static synchronized void setMetadata(JSONObject data) {
		metadata = data;
	}

	public static synchronized String getAppId() {
		return appId;
	}

	public static synchronized JSONObject getMetadata() {
		return metadata;
	}
}
