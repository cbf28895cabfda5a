package com.urbanairship.push;

/**
 * Stand-in for Urban Airship's PushManager (no registry serves the library): keeps whether push
 * was enabled and hands out the push preferences.
 */
public class PushManager {

	private static final PushManager instance = new PushManager();
	private static boolean pushEnabled = false;

	private final PushPreferences preferences = new PushPreferences();

	public static PushManager shared() {
		return instance;
	}

	/**
	 * This stub only sets a flag, unlike Urban Airship's, which starts push registration.
	 */
	public static synchronized void enablePush() {
		pushEnabled = true;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
