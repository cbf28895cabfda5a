package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps v1's ItemizedOverlay (no registry serves the library): a marker
 * drawable and the items the subclass hands over through populate().
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the marker's bounds so that its bottom centre sits on the point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the subclass's items anew. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	/** Draws each item's marker at its place in the map's span around the centre. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint center = mapView.getMapCenter();
		for (Item item : items) {
			float x = mapView.getWidth() / 2f;
			float y = mapView.getHeight() / 2f;
			if (center != null && mapView.getLatitudeSpan() > 0 && mapView.getLongitudeSpan() > 0) {
				// Linear in the span here, unlike the library's projection; shadow is ignored.
				x += (item.point.getLongitudeE6() - center.getLongitudeE6()) * (float) mapView.getWidth() / mapView.getLongitudeSpan();
				y -= (item.point.getLatitudeE6() - center.getLatitudeE6()) * (float) mapView.getHeight() / mapView.getLatitudeSpan();
			}
			canvas.save();
			canvas.translate(x, y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
