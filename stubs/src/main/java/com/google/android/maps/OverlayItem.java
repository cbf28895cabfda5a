package com.google.android.maps;

/**
 * Stand-in for Google Maps v1's OverlayItem (no registry serves the library): a point with a
 * title.
 */
public class OverlayItem {

	final GeoPoint point;
	private final String title;

	/**
	 * The snippet is dropped; the library keeps it.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}
}
