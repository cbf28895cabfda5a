package com.cyvotia.app708813.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.TestServer;
import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.image.cache.ImageCacheRef;
import com.cyvotia.app708813.systems.ConnectionSystem;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 22: the connectivity broadcast sets the connection state, and airplane mode stops remote
 * loads before they reach the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

	private Context context;
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = new TestServer();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.answer("/img/a.png", 200, "image/png", png.toByteArray());
		server.answer("/img/b.png", 200, "image/png", png.toByteArray());
		TestApp.installConfig(context, TestApp.sampleConfig(context, server.url()));
		SystemManager systems = SystemManager.getInstance();
		systems.getDeviceSystem().onCreate(context);
		systems.getStorageSystem().onCreate(context);
		systems.getCacheSystem().onCreate(context);
		systems.getConnectionSystem().onCreate(context);
	}

	@After
	public void tearDown() throws Exception {
		TestApp.reset(context);
		server.close();
	}

	private ConnectionSystem.State broadcastAirplaneMode(int on) {
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
		context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		return SystemManager.getInstance().getConnectionSystem().getConnectionState();
	}

	private int load(String path) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final int[] result = new int[1];
		SystemManager.getInstance().getCacheSystem().getImageCache().get(server.url() + path, new ICallback<ImageCacheRef>() {
			public void onMessage(String message) {
			}

			public void onCompleteUI(ImageCacheRef object, Integer code) {
			}

			public void onCompleteImmediate(ImageCacheRef object, Integer code) {
				result[0] = code;
				done.countDown();
			}

			public void onError(Exception e, Integer code) {
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result[0];
	}

	@Test
	public void airplaneModeStopsProviderLoads() throws Exception {
		assertEquals(ConnectionSystem.State.AIRPLANE_MODE, broadcastAirplaneMode(1));
		assertEquals(Result.RESULT_FAIL_NO_CONNECTION, load("/img/a.png"));
		assertEquals(0, server.count("/img/"));

		assertEquals(ConnectionSystem.State.CONNECTED, broadcastAirplaneMode(0));
		assertEquals(Result.RESULT_SUCCESS, load("/img/b.png"));
		assertEquals(1, server.count("/img/"));
	}
}
