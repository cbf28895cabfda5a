/*
 * Checks that the image cache downloads a picture from a local test server, keeps a thumbnail
 * scaled to 100 pixels wide with its aspect kept, and writes that thumbnail to a file. It then
 * destroys the cache system, resets the app and starts again, and checks that the url is still
 * known and is served from the file without a second request. startCacheSystem starts the config,
 * device, storage and cache systems in that order before it asks for the cache, so the first start
 * and the restart go through the same path.
 */
package com.cyvotia.app708813.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.image.cache.ImageCache;
import com.cyvotia.app708813.image.cache.ImageCacheRef;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
	private Context context;
	private TestServer server;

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

	/** Creates the systems the image cache rests on, as SystemManager.onCreate does. */
	private ImageCache startCacheSystem() throws Exception {
		SystemManager systems = SystemManager.getInstance();
		systems.getConfigSystem().onCreate(context);
		systems.getDeviceSystem().onCreate(context);
		systems.getStorageSystem().onCreate(context);
		systems.getCacheSystem().onCreate(context);
		return systems.getCacheSystem().getImageCache();
	}

	@Test
	public void imageIsThumbnailedAndSurvivesSaveAndRestore() throws Exception {
		// A 400x200 red bitmap compressed to JPEG at quality 90 gives the server real image bytes
		// to decode, and its width and height set the expected thumbnail of 100x50.
		Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		server.answer("/img/photo.jpg", 200, "image/jpeg", jpg.toByteArray());
		String url = server.url() + "/img/photo.jpg";
		// The config is installed before startCacheSystem runs the config system's onCreate.
		TestApp.installConfig(context, TestApp.sampleConfig(context, server.url()));

		ImageCache cache = startCacheSystem();
		// The one-slot array lets TestApp.load hand back the ImageCacheRef it filled, alongside
		// the result code it returns.
		ImageCacheRef[] ref = new ImageCacheRef[1];
		assertEquals(Result.RESULT_SUCCESS, TestApp.load(cache, url, ref));
		assertNotNull(ref[0].getThumbnail());
		// 400x200 becomes a 100 wide thumbnail (density 1) keeping its aspect
		assertEquals(100, ref[0].getThumbnail().getBitmap().getWidth());
		assertEquals(50, ref[0].getThumbnail().getBitmap().getHeight());
		assertTrue(ref[0].getThumbnailFile(context).exists());
		// One request under /img/ shows the picture was downloaded once.
		assertEquals(1, server.count("/img/"));

		// the cache system saves when it is torn down; the next start restores it
		SystemManager.getInstance().getCacheSystem().onDestroy(context);
		// The reset comes between the destroy and the new start, so the next start has to find the
		// url through what onDestroy saved.
		TestApp.reset(context);
		cache = startCacheSystem();
		assertTrue(cache.keySet().contains(url));
		// RESULT_SUCCESS_FILE rather than RESULT_SUCCESS marks the thumbnail as read back from its
		// file.
		assertEquals(Result.RESULT_SUCCESS_FILE, TestApp.load(cache, url, ref));
		assertNotNull(ref[0].getThumbnail());
		// The count is still 1, so the restart did not download the picture again.
		assertEquals(1, server.count("/img/"));
	}
}
