/*
 * Exercises the ad system held by the shared SystemManager, each case first installing a sample
 * config whose ad type ads() swaps in. The activity cases build PhoneGapTabActivity with
 * Robolectric and inspect its ad_marker layout. The ad-page case calls createAdView and
 * triggerAdUpdate directly on a plain Activity and reads each WebView's last loaded URL. Location
 * and connectivity are set through Robolectric shadows before the ad system reads them.
 */
package com.cyvotia.app708813.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.phonegap.PhoneGapTabActivity;
import com.millennialmedia.android.MMAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad type of the config picks the ad; ads stay off when disabled, untyped or offline.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSystemTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestApp.reset(context);
	}

	/** Installs the sample config with the given ad type and creates the ad system. */
	private AdSystem ads(String adType) throws Exception {
		// String.replace changes nothing when the text is absent, so this depends on the sample
		// config holding exactly those adType and adUponDisplayType entries.
		TestApp.installConfig(context, TestApp.sampleConfig(context, "http://localhost:8708")
				.replace("\"adType\": \"debug\"", "\"adType\": \"" + adType + "\"")
				.replace("\"adUponDisplayType\": \"\"", "\"adUponDisplayType\": \"url\""));
		AdSystem ads = SystemManager.getInstance().getAdSystem();
		// onCreate is called again so that the singleton's ad system reads the config just
		// installed.
		ads.onCreate(context);
		return ads;
	}

	@Test
	public void debugAdIsAttachedToTheAdMarker() throws Exception {
		ads("debug");
		Intent intent = new Intent(context, PhoneGapTabActivity.class).putExtra("section", "About");
		// setup() takes the activity through create, start and resume before the asserts.
		Activity tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup().get();

		assertEquals("About", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
		LinearLayout marker = tab.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, marker.getVisibility());
		ImageView ad = (ImageView) marker.getChildAt(0);
		// The debug ad is expected as the marker's first child, an ImageView showing the banner
		// drawable.
		assertEquals(R.drawable.banner, shadowOf(ad.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pageLeftBeforeItsAdLoadedCloses() throws Exception {
		ads("custom");
		Intent intent = new Intent(context, PhoneGapTabActivity.class).putExtra("section", "About");
		ActivityController<PhoneGapTabActivity> tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup();
		// Right after setup a custom ad has put nothing into the marker yet. The activity is then
		// torn down with the ad still pending, and the test passes if no step throws.
		assertEquals(0, tab.get().<LinearLayout>findViewById(R.id.ad_marker).getChildCount());
		tab.pause().stop().destroy();
	}

	@Test
	public void adsStayOffWhenDisabledUntypedOrOffline() throws Exception {
		assertTrue(ads("debug").isEnabled());

		TestApp.installConfig(context, TestApp.sampleConfig(context, "http://localhost:8708"));
		// The unmodified sample config keeps adType debug, so only this property can disable ads
		// here.
		TestApp.sysProperty("ads.enabled", "false");
		SystemManager.getInstance().getAdSystem().onCreate(context);
		assertFalse(SystemManager.getInstance().getAdSystem().isEnabled());

		assertFalse(ads("").isEnabled());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline, which disables even the debug ad.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(ads("debug").isEnabled());
	}

	@Test
	public void adTypePicksTheAdPage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdSystem ads = ads("custom");
		WebView custom = (WebView) ads.createAdView(activity, new LinearLayout(activity));
		ads.triggerAdUpdate(custom, null);
		assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(custom).getLastLoadedUrl());
		// Opening the asset throws if custom_ad_tag.html is not packaged, so this confirms the
		// loaded page exists.
		context.getAssets().open("custom_ad_tag.html").close();

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(12.5);
		here.setLongitude(-3.25);
		here.setTime(1000);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ads = ads("adupon");
		// The location system starts after the shadow's GPS fix is set, so the adupon URL is
		// expected to end with that latitude and longitude.
		SystemManager.getInstance().getLocationSystem().onCreate(context);
		WebView adupon = (WebView) ads.createAdView(activity, new LinearLayout(activity));
		ads.triggerAdUpdate(adupon, null);
		// The URL doubles as the assertion message, so a failure shows what was loaded.
		assertTrue(shadowOf(adupon).getLastLoadedUrl(), shadowOf(adupon).getLastLoadedUrl().endsWith("/lt.12.5/lg.-3.25/"));

		// Millennial's SDK does not run on these platforms: a plain placeholder view, no ad.
		ads = ads("millennial");
		View millennial = ads.createAdView(activity, new LinearLayout(activity));
		assertFalse(millennial instanceof MMAdView);
	}
}
