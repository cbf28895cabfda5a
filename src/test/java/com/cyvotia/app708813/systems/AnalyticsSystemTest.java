/*
 * Drives the analytics system through Flurry's session lifecycle and reads FlurryAgent's and
 * Crittercism's static fields to see what it reported. start() installs the sample config, sets
 * flurry.enabled and reruns onCreate on the shared instance.
 */
package com.cyvotia.app708813.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.crittercism.app.Crittercism;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.TestApp;
import com.flurry.android.FlurryAgent;

import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Flurry sessions and error reports only while enabled, errors only inside a session;
 * Crittercism gets the app's metadata.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSystemTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private AnalyticsSystem start(boolean flurryEnabled) throws Exception {
		TestApp.installConfig(context, TestApp.sampleConfig(context, "http://localhost:8708"));
		TestApp.sysProperty("flurry.enabled", String.valueOf(flurryEnabled));
		AnalyticsSystem analytics = SystemManager.getInstance().getAnalyticsSystem();
		analytics.onCreate(context);
		return analytics;
	}

	/** Flurry's state: an open session, the error ids. */
	private static boolean sessionOpen() throws Exception {
		return (Boolean) TestApp.field(FlurryAgent.class, null, "sessionOpen");
	}

	@SuppressWarnings("unchecked")
	private static List<String> errors() throws Exception {
		return (List<String>) TestApp.field(FlurryAgent.class, null, "errors");
	}

	@Test
	public void errorsAreReportedOnlyInsideAnEnabledSession() throws Exception {
		AnalyticsSystem analytics = start(true);
		// onCreate is expected to hand Crittercism metadata whose APP_ID is the app's id, 708813.
		assertEquals("708813", ((JSONObject) TestApp.field(Crittercism.class, null, "metadata")).getString("APP_ID"));

		analytics.reportError(new RuntimeException("before the session"));
		assertEquals(0, errors().size());

		analytics.onStart(context);
		assertTrue(sessionOpen());
		analytics.reportError(new IllegalStateException());
		assertEquals(1, errors().size());
		// The recorded error id is the exception's simple class name.
		assertEquals("IllegalStateException", errors().get(0));

		analytics.onStop(context);
		assertFalse(sessionOpen());
		analytics.reportError(new RuntimeException("after the session"));
		// The count stays at 1 because an error reported after onStop is dropped.
		assertEquals(1, errors().size());

		analytics = start(false);
		analytics.onStart(context);
		// With flurry.enabled false, onStart opens no session and errors go unrecorded.
		assertFalse(sessionOpen());
		analytics.reportError(new RuntimeException("disabled"));
		assertEquals(0, errors().size());
		// TestApp.reset runs at the end here, as this class has no @Before method.
		TestApp.reset(context);
	}
}
