/*
 * Each test gets a fresh server answering the news feed, plus the sample config aimed at it,
 * installed through TestApp so the app's singletons are reset first. The static helpers are shared
 * with the album, launch and splash tests. rss wraps raw items in a channel. startAndWait and
 * waitForShown idle the looper until the main content flipper shows a given view with a given item
 * count. text reads a TextView. The tests cover the rendered header, sections and rows, refresh
 * with and without a network, Back across section history and the drawer, and the error page's
 * tap.
 */
package com.cyvotia.app708813.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * The main screen against a local feed server: header, sections, home feed, refresh, section
 * history with Back, and the error page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Items are listed oldest first, so a newest-first list shows n2 above n1. n1's description
	 * holds an escaped bold tag, and only n2 has an audio enclosure.
	 */
	static final String NEWS = "<item><guid>n1</guid><title>First story</title><description>First &lt;b&gt;summary&lt;/b&gt;</description>"
			+ "<author>Ann</author><pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate></item>"
			+ "<item><guid>n2</guid><title>Second story</title><description>Second summary</description>"
			+ "<author>Bob</author><pubDate>Tue, 02 Jan 2024 10:00:00 GMT</pubDate>"
			+ "<enclosure url=\"http://127.0.0.1:9/a.mp3\" type=\"audio/mpeg\"/></item>";

	private TestServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = new TestServer();
		server.answer("/feeds/news.rss", "application/rss+xml", rss(NEWS));
		TestApp.installConfig(app, TestApp.sampleConfig(app, server.url()));
	}

	@After
	public void tearDown() {
		server.close();
	}

	static String rss(String items) {
		// Item XML is inserted as given, so callers must pass well-formed, already escaped markup.
		return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>" + items + "</channel></rss>";
	}

	/** Starts the main screen and waits until the given view is shown with count items. */
	static MainActivity startAndWait(int viewId, int count) throws Exception {
		// setup runs the lifecycle through resume and makes the activity visible, so loading has
		// begun before the wait starts.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForShown(activity, viewId, count);
		return activity;
	}

	static void waitForShown(MainActivity activity, int viewId, int count) throws Exception {
		ViewFlipper flipper = activity.findViewById(R.id.main_content_flipper);
		TestApp.waitFor(() -> {
			View shown = flipper.getCurrentView();
			// A view that is not an AdapterView, such as the error page, has no count to compare.
			Adapter adapter = shown instanceof AdapterView ? ((AdapterView<?>) shown).getAdapter() : null;
			// A negative count skips the item check, as the error-page waits need. Otherwise the
			// count must match exactly, e.g. 3 after a refresh adds n3 to the two news items.
			return shown.getId() == viewId && (count < 0 || (adapter != null && adapter.getCount() == count));
		});
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void showsHeaderSectionsAndHomeFeedNewestFirst() throws Exception {
		activity = startAndWait(R.id.feedview, 2);

		TextView title = activity.findViewById(R.id.titletext);
		assertEquals("CyvoTia Reader", title.getText().toString());
		// Compared as an ARGB int, which requires the header background to be a ColorDrawable.
		assertEquals(0xFF0D47A1, ((ColorDrawable) title.getBackground()).getColor());
		assertEquals(View.GONE, activity.findViewById(R.id.titleimage).getVisibility());
		assertEquals("News", text(activity, R.id.slider_text));
		android.widget.LinearLayout ad = activity.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(1, ad.getChildCount());

		ListView sections = activity.findViewById(R.id.section_list);
		// The sample config yields four sections; the one at position 1 is Photos, and it must
		// carry an icon.
		assertEquals(4, sections.getAdapter().getCount());
		View section = sections.getAdapter().getView(1, null, sections);
		assertEquals("Photos", text(section, R.id.sectionName));
		assertTrue(((android.widget.ImageView) section.findViewById(R.id.sectionIcon)).getDrawable() != null);

		ListView feed = activity.findViewById(R.id.feedview);
		View row = feed.getAdapter().getView(0, null, feed);
		// n2 is row 0 even though it comes second in the XML, because its date is later.
		assertEquals("Second story", text(row, R.id.entryTitle));
		assertEquals("Second summary", text(row, R.id.entryDescription));
		assertEquals("Bob", text(row, R.id.authorName));
		// The expected text is built with the app's own parser and formatter, so the check follows
		// whatever zone and locale the formatter uses.
		assertEquals(DateUtils.FEED_ENTRY_FORMATTER.format(DateUtils.parseRSSDate("Tue, 02 Jan 2024 10:00:00 GMT")),
				text(row, R.id.pubDate));
		assertEquals(View.VISIBLE, row.findViewById(R.id.entryAudioIcon).getVisibility());
		row = feed.getAdapter().getView(1, null, feed);
		// The escaped bold tag does not appear in the displayed description.
		assertEquals("First summary", text(row, R.id.entryDescription));
		assertEquals(View.GONE, row.findViewById(R.id.entryAudioIcon).getVisibility());
	}

	@Test
	public void refreshShowsNewEntriesAndWithoutNetworkShowsDialog() throws Exception {
		activity = startAndWait(R.id.feedview, 2);
		// The new answer is set only after the first load, so just the refresh sees n3, the newest
		// item.
		server.answer("/feeds/news.rss", "application/rss+xml",
				rss("<item><guid>n3</guid><title>Third story</title><pubDate>Wed, 03 Jan 2024 10:00:00 GMT</pubDate></item>" + NEWS));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
		waitForShown(activity, R.id.feedview, 3);
		ListView feed = activity.findViewById(R.id.feedview);
		assertEquals("Third story", text(feed.getAdapter().getView(0, null, feed), R.id.entryTitle));
		TestApp.waitFor(() -> activity.findViewById(R.id.slider_refresh).getVisibility() == View.VISIBLE);

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the refresh is refused. The dialog is already showing when
		// onOptionsItemSelected returns, so no wait is needed.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.mnu_refresh));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet Connection", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void backWalksSectionHistoryThenLeaves() throws Exception {
		server.answer("/feeds/album.rss", "application/rss+xml", rss(AlbumImageActivityTest.ALBUM));
		activity = startAndWait(R.id.feedview, 2);

		ListView sections = activity.findViewById(R.id.section_list);
		// Position 1 is the album section. Its feed is served with BASE left in place, which is
		// enough here because only the entry count is checked.
		sections.performItemClick(null, 1, 1);
		waitForShown(activity, R.id.albumview, 2);
		assertEquals("Photos", text(activity, R.id.slider_text));

		// The first Back returns to the previous section instead of leaving the screen.
		activity.onBackPressed();
		waitForShown(activity, R.id.feedview, 2);
		assertEquals("News", text(activity, R.id.slider_text));
		assertTrue(!activity.isFinishing());

		// with the drawer open, Back only closes it
		android.widget.SlidingDrawer drawer = activity.findViewById(R.id.slider);
		drawer.open();
		activity.onBackPressed();
		assertTrue(!activity.isFinishing());

		drawer.close();
		activity.onBackPressed();
		// With the drawer closed and no section history left, Back finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedLoadShowsErrorPageWhoseTapReshowsTheViewOrGoesBack() throws Exception {
		// home feed answers 404: its description; nothing to go back to, so a tap shows the view
		// the section wanted
		server.answer("/feeds/news.rss", 404, "text/plain", new byte[0]);
		activity = startAndWait(R.id.errorview, -1);
		assertEquals(activity.getString(R.string.RESULT_FAIL_NOT_FOUND), text(activity, R.id.error_text));
		// With nothing to go back to, the tap retries the view the section wanted; the count is
		// unchecked because news still fails.
		activity.findViewById(R.id.errorview).performClick();
		waitForShown(activity, R.id.feedview, -1);
		assertEquals("News", text(activity, R.id.slider_text));

		// news back, album still 404: a tap on the album's error page goes back to the news
		server.answer("/feeds/news.rss", "application/rss+xml", rss(NEWS));
		ListView sections = activity.findViewById(R.id.section_list);
		// Choosing section 0 again reloads news, now that it answers, which puts news into the
		// history ahead of the album.
		sections.performItemClick(null, 0, 0);
		waitForShown(activity, R.id.feedview, 2);
		sections.performItemClick(null, 1, 1);
		waitForShown(activity, R.id.errorview, -1);
		// With news behind it in the history, the tap goes back there instead of retrying the
		// album.
		activity.findViewById(R.id.errorview).performClick();
		waitForShown(activity, R.id.feedview, 2);
		assertEquals("News", text(activity, R.id.slider_text));

		// no network and nothing stored
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The album was never stored, so with no network its error page reports the missing
		// connection instead of a not-found error.
		sections.performItemClick(null, 1, 1);
		waitForShown(activity, R.id.errorview, -1);
		assertEquals("No Internet Connection", text(activity, R.id.error_text));
	}
}
