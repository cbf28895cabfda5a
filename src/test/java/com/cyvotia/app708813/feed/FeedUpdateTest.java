/*
 * End-to-end test of feed updates. TestServer serves RSS built from HEAD, item fragments and TAIL,
 * FeedManager.updateFeed downloads and merges it, and entries are read back through loadFeedByUrl,
 * loadByFeed and the entry DAO. A second version at the same path checks the merge: the changed
 * item is updated, the missing one marked deleted, the new one added. setUp installs the sample
 * config against the server and starts SystemManager and the ORM system; tearDown resets the app
 * and closes the server.
 */
package com.cyvotia.app708813.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.orm.IEntity;
import com.cyvotia.app708813.util.DateUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An RSS feed downloaded, parsed by CyvoTiaFeedReader and merged into the DB through
 * FeedManager.updateFeed; a second version updates, adds and marks deleted entries.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedUpdateTest {

	/**
	 * Declares the content, media, georss, W3C geo and dc namespaces the items use; the channel
	 * title and link become the feed's title and base URL.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
			+ " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:georss=\"http://www.georss.org/georss\""
			+ " xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
			+ "<channel><title>News</title><link>http://news.example/</link>"
			+ "<image><title>Logo</title><url>http://news.example/logo.png</url><link>http://news.example/logo</link></image>";

	// guid key, media elements, georss point, author, content:encoded beside description
	private static final String ITEM_A = "<item><title>%s</title><link>http://news.example/a</link>"
			+ "<guid isPermaLink=\"false\">tag:a</guid>"
			+ "<description><![CDATA[<p>Short <b>A</b> &amp; more</p>]]></description>"
			+ "<content:encoded><![CDATA[<p>Full A</p>]]></content:encoded>"
			+ "<category>World</category><category>Other</category>"
			+ "<pubDate>Tue, 10 Jan 2012 10:00:00 GMT</pubDate><author>ann@news.example (Ann)</author>"
			+ "<media:thumbnail url=\"http://img.example/a-t.jpg\"/>"
			+ "<media:content url=\"http://img.example/a.jpg\" medium=\"image\"/>"
			+ "<media:content url=\"http://vid.example/a.mp4\" type=\"video/mp4\"/>"
			+ "<georss:point>45.256 -71.92</georss:point></item>";

	// link key, audio enclosure, W3C geo, dc:creator, description only
	private static final String ITEM_B = "<item><title>B</title><link>http://news.example/b</link>"
			+ "<description>Plain B</description><pubDate>Mon, 09 Jan 2012 10:00:00 GMT</pubDate>"
			+ "<dc:creator>Bob</dc:creator><enclosure url=\"http://aud.example/b.mp3\" type=\"audio/mpeg\" length=\"1\"/>"
			+ "<geo:lat>1.5</geo:lat><geo:long>2.5</geo:long></item>";

	/**
	 * Has neither description nor content, and is stored with empty content.
	 */
	private static final String ITEM_C = "<item><title>C</title><link>http://news.example/c</link>"
			+ "<pubDate>Wed, 11 Jan 2012 10:00:00 GMT</pubDate></item>";

	private static final String TAIL = "</channel></rss>";

	private Context context;
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestApp.reset(context);
		server = new TestServer();
		TestApp.installConfig(context, TestApp.sampleConfig(context, server.url()));
		SystemManager.getInstance().onCreate(context);
		SystemManager.getInstance().getORMSystem().onCreate(context);
	}

	@After
	public void tearDown() throws Exception {
		TestApp.reset(context);
		server.close();
	}

	@Test
	public void feedIsStoredThenUpdatedAddedAndDeleted() throws Exception {
		String url = server.url() + "/feeds/news.rss";
		FeedManager manager = FeedManager.getInstance();

		server.answer("/feeds/news.rss", "application/rss+xml", HEAD + String.format(ITEM_A, "A") + ITEM_B + TAIL);
		// The third argument is null.
		manager.updateFeed(context, url, null);

		Feed feed = manager.loadFeedByUrl(url);
		assertEquals("News", feed.getTitle());
		assertEquals("http://news.example/", feed.getBaseUrl());
		List<Entity> entries = manager.loadByFeed(feed);
		// loadByFeed lists newest pubDate first: A (10 Jan) before B (9 Jan), and later C (11 Jan)
		// before A2 (10 Jan).
		assertEquals(2, entries.size());

		Entity a = entries.get(0);
		// A guid becomes the entry's key, with the link kept apart; B has no guid, so its link is
		// its key.
		assertEquals("tag:a", a.getUrl());
		assertEquals("http://news.example/a", a.getLink());
		assertEquals("A", a.getTitle());
		// content:encoded is preferred for the content, while the summary is the description with
		// tags removed and &amp; decoded.
		assertEquals("<p>Full A</p>", a.getContent());
		assertEquals("Short A & more", a.getSummary());
		// Only the first of the two categories is kept.
		assertEquals("World", a.getCategory());
		assertEquals(DateUtils.parseRSSDate("Tue, 10 Jan 2012 10:00:00 GMT"), a.getPubdate());
		assertEquals("ann@news.example (Ann)", a.getAuthorName());
		assertEquals("http://img.example/a-t.jpg", a.getThumbnailUrl());
		// Thumbnail from media:thumbnail, image from the medium="image" content, video from the
		// video/mp4 content, whose type becomes the media type.
		assertEquals("http://img.example/a.jpg", a.getImageUrl());
		assertEquals("http://vid.example/a.mp4", a.getPlayableVideoUrl());
		assertEquals("video/mp4", a.getPlayableMediaType());
		assertNull(a.getPlayableAudioUrl());
		assertEquals("45.256", a.getGeoPointLat());
		assertEquals("-71.92", a.getGeoPointLong());

		Entity b = entries.get(1);
		assertEquals("http://news.example/b", b.getUrl());
		assertEquals("Plain B", b.getContent());
		assertEquals("Bob", b.getAuthorName());
		// B's audio enclosure fills the audio URL and sets the media type to audio/mpeg.
		assertEquals("http://aud.example/b.mp3", b.getPlayableAudioUrl());
		assertEquals("audio/mpeg", b.getPlayableMediaType());
		// W3C geo:lat and geo:long fill the same fields as a georss point.
		assertEquals("1.5", b.getGeoPointLat());
		assertEquals("2.5", b.getGeoPointLong());

		// second version: A changed, B gone, C new
		server.answer("/feeds/news.rss", "application/rss+xml", HEAD + String.format(ITEM_A, "A2") + ITEM_C + TAIL);
		// Same URL, so the new version is merged into the existing feed.
		manager.updateFeed(context, url, null);

		entries = manager.loadByFeed(manager.loadFeedByUrl(url));
		assertEquals(2, entries.size());
		assertEquals("http://news.example/c", entries.get(0).getUrl());
		// C has no description, so its content is "" rather than null.
		assertEquals("", entries.get(0).getContent());
		assertEquals("A2", entries.get(1).getTitle());
		// B is absent from the new version: loadByFeed no longer returns it, but the DAO still
		// holds it with STATUS_DELETED.
		assertEquals(IEntity.STATUS_DELETED, manager.getFeedEntryDao().queryForId("http://news.example/b").getStatus());
		// Each updateFeed call fetched the feed exactly once.
		assertEquals(2, server.count("/feeds/news.rss"));
	}

	@Test
	public void itemWithEmptyPubDateIsStoredWithoutDate() throws Exception {
		String url = server.url() + "/feeds/news.rss";
		// Leaves the pubDate element present but empty.
		String undated = ITEM_C.replace("Wed, 11 Jan 2012 10:00:00 GMT", "");
		server.answer("/feeds/news.rss", "application/rss+xml", HEAD + ITEM_B + undated + TAIL);
		FeedManager manager = FeedManager.getInstance();
		manager.updateFeed(context, url, null);

		assertEquals(2, manager.loadByFeed(manager.loadFeedByUrl(url)).size());
		// The empty date is stored as null, and the update still keeps both entries.
		assertNull(manager.getFeedEntryDao().queryForId("http://news.example/c").getPubdate());
	}
}
