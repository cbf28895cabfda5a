package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps v1's MapView (no registry serves the library): an empty view, usable
 * from a layout, that keeps its overlays and the centre and span set through its controller. No
 * map is drawn: a plain placeholder background with the overlays on it.
 */
public class MapView extends FrameLayout {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No map tiles, unlike the library: only this colour and the overlays.
		setBackgroundColor(Color.rgb(0xCF, 0xE8, 0xD0));
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	/** No zoom controls are drawn here. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}

	public int getLatitudeSpan() {
		return controller.getLatitudeSpan();
	}

	public int getLongitudeSpan() {
		return controller.getLongitudeSpan();
	}
}
