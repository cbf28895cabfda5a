package com.google.android.maps;

/**
 * Stand-in for Google Maps v1's MapController (no registry serves the library): keeps the centre
 * and span it is told to show; nothing moves.
 */
public class MapController {

	private GeoPoint center;
	private int latitudeSpanE6;
	private int longitudeSpanE6;

	/**
	 * Jumps at once; the library animates there.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		latitudeSpanE6 = latSpanE6;
		longitudeSpanE6 = lonSpanE6;
	}

	GeoPoint getCenter() {
		return center;
	}

	int getLatitudeSpan() {
		return latitudeSpanE6;
	}

	int getLongitudeSpan() {
		return longitudeSpanE6;
	}
}
