/*
 * Checks when the application registers with Urban Airship and when SafePushService gets past its
 * skip. config() fills the empty key and secret entries of the sample config, and the
 * application's onCreate is then called again to rerun start-up with them. Registration is read
 * from UAirship's options and PushManager's pushEnabled fields, and the service is judged by its
 * log.
 */
package com.cyvotia.app708813.urbanairship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app708813.CyvoTiaApplication;
import com.cyvotia.app708813.TestApp;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Push registration at app start and the push service start need both the Urban
 * Airship key and secret.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void config(String key, String secret) throws Exception {
		TestApp.installConfig(context, TestApp.sampleConfig(context, "http://localhost:8708")
				.replace("\"urbanAirshipKey\": \"\"", "\"urbanAirshipKey\": \"" + key + "\"")
				.replace("\"urbanAirshipSecret\": \"\"", "\"urbanAirshipSecret\": \"" + secret + "\""));
	}

	/** Starts the push service once; true when it got through to the push library, unskipped. */
	private boolean serviceStarts() {
		ShadowLog.clear();
		Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
		// The log is cleared first so that only this run's messages are read. The method returns
		// true when no message under tag CyvoTia begins with Skipping.
		return ShadowLog.getLogsForTag("CyvoTia").stream().noneMatch(log -> log.msg.startsWith("Skipping"));
	}

	@Test
	public void registersOnlyWithKeyAndSecret() throws Exception {
		Object before = TestApp.field(UAirship.class, null, "options");
		config("the-key", "");
		((CyvoTiaApplication) context).onCreate();
		// With the secret empty, the options object is unchanged, so no registration took place.
		assertSame(before, TestApp.field(UAirship.class, null, "options"));
		assertFalse(serviceStarts());

		config("the-key", "the-secret");
		((CyvoTiaApplication) context).onCreate();
		AirshipConfigOptions options = (AirshipConfigOptions) TestApp.field(UAirship.class, null, "options");
		// With both values set, a new options object carries them as the production key and
		// secret, and push is enabled.
		assertNotSame(before, options);
		assertEquals("the-key", options.productionAppKey);
		assertEquals("the-secret", options.productionAppSecret);
		assertTrue((Boolean) TestApp.field(PushManager.class, null, "pushEnabled"));
		assertTrue(serviceStarts());
	}
}
