/*
 * Tests the downloader chain that feedDownloader builds: a FallbackDownloader that tries
 * HttpClientDownloader first and URLDownloader after, both capped at 1000 bytes. The one test
 * checks the result code for a success, a missing path, an oversized body, a malformed url, a
 * file: url that the HttpClient downloader rejects but the chain fetches, and a lost connection.
 * The shared callback records every progress message so the test can check the connecting and
 * downloading notices, and its other hooks do nothing.
 */
package com.cyvotia.app708813.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.event.ICallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
	private Context context;
	private TestServer server;
	/**
	 * Filled by the callback's onMessage in arrival order, so index 0 holds the first message of
	 * the first download.
	 */
	private final List<String> messages = new ArrayList<String>();
	private final ICallback<Object> callback = new ICallback<Object>() {
		public void onMessage(String message) {
			messages.add(message);
		}
		public void onCompleteUI(Object param, Integer result) {
		}
		public void onCompleteImmediate(Object param, Integer result) {
		}
		public void onError(Exception e, Integer result) {
		}
	};

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestApp.reset(context);
		server = new TestServer();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** The downloaders as FeedSystem and CacheSystem join them: HttpClient first, URLConnection after. */
	private IDownloader feedDownloader(HttpClientDownloader http) {
		URLDownloader url = new URLDownloader(context);
		// The 1000-byte cap is set on the HttpClient downloader and copied to the URLConnection
		// one so both use the same limit; the 1001-byte /big.xml answer is one byte over it.
		http.setMaxDataSizeBytes(1000);
		url.setMaxDataSizeBytes(http.getMaxDataSizeBytes());
		IDownloader downloader = new FallbackDownloader(http, url);
		// The chain is initialised once, before any get, and is destroyed at the end of the test.
		downloader.init(context);
		return downloader;
	}

	private int get(IDownloader downloader, String url, ByteArrayOutputStream out) {
		return downloader.get(url, out, callback);
	}

	@Test
	public void downloadsAndMapsFailuresToResultCodes() throws Exception {
		byte[] small = "<rss/>".getBytes("UTF-8");
		server.answer("/feed.xml", 200, "text/xml", small);
		server.answer("/big.xml", 200, "text/xml", new byte[1001]);
		HttpClientDownloader http = new HttpClientDownloader(context);
		IDownloader downloader = feedDownloader(http);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(Result.RESULT_SUCCESS, get(downloader, server.url() + "/feed.xml", out));
		assertArrayEquals(small, out.toByteArray());
		assertEquals(context.getString(R.string.net_connecting), messages.get(0));
		assertTrue(messages.contains(context.getString(R.string.net_downloading)));
		// HttpClient took it: one request only
		assertEquals(1, server.count("/feed.xml"));

		out = new ByteArrayOutputStream();
		// A path with no answer set on the server maps to RESULT_FAIL_NOT_FOUND.
		assertEquals(Result.RESULT_FAIL_NOT_FOUND, get(downloader, server.url() + "/missing.xml", out));
		assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, get(downloader, server.url() + "/big.xml", out));
		assertEquals(Result.RESULT_FAIL_INVALID_URL, get(downloader, "not a url", out));
		// The stream is still empty after the not-found, too-large and invalid-url failures, so
		// none of the 1001 bytes were left in it.
		assertEquals(0, out.size());

		// HttpClient cannot fetch a file: url, so the URLConnection fallback does
		File file = File.createTempFile("feed", ".xml");
		Files.write(file.toPath(), small);
		String fileUrl = file.toURI().toString();
		// Called directly with a null callback, the HttpClient downloader treats both file: and
		// ftp: schemes as invalid urls.
		assertEquals(Result.RESULT_FAIL_INVALID_URL, http.get(fileUrl, new ByteArrayOutputStream(), null));
		assertEquals(Result.RESULT_FAIL_INVALID_URL, http.get("ftp://127.0.0.1/feed.xml", new ByteArrayOutputStream(), null));
		out = new ByteArrayOutputStream();
		assertEquals(Result.RESULT_SUCCESS, get(downloader, fileUrl, out));
		assertArrayEquals(small, out.toByteArray());

		// Clearing the active network info makes the device look offline, and the same url that
		// succeeded earlier now gives RESULT_FAIL_NO_CONNECTION.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(Result.RESULT_FAIL_NO_CONNECTION, get(downloader, server.url() + "/feed.xml", out));
		downloader.destroy(context);
	}
}
