/*
 * Geocoder is replaced through a Robolectric shadow registered in @Config. MapViewActivity is then
 * started with latitude, longitude and caption as string extras. The test reads the map centre,
 * and the first overlay's first item through reflection on the map library's private fields. It
 * then clicks Find address and checks both the coordinates handed to the geocoder and the geo:
 * intent built from the returned address.
 */
package com.cyvotia.app708813.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.map.MapOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The map screen: the pin at the given point, and Find address opening a geo: intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapViewActivityTest.FixedGeocoder.class)
public class MapViewActivityTest {

	/** A geocoder that knows one address, at the point it was last asked for. */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		/**
		 * Static so the test can read what the activity asked for once the call returns; the
		 * values change only on the next call.
		 */
		static double lat;
		static double lon;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			lat = latitude;
			lon = longitude;
			// The address line and the locality are the two parts the expected query joins.
			Address address = new Address(Locale.UK);
			address.setAddressLine(0, "1 High Street");
			address.setLocality("Bristol");
			return Collections.singletonList(address);
		}
	}

	@Test
	public void pinsThePointAndFindAddressOpensGeoIntent() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
				.putExtra("lat", "51.5").putExtra("long", "-2.25").putExtra("caption", "Entry title");
		MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();

		MapView map = activity.findViewById(R.id.feed_map_view);
		// Degrees times one million: 51.5 becomes 51500000 and -2.25 becomes -2250000.
		assertEquals(51500000, map.getMapCenter().getLatitudeE6());
		assertEquals(-2250000, map.getMapCenter().getLongitudeE6());
		MapOverlay pins = (MapOverlay) map.getOverlays().get(0);
		// items, title and point are private fields of the map library's classes, so they are read
		// through TestApp.field.
		OverlayItem pin = (OverlayItem) ((List<?>) TestApp.field(ItemizedOverlay.class, pins, "items")).get(0);
		assertEquals("Entry title", TestApp.field(OverlayItem.class, pin, "title"));
		assertEquals(51500000, ((GeoPoint) TestApp.field(OverlayItem.class, pin, "point")).getLatitudeE6());

		// The geocoder shadow answers at once, so the fields and the started intent can be checked
		// right after the click.
		shadowOf(activity).clickMenuItem(R.id.mnu_find_address);
		assertEquals(51.5, FixedGeocoder.lat, 0);
		assertEquals(-2.25, FixedGeocoder.lon, 0);
		Intent geo = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The address line and the locality are joined with one space and left unencoded in the
		// query.
		assertEquals("geo:0,0?q=1 High Street Bristol", geo.getDataString());
	}
}
