/*
 * Serves one feed, installs a config aimed at it and binds the audio service through
 * WebViewActivityTest's helper. It then starts FeedLaunchActivity with url and id extras. The test
 * idles until that activity starts another one, checks that it is WebViewActivity for entry e1 and
 * that the launcher is finishing, and renders the entry to find its title. A second launch with
 * the same intent must again start an activity, while the server still counts a single feed fetch.
 */
package com.cyvotia.app708813.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The deep link: feed url and entry id load the feed, then open the entry, also when the feed is
 * already stored.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedLaunchActivityTest {

	@Test
	public void urlAndIdOpenTheEntryOnceTheFeedIsLoaded() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (TestServer server = new TestServer()) {
			server.answer("/feeds/news.rss", "application/rss+xml", WebViewActivityTest.FEED);
			TestApp.installConfig(app, TestApp.sampleConfig(app, server.url()));
			WebViewActivityTest.bindAudioService();

			Intent intent = new Intent(app, FeedLaunchActivity.class)
					.putExtra("url", server.url() + "/feeds/news.rss").putExtra("id", "e1");
			FeedLaunchActivity activity = Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup().get();
			// peek leaves the intent queued for the getNextStartedActivity call below.
			TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

			Intent entry = shadowOf(activity).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), entry.getComponent().getClassName());
			// The id extra reaches the entry screen as its entry_url extra.
			assertEquals("e1", entry.getStringExtra("entry_url"));
			assertTrue(activity.isFinishing());
			WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, entry).setup().get();
			WebView view = web.findViewById(R.id.feed_entry_webview);
			assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("Entry title"));

			// the same link again, the feed now stored, opens the entry too
			FeedLaunchActivity again = Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup().get();
			TestApp.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
			// One fetch in total: the second launch found the feed already stored and did not
			// request it again.
			assertEquals(1, server.count("/feeds/news.rss"));
		}
	}
}
