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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 17: Flurry sessions and error reports only while enabled, errors only inside a session;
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

	@Test
	public void errorsAreReportedOnlyInsideAnEnabledSession() throws Exception {
		AnalyticsSystem analytics = start(true);
		assertEquals("708813", Crittercism.getMetadata().getString("APP_ID"));

		analytics.reportError(new RuntimeException("before the session"));
		assertEquals(0, FlurryAgent.getErrors().size());

		analytics.onStart(context);
		assertTrue(FlurryAgent.isSessionOpen());
		analytics.reportError(new IllegalStateException());
		List<String> errors = FlurryAgent.getErrors();
		assertEquals(1, errors.size());
		assertEquals("IllegalStateException", errors.get(0));

		analytics.onStop(context);
		assertFalse(FlurryAgent.isSessionOpen());
		analytics.reportError(new RuntimeException("after the session"));
		assertEquals(1, FlurryAgent.getErrors().size());

		analytics = start(false);
		analytics.onStart(context);
		assertFalse(FlurryAgent.isSessionOpen());
		analytics.reportError(new RuntimeException("disabled"));
		assertEquals(0, FlurryAgent.getErrors().size());
		TestApp.reset(context);
	}
}
