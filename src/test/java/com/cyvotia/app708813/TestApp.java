package com.cyvotia.app708813;

import android.content.Context;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Test support: resets the app's singletons between tests and installs a config (the stored live
 * copy that ConfigSystem picks up) pointing at a local server.
 */
public final class TestApp {

	private TestApp() {
	}

	/** Tears every system down so the next use creates it anew for this test's context. */
	public static void reset(Context context) throws Exception {
		SystemManager.getInstance().getORMSystem().onDestroy(context);
		SystemManager.getInstance().onDestroy(context);
	}

	/** Stores the config as the live copy and reloads the config system. */
	public static void installConfig(Context context, String json) throws Exception {
		try (OutputStream out = context.openFileOutput("config.json", Context.MODE_PRIVATE)) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		reset(context);
		SystemManager.getInstance().getConfigSystem().onCreate(context);
	}

	/** The shipped sample config with its host and urls moved to base (e.g. a TestServer url). */
	public static String sampleConfig(Context context, String base) throws Exception {
		try (java.io.InputStream in = context.getAssets().open("config.json")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("http://localhost:8708", base);
		}
	}
}
