package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flurry's FlurryAgent (no registry serves the library): nothing is sent; it keeps
 * whether a session is open and the errors reported, for a test to read.
 */
public class FlurryAgent {

	private static boolean sessionOpen = false;
	private static final List<String> errors = new ArrayList<String>();

	public static synchronized void setContinueSessionMillis(long millis) {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		sessionOpen = true;
	}

	public static synchronized void onEndSession(Context context) {
		sessionOpen = false;
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
	}

	/**
	 * Keeps just the id; Flurry reports all three.
	 */
	public static synchronized void onError(String errorId, String message, String errorClass) {
		errors.add(errorId);
	}
}
