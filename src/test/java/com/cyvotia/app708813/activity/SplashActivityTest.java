/*
 * Each test serves the news feed from a fresh server and installs the sample config aimed at it;
 * the second test edits that config first. With the splash image url present, the splash fetches
 * the home feed once, then starts MainActivity and finishes. With login on and the splash url
 * emptied, the splash starts LoginActivity during setup and passes the server's /login url, and no
 * feed is fetched.
 */
package com.cyvotia.app708813.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.UiExtra;
import com.cyvotia.app708813.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash screen: with a splash url it preloads the home feed before moving on; without one it
 * moves on at once, to the login screen when login is on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private TestServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new TestServer();
		server.answer("/feeds/news.rss", "application/rss+xml", MainActivityTest.rss(MainActivityTest.NEWS));
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void splashPreloadsHomeFeedThenOpensMain() throws Exception {
		TestApp.installConfig(app, TestApp.sampleConfig(app, server.url()));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(splash.findViewById(R.id.splash_image));

		Intent[] next = new Intent[1];
		// Idles until the splash starts something; getNextStartedActivity removes that intent, and
		// the lambda stores it in next[0].
		TestApp.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// Exactly one fetch, made as part of the preload before MainActivity was started.
		assertEquals(1, server.count("/feeds/news.rss"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutSplashUrlGoesStraightToLoginWhenLoginIsOn() throws Exception {
		// Both replacements rely on the sample config's exact text. If either string is absent,
		// that setting stays as shipped and the assertions below fail.
		TestApp.installConfig(app, TestApp.sampleConfig(app, server.url())
				.replace("\"login\": false", "\"login\": true")
				.replace(server.url() + "/images/splash.png", ""));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		// No wait is needed, because the intent is already queued when setup returns.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.url() + "/login", next.getStringExtra(UiExtra.URL));
		// The /feeds/ prefix counts fetches of any feed, so zero means nothing was preloaded.
		assertEquals(0, server.count("/feeds/"));
	}
}
