/*
 * Tests config loading. ConfigSystem, reached through SystemManager after TestApp.installConfig,
 * supplies AppConfig and SystemConfig. LiveJSONConfigLoader is driven directly with a
 * FallbackDownloader that pairs HttpClientDownloader and URLDownloader against a TestServer, whose
 * request count shows whether a download happened. The loader keeps its download in the private
 * file config.json and reuses it while younger than the max life in minutes. When download or
 * parsing fails it falls back to that stored copy, then to the asset config.
 */
package com.cyvotia.app708813.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.net.FallbackDownloader;
import com.cyvotia.app708813.net.HttpClientDownloader;
import com.cyvotia.app708813.net.URLDownloader;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app config through ConfigSystem (stored live copy) and the live loader against a local
 * config host: download, stored copy, fallbacks; SystemConfig defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	/**
	 * The path the loader requests under the server URL, built from the "708813-1" id passed to
	 * it.
	 */
	private static final String PATH = "/config/708813-1/config.json";

	private Context context;
	private TestServer server;
	private FallbackDownloader downloader;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestApp.reset(context);
		// Deletes any stored copy an earlier test left, since a young stored copy would stop the
		// loader from downloading.
		context.getFileStreamPath("config.json").delete();
		server = new TestServer();
		downloader = new FallbackDownloader(new HttpClientDownloader(context), new URLDownloader(context));
		// Initialised here and destroyed in tearDown, so each test gets a fresh downloader.
		downloader.init(context);
	}

	@After
	public void tearDown() throws Exception {
		downloader.destroy(context);
		server.close();
	}

	private AppConfig load(long maxLifeMinutes) throws Exception {
		// A new loader on every call, so only the config.json file carries state from one load to
		// the next.
		LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", server.url(), "708813-1");
		loader.init(context);
		loader.setDownloader(downloader);
		loader.setMaxLifeMinutes(maxLifeMinutes);
		return loader.loadConfig(context);
	}

	private String named(String appName) throws Exception {
		// The sample config with its app name swapped, so the returned name shows which copy the
		// loader used.
		return TestApp.sampleConfig(context, server.url()).replace("CyvoTia Reader", appName);
	}

	private void store(String json) throws Exception {
		// Writes the file that the loader keeps its stored copy in, as
		// getFileStreamPath("config.json") finds it.
		try (OutputStream out = context.openFileOutput("config.json", Context.MODE_PRIVATE)) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void configSystemGivesSectionsInOrderHomeAndTheme() throws Exception {
		TestApp.installConfig(context, TestApp.sampleConfig(context, server.url()));
		AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

		String base = server.url();
		// Sections keep their config order and are keyed by URL, apart from the plain "about" key.
		assertArrayEquals(new String[] { base + "/feeds/news.rss", base + "/feeds/album.rss", "about", base + "/message" },
				config.getSections().keySet().toArray());
		Section album = config.getSections().get(base + "/feeds/album.rss");
		assertEquals("Photos", album.getSectionName());
		assertEquals("album", album.getSectionType());
		assertEquals("photos.png", album.getIconPath());
		assertEquals(base + "/feeds/news.rss", config.getHomeSection().getUrl());
		assertEquals(708813, config.getAppID());
		// The header color becomes an ARGB int with full alpha.
		assertEquals(0xFF0D47A1, config.getTheme().getHeaderBGColor());
		assertEquals("#000000", config.getTheme().getDescriptionTitleColorHTMLRGB());
		// The stored copy is fresh (config.max.life=60): nothing was downloaded.
		assertEquals(0, server.requests.size());
	}

	@Test
	public void liveCopyReplacesAssetConfigAndIsKeptForMaxLife() throws Exception {
		server.answer(PATH, "application/json", named("Live Reader"));
		// With no stored copy, the first load downloads once and writes config.json.
		assertEquals("Live Reader", load(60).getAppName());
		assertEquals(1, server.count(PATH));
		assertTrue(context.getFileStreamPath("config.json").exists());

		// Young stored copy: no second download.
		server.answer(PATH, "application/json", named("Newer Reader"));
		assertEquals("Live Reader", load(60).getAppName());
		assertEquals(1, server.count(PATH));

		// Max life 0: downloads on every start.
		assertEquals("Newer Reader", load(0).getAppName());
		// The second request proves max life 0 ignores the copy stored just before.
		assertEquals(2, server.count(PATH));
	}

	@Test
	public void failedDownloadOrBadJsonFallsBackToStoredThenAsset() throws Exception {
		store(named("Stored Reader"));
		File file = context.getFileStreamPath("config.json");

		// An HTTP 500 answer makes the loader fall back to the stored copy.
		server.answer(PATH, 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
		assertEquals("Stored Reader", load(0).getAppName());

		server.answer(PATH, "text/html", "<html>not json</html>");
		assertEquals("Stored Reader", load(0).getAppName());
		// Neither the 500 nor the HTML answer overwrote the stored copy.
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Stored Reader"));

		// Bad stored copy too: the asset config.
		store("{ broken");
		// Whatever the loader tries here, the only readable config left is the asset one, whose
		// home URL is a fixed localhost address and not the test server.
		AppConfig config = load(60);
		assertEquals("CyvoTia Reader", config.getAppName());
		assertEquals("http://localhost:8708/feeds/news.rss", config.getHomeSection().getUrl());
	}

	@Test
	public void systemConfigDefaultsOnAbsentAndUnparsableValues() throws Exception {
		TestApp.installConfig(context, TestApp.sampleConfig(context, server.url()));
		SystemConfig sys = SystemManager.getInstance().getConfigSystem().getSysConfig();

		// config.max.life is 60 in the sample config, which is why the first test saw no download.
		assertEquals(60, sys.getLongProperty("config.max.life", -1));
		assertFalse(sys.getBooleanProperty("flurry.enabled", true));
		// getProperty gives null for a missing key, as it takes no default.
		assertEquals(null, sys.getProperty("no.such.key"));
		assertEquals("cyvotia.db", sys.getStringProperty("db.name", "cyvotia.db"));
		assertEquals(5000, sys.getIntProperty("splash.max.ms", 5000));
		// Present but not a number / boolean: the default.
		assertEquals(7, sys.getIntProperty("flurry.id", 7));
		assertEquals(7L, sys.getLongProperty("flurry.enabled", 7L));
		assertEquals(0.5f, sys.getFloatProperty("crittercism.id", 0.5f), 0f);
		assertTrue(sys.getBooleanProperty("crittercism.key", true));
	}
}
