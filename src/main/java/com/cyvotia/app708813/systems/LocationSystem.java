package com.cyvotia.app708813.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the newest last known location of the device's location providers (used by the ad
 * request).
 */
public class LocationSystem extends BaseSystem {

	private LocationManager locationManager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		locationManager = null;
	}

	/**
	 * Returns null when no provider knows a location (or the location permission is not granted).
	 */
	public Location getLocation() {
		Location newest = null;
		if (locationManager != null) {
			// Only enabled providers are asked.
			for (String provider : locationManager.getProviders(true)) {
				try {
					Location location = locationManager.getLastKnownLocation(provider);
					// The newest fix by time wins; with equal times the provider asked first is
					// kept.
					if (location != null && (newest == null || location.getTime() > newest.getTime())) {
						newest = location;
					}
				} catch (SecurityException e) {
					LogSystem.getLogger().warn("No permission for location provider [" + provider + "]");
				}
			}
		}
		return newest;
	}
}
