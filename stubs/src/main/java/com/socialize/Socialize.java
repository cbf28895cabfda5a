package com.socialize;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Socialize's Socialize lifecycle hooks (no registry serves the library): the app
 * calls them from every activity; the stand-in has no session to keep, so they accept the call.
 */
public class Socialize {

	public static void onCreate(Activity context, Bundle savedInstanceState) {
	}

	public static void onPause(Activity context) {
	}

	public static void onResume(Activity context) {
	}

	public static void onDestroy(Activity context) {
	}
}
