/*
 * Finds the html section in the sample config, sends it through the history system from a blank
 * activity, and checks that the started activity is PhoneGapActivity. It then checks that the
 * activity's web view loads www/<md5 of the section name>/index.html from the app assets, and that
 * this asset exists and contains an h1 heading.
 */
package com.cyvotia.app708813.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.activity.EmptyActivity;
import com.cyvotia.app708813.config.Section;
import com.cyvotia.app708813.systems.HistorySystem;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The config's html section opens PhoneGapActivity on the shipped page named by the MD5 of
 * the section name.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneGapActivityTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The base url only fills the config here; no test server runs in this test.
		TestApp.installConfig(context, TestApp.sampleConfig(context, "http://localhost:8708"));
	}

	@Test
	public void htmlSectionOpensTheHashedAssetPage() throws Exception {
		// The last section of type html is kept; if there is none, html stays null and the go call
		// below throws.
		Section html = null;
		for (Section s : SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values()) {
			if ("html".equals(s.getSectionType())) {
				html = s;
			}
		}
		EmptyActivity source = Robolectric.buildActivity(EmptyActivity.class).setup().get();
		HistorySystem history = SystemManager.getInstance().getHistorySystem();
		// The history system gets the source activity in onCreate before go starts the next
		// activity from it.
		history.onCreate(source);
		history.go(source, html.getUrl(), html.getSectionName(),
				SystemManager.getInstance().getViewSystem().getViewForType(html.getSectionType()));

		Intent intent = shadowOf(source).getNextStartedActivity();
		assertEquals(PhoneGapActivity.class.getName(), intent.getComponent().getClassName());
		PhoneGapActivity page = Robolectric.buildActivity(PhoneGapActivity.class, intent).setup().get();
		// The test expects the web view to be the first child of the activity's content frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);

		// BigInteger with sign 1 reads the 16 digest bytes as a positive number, and %032x pads it
		// to 32 hex digits, so a digest that starts with a zero byte still gives a 32-character
		// folder name.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest(html.getSectionName().getBytes(StandardCharsets.UTF_8))));
		String path = "www/" + md5 + "/index.html";
		assertEquals("file:///android_asset/" + path, shadowOf(web).getLastLoadedUrl());
		// Opening the asset shows the page ships with the app, and try-with-resources closes the
		// stream.
		try (InputStream in = context.getAssets().open(path)) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1"));
		}
	}
}
