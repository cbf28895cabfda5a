/*
 * Checks the Socialize setup that the app config drives. With the sample config unchanged,
 * insertActionBar returns a view from the plain layout and no socialize.properties file is
 * written. With Socialize enabled and a key and secret set, starting an activity writes that file
 * and registers CyvoTiaEntityLoader as the entity loader. The loader then accepts an entity whose
 * key is the guid of an item stored from the feed named in its metadata, refuses one that is not
 * stored, and loading the accepted one starts WebViewActivity with the guid as entry_url.
 */
package com.cyvotia.app708813.socialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.activity.EmptyActivity;
import com.cyvotia.app708813.activity.WebViewActivity;
import com.cyvotia.app708813.feed.FeedManager;
import com.socialize.ConfigUtils;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;

import java.io.InputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Socialize set up from the config only when enabled, and the entity loader opening
 * entries its feed holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SocializeUtilsTest {

	private Context context;
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = new TestServer();
	}

	@After
	public void tearDown() throws Exception {
		TestApp.reset(context);
		server.close();
	}

	@Test
	public void socializeOffInflatesThePlainLayout() throws Exception {
		TestApp.installConfig(context, TestApp.sampleConfig(context, server.url()));
		Activity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();

		// Finding album_image in the returned view shows the requested layout was inflated.
		assertNotNull(new SocializeUtils().insertActionBar(activity, R.layout.album_image_view, "f", "e", "n")
				.findViewById(R.id.album_image));
		// No settings file is written while Socialize is off.
		assertFalse(context.getFileStreamPath("socialize.properties").exists());
	}

	@Test
	public void socializeOnWritesItsSettingsAndLoadsStoredEntries() throws Exception {
		// Each replace depends on the exact text in the sample config; together they turn
		// Socialize on with consumer key ck and secret cs.
		String config = TestApp.sampleConfig(context, server.url())
				.replace("\"socializeEnabled\": false", "\"socializeEnabled\": true")
				.replace("\"socializeConsumerKey\": \"\"", "\"socializeConsumerKey\": \"ck\"")
				.replace("\"socializeConsumerSecret\": \"\"", "\"socializeConsumerSecret\": \"cs\"");
		TestApp.installConfig(context, config);
		// The first start writes socialize.properties, so the second start below begins with the
		// file already present.
		Robolectric.buildActivity(EmptyActivity.class).setup();
		// a later start finds the settings file and sets Socialize up all the same
		TestApp.installConfig(context, config);
		Activity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();

		Properties props = new Properties();
		try (InputStream in = context.openFileInput("socialize.properties")) {
			props.load(in);
		}
		assertEquals("ck", props.getProperty("socialize.consumer.key"));
		// TestApp.field reads the pre-init config's properties field by name to find the
		// registered loader class.
		assertEquals(CyvoTiaEntityLoader.class.getName(), ((Properties) TestApp.field(SocializeConfig.class,
				ConfigUtils.getPreInitConfig(), "properties")).getProperty("socialize.entity.loader"));

		String feedUrl = server.url() + "/feeds/news.rss";
		server.answer("/feeds/news.rss", "application/rss+xml", "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel>"
				+ "<title>News</title><item><guid>n1</guid><title>Story</title></item></channel></rss>");
		// The systems and the ORM system are started before updateFeed, which stores the feed's
		// items.
		SystemManager.getInstance().onCreate(context);
		SystemManager.getInstance().getORMSystem().onCreate(context);
		// The feed holds one item with guid n1, so an entity keyed n2 has no stored entry behind
		// it.
		FeedManager.getInstance().updateFeed(context, feedUrl, null);

		CyvoTiaEntityLoader loader = new CyvoTiaEntityLoader();
		Entity missing = Entity.newInstance("n2", "Other");
		missing.setMetaData(feedUrl);
		assertFalse(loader.canLoad(activity, missing));
		Entity story = Entity.newInstance("n1", "Story");
		story.setMetaData(feedUrl);
		assertTrue(loader.canLoad(activity, story));

		// Loading the accepted entity starts the next activity from the given one, carrying the
		// key n1 as entry_url.
		loader.loadEntity(activity, story);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("n1", intent.getStringExtra("entry_url"));
	}
}
