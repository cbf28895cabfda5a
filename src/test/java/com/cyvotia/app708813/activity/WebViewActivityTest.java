package com.cyvotia.app708813.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.media.audio.AudioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The entry screen opened from the feed list: the formatted entry, its audio, video, map and
 * other links, and the Share and Link menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	static final String AUDIO = "http://127.0.0.1:9/e1.mp3";
	/**
	 * The single item holds everything the screen reacts to: escaped HTML with its own anchor and
	 * a bare URL, an audio and a video enclosure, and a georss point that the map link must split
	 * into "51.5" and "-2.25".
	 */
	static final String FEED = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:georss=\"http://www.georss.org/georss\"><channel><title>Feed</title>"
			+ "<item><guid>e1</guid><title>Entry title</title><link>http://example.com/e1</link>"
			+ "<description>Entry &lt;b&gt;body&lt;/b&gt; at &lt;a href='http://example.com/a'&gt;the site&lt;/a&gt; or http://example.com/b</description>"
			+ "<enclosure url=\"" + AUDIO + "\" type=\"audio/mpeg\"/>"
			+ "<enclosure url=\"http://127.0.0.1:9/e1.mp4\" type=\"video/mp4\"/>"
			+ "<georss:point>51.5 -2.25</georss:point></item></channel></rss>";

	private TestServer server;
	private Application app;
	private AudioService service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new TestServer();
		// Serves the feed at the path that the sample config uses as its home section, so
		// MainActivity loads this feed first.
		server.answer("/feeds/news.rss", "application/rss+xml", FEED);
		TestApp.installConfig(app, TestApp.sampleConfig(app, server.url()));
		// Binding is set up before any activity starts, so every bindService in these tests
		// reaches this instance.
		service = bindAudioService();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Lets bindService hand out a real AudioService. */
	static AudioService bindAudioService() {
		Application app = RuntimeEnvironment.getApplication();
		AudioService service = Robolectric.setupService(AudioService.class);
		// Maps the AudioService component to the binder from this instance's onBind, so a
		// bindService for that component connects here instead of creating another service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
				service.onBind(null));
		return service;
	}

	/** Taps the first entry of the home feed and starts the screen it asks for. */
	private WebViewActivity openEntry() throws Exception {
		// Waits until the feed list shows one row, the feed's only item.
		MainActivity main = MainActivityTest.startAndWait(R.id.feedview, 1);
		ListView feed = main.findViewById(R.id.feedview);
		// Clicks row 0; startActivity from MainActivity is recorded by its shadow rather than run.
		feed.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		// Builds the entry screen from the recorded intent, so whatever extras MainActivity set
		// reach it unchanged.
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void tappedEntryIsShownFormattedAndUnknownEntryShowsError() throws Exception {
		WebViewActivity activity = openEntry();
		WebView view = activity.findViewById(R.id.feed_entry_webview);
		// Reads the HTML from the last loadDataWithBaseURL call on the entry's WebView.
		String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Entry title"));
		assertTrue(html, html.contains("Entry <b>body</b>"));
		// its own anchor stays and a bare url becomes one
		assertTrue(html, html.contains("<a href=\"http://example.com/a\">the site</a>"));
		assertTrue(html, html.contains("<a href=\"http://example.com/b\">http://example.com/b</a>"));
		// The page links the item's audio, video and map through these custom schemes, which the
		// WebViewClient intercepts below.
		assertTrue(html, html.contains("playaudio://") && html.contains("playvideo://") && html.contains("showmap://"));

		// Same feed, but an entry_url that no item has, so the entry lookup fails.
		Intent missing = new Intent(app, WebViewActivity.class).putExtra("url", server.url() + "/feeds/news.rss")
				.putExtra("entry_url", "nope");
		Robolectric.buildActivity(WebViewActivity.class, missing).setup();
		// The failed lookup is shown as an alert dialog carrying the RESULT_FAIL_NOT_FOUND text.
		assertEquals(app.getString(R.string.RESULT_FAIL_NOT_FOUND),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void linksPlayAudioOpenVideoAndMapOrGoOutside() throws Exception {
		// Registers the audio enclosure with ShadowMediaPlayer so the service can prepare and play
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		WebViewActivity activity = openEntry();
		WebView view = activity.findViewById(R.id.feed_entry_webview);
		WebViewClient client = shadowOf(view).getWebViewClient();

		// The audio bar stays hidden until audio is requested.
		assertEquals(View.GONE, activity.findViewById(R.id.audio_player).getVisibility());
		client.shouldOverrideUrlLoading(view, "playaudio://this-does-not-matter");
		// Lets the playback start posted to the main looper finish before isPlaying is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_player).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.audiobar_pause).getVisibility());
		// Pause and play buttons swap visibility with playback state; close stops the audio and
		// hides the whole bar.
		activity.findViewById(R.id.audiobar_pause).performClick();
		assertFalse(service.isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.audiobar_play).getVisibility());
		activity.findViewById(R.id.audiobar_play).performClick();
		assertTrue(service.isPlaying());
		activity.findViewById(R.id.audiobar_close).performClick();
		assertFalse(service.isPlaying());
		assertEquals(View.GONE, activity.findViewById(R.id.audio_player).getVisibility());

		client.shouldOverrideUrlLoading(view, "playvideo://this-does-not-matter");
		// getNextStartedActivity removes the intent it returns, so each check sees only the intent
		// started by the link just before it.
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewActivityNew.class.getName(), video.getComponent().getClassName());
		// The URL comes from the video/mp4 enclosure; the host of the tapped link plays no part.
		assertEquals("http://127.0.0.1:9/e1.mp4", video.getStringExtra("url"));

		client.shouldOverrideUrlLoading(view, "showmap://this-does-not-matter");
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		// Latitude and longitude are the two strings of the georss point, passed on without number
		// conversion, with the item title as caption.
		assertEquals("51.5", map.getStringExtra("lat"));
		assertEquals("-2.25", map.getStringExtra("long"));
		assertEquals("Entry title", map.getStringExtra("caption"));

		// nothing installed opens this link
		client.shouldOverrideUrlLoading(view, "http://example.com/other");
		// The package manager resolves nothing for this link, so no activity is recorded and an
		// error dialog is shown instead.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals(app.getString(R.string.url_link_error_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void menuSharesTheEntryAndOpensItsLink() throws Exception {
		WebViewActivity activity = openEntry();

		// Calls the handler directly with a fake menu item, so no options menu has to be created.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_share));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the item title, a newline, then the item link.
		assertEquals("Entry title\nhttp://example.com/e1", send.getStringExtra(Intent.EXTRA_TEXT));

		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/e1"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse,
				ShadowResolveInfo.newResolveInfo("Browser", "org.example.browser", "org.example.browser.Main"));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_link));
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://example.com/e1", link.getDataString());
	}
}
