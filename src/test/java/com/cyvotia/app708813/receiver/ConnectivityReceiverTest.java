/*
 * Starts the device, storage, cache and connection systems against a local server that serves two
 * PNG images, then switches airplane mode through a broadcast. With airplane mode on, the state is
 * AIRPLANE_MODE, an image load returns RESULT_FAIL_NO_CONNECTION and the server sees no request.
 * With it off again, the state is CONNECTED and a load of the other image reaches the server once.
 * broadcastAirplaneMode writes the setting, sends the broadcast and runs the main looper before it
 * reads the state.
 */
package com.cyvotia.app708813.receiver;

import static org.junit.Assert.assertEquals;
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
import com.cyvotia.app708813.image.cache.ImageCacheRef;
import com.cyvotia.app708813.systems.ConnectionSystem;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The connectivity broadcast sets the connection state, and airplane mode stops remote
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
		// One 20x20 PNG serves both paths, and using two paths keeps the second load from being
		// served by anything the first attempt stored.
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
		// The global setting is changed before the broadcast is sent, so anything that reads it
		// when the broadcast arrives sees the new value.
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
		context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		// Broadcasts are delivered on the main looper, so idling it runs the receiver before the
		// state is read.
		shadowOf(Looper.getMainLooper()).idle();
		return SystemManager.getInstance().getConnectionSystem().getConnectionState();
	}

	@Test
	public void airplaneModeStopsProviderLoads() throws Exception {
		assertEquals(ConnectionSystem.State.AIRPLANE_MODE, broadcastAirplaneMode(1));
		assertEquals(Result.RESULT_FAIL_NO_CONNECTION, TestApp.load(SystemManager.getInstance().getCacheSystem().getImageCache(), server.url() + "/img/a.png", new ImageCacheRef[1]));
		// Zero requests under /img/ shows the load failed before any network use.
		assertEquals(0, server.count("/img/"));

		assertEquals(ConnectionSystem.State.CONNECTED, broadcastAirplaneMode(0));
		// Loading b.png rather than a.png means the success and the single request come from a
		// fresh download.
		assertEquals(Result.RESULT_SUCCESS, TestApp.load(SystemManager.getInstance().getCacheSystem().getImageCache(), server.url() + "/img/b.png", new ImageCacheRef[1]));
		assertEquals(1, server.count("/img/"));
	}
}
