package com.urbanairship.push;

/**
 * Stand-in for Urban Airship's PushPreferences (no registry serves the library).
 */
public class PushPreferences {

	private String pushId;

	/**
	 * The id the push server assigns; the stand-in registers with no server, so it stays null.
	 */
	public String getPushId() {
		return pushId;
	}
}
