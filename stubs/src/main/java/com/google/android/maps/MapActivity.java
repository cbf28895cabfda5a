package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for Google Maps v1's MapActivity (no registry serves the library): a plain Activity
 * that asks its subclass whether a route is shown.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
