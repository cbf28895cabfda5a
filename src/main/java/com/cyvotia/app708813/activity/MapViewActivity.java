/*
 * Shows a single location on a Google map. The long and lat extras are parsed as decimal degrees
 * and converted to the integer microdegrees GeoPoint needs. The map is centred and zoomed on that
 * point, and a MapOverlay marker is added with the caption as both title and snippet. The options
 * menu's find-address item reverse-geocodes the stored coordinates and hands the first address to
 * a maps app through a geo: URI. onActivityResult finishes the activity when a result arrives with
 * the GOOGLE_MAP_VIEW request code.
 */
package com.cyvotia.app708813.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.map.MapOverlay;
import com.cyvotia.app708813.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity
{
	/**
	 * The request code that onActivityResult answers by finishing this activity.
	 */
	public static final int	GOOGLE_MAP_VIEW	= 9000;
	/**
	 * Kept in decimal degrees because the geocoder takes degrees, not microdegrees.
	 */
	private double	originalLong;
	private double	originalLat;

	@Override
	protected void onCreate(final Bundle bundle)
	{
		super.onCreate(bundle);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.feed_map_view);

		final MapView mapView = (MapView) findViewById(R.id.feed_map_view);
		mapView.setBuiltInZoomControls(true);

		final String originalLongStr = this.getIntent().getExtras().getString("long");
		final String originalLatStr = this.getIntent().getExtras().getString("lat");
		final String caption = this.getIntent().getExtras().getString("caption");


		// Both extras must be present and numeric. parseDouble throws NullPointerException on null
		// and NumberFormatException on other text.
		originalLong = Double.parseDouble(originalLongStr);
		originalLat = Double.parseDouble(originalLatStr);
		// Degrees times one million give microdegrees, and intValue truncates toward zero. For
		// example, 12.3456789 becomes 12345678.9, then 12345678.
		Double longPoint = originalLong * 1E6;
		Double latPoint = originalLat * 1E6;

		final GeoPoint point = new GeoPoint(latPoint.intValue(), longPoint.intValue());

		final List<Overlay> mapOverlays = mapView.getOverlays();
		final Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
		final MapOverlay itemizedoverlay = new MapOverlay(drawable);
		final OverlayItem overlayitem = new OverlayItem(point, caption, caption);

		mapView.getController().animateTo(point);
		// A span of 10000 microdegrees in each direction is 0.01 degree of latitude and longitude.
		mapView.getController().zoomToSpan(10000, 10000);

		// The item is added to the overlay before the overlay is added to the map.
		itemizedoverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedoverlay);
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_context_menu, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean retVar = false;

		switch (item.getItemId())
		{
			case R.id.mnu_find_address:

				final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
				try
				{
					// Asks for at most one match. A null or empty list leaves the item handled
					// without opening anything.
					final List<Address> addressList = geocoder.getFromLocation(originalLat, originalLong, 1);
					if (addressList != null && addressList.size() > 0)
					{
						final Address addr = addressList.get(0);

						// With 0,0 as coordinates and the address in q, the maps app searches for
						// the address text rather than a point.
						final String uri = "geo:0,0?q=" + GeoUtils.getAddressForMaps(addr);
		
						final Uri geoUri = Uri.parse(uri);
		
						final Intent mapCall = new Intent(android.content.Intent.ACTION_VIEW, geoUri);
		
						this.startActivity(mapCall);
					}
				} catch (final IOException e)
				{
					// A geocoder I/O failure is reported, and the item still counts as handled.
					ErrorHandler.handleException(e);
				}
				
				retVar = true;
				break;
				
			default:
				break;
		}

		return retVar;
	}
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GOOGLE_MAP_VIEW)
			finish();
	}
}
