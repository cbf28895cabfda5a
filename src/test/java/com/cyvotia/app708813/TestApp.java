package com.cyvotia.app708813;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.crittercism.app.Crittercism;
import com.cyvotia.app708813.config.SystemConfig;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.feed.FeedManager;
import com.cyvotia.app708813.image.cache.ImageCache;
import com.cyvotia.app708813.image.cache.ImageCacheRef;
import com.cyvotia.app708813.orm.SingletonOpenHelperManager;
import com.cyvotia.app708813.section.Sections;
import com.cyvotia.app708813.systems.IAppSystem;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.dao.DaoManager;
import com.socialize.ConfigUtils;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test support: resets the app's singletons between tests and installs a config (the stored live
 * copy that ConfigSystem picks up) pointing at a local server.
 */
public final class TestApp {

	private TestApp() {
	}

	/**
	 * Puts the app's static state back as a fresh process has it: every system torn down so the
	 * next use creates it anew for this test's context, the database helper and DAO caches let go,
	 * the other singletons and the stand-ins emptied.
	 */
	public static void reset(Context context) throws Exception {
		// background loads of the last test (feed, purger, images) must not run into the new systems
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits at most 10 s for the AsyncTask pool to go idle, then carries on without failing.
		long end = System.currentTimeMillis() + 10000;
		while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// SystemManager.onDestroy reaches only the systems of its last onCreate and skips the ORM
		// system, so each current one is destroyed here, the later ids first
		SystemManager systems = SystemManager.getInstance();
		// Walks the ids downward in steps of 10, so only ids on that grid between LOG_SYSTEM and
		// LOCATION_SYSTEM are destroyed.
		for (int id = SystemManager.LOCATION_SYSTEM; id >= SystemManager.LOG_SYSTEM; id -= 10) {
			systems.<IAppSystem>getSystem(id).onDestroy(context);
		}
		systems.onDestroy(context);
		// a helper opened outside the ORM system (FeedEntryMerger, FeedEntryPurger) goes too
		SingletonOpenHelperManager.getInstance().release();
		DaoManager.clearCache();
		// These singleton instances are kept, and only their instance fields are emptied; the
		// classes below have their static fields emptied.
		for (Object single : new Object[] {SingletonOpenHelperManager.getInstance(), FeedManager.getInstance(),
				SystemConfig.getInstance(), ConfigUtils.getPreInitConfig()}) {
			clear(single.getClass(), single);
		}
		for (Class<?> type : new Class<?>[] {Sections.class, FlurryAgent.class,
				Crittercism.class, UAirship.class, PushManager.class}) {
			clear(type, null);
		}
	}

	/**
	 * Empties the fields of target (the static ones when null): maps and lists are cleared, other
	 * changeable fields get null, 0 or false.
	 */
	private static void clear(Class<?> type, Object target) throws Exception {
		// Only fields declared by this class; inherited fields are left as they are.
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			// Skips synthetic fields, and skips static fields when an instance is given or
			// instance fields when target is null.
			if (field.isSynthetic() || Modifier.isStatic(mod) != (target == null)) {
				continue;
			}
			field.setAccessible(true);
			// Maps and collections are cleared in place, final ones included, so code holding a
			// reference sees them empty.
			Object value = field.get(target);
			if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			} else if (value instanceof Collection) {
				((Collection<?>) value).clear();
			} else if (!Modifier.isFinal(mod)) {
				Class<?> t = field.getType();
				// Element 0 of a new one-element array is the primitive default: 0, 0.0, false or
				// '\0'. Final fields that are not collections keep their value.
				field.set(target, t.isPrimitive() ? Array.get(Array.newInstance(t, 1), 0) : null);
			}
		}
	}

	/** A field of target, or of type when null: e.g. what the app handed to a stand-in. */
	public static Object field(Class<?> type, Object target, String name) throws Exception {
		// getDeclaredField searches only the given class, so the type must be the class that
		// declares the field, not a subclass.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/** Sets one system property (system.properties) of the loaded config. */
	public static void sysProperty(String key, String value) throws Exception {
		((Properties) field(SystemConfig.class, SystemConfig.getInstance(), "properties")).setProperty(key, value);
	}

	/** Runs the main looper until the condition holds; fails after 30 s. */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		// The condition is checked before each idle. The 20 ms sleep gives background threads time
		// to run, and the assert fails once 30 s have passed.
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for the outcome dialog and returns its message, closing the dialog. */
	public static String closeOutcomeDialog() throws Exception {
		Dialog[] dialog = new Dialog[1];
		// ProgressDialog is a kind of AlertDialog with a message, so it is skipped explicitly;
		// dialogs without a message never match.
		waitFor(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			if (latest != null && latest.isShowing() && !(latest instanceof ProgressDialog) && shadowOf((AlertDialog) latest).getMessage() != null) {
				dialog[0] = latest;
			}
			return dialog[0] != null;
		});
		String message = shadowOf((AlertDialog) dialog[0]).getMessage().toString();
		((AlertDialog) dialog[0]).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs the dismissal that the click posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Loads the url through the image cache and waits for the load's result. */
	public static int load(ImageCache cache, String url, ImageCacheRef[] ref) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final int[] result = new int[1];
		// Only onCompleteImmediate records a result, and ref[0] is an out parameter the caller
		// reads. An outcome reported only through onError or onCompleteUI makes the await below
		// fail after 10 s.
		cache.get(url, new ICallback<ImageCacheRef>() {
			public void onMessage(String message) {
			}
			public void onCompleteUI(ImageCacheRef object, Integer code) {
			}
			public void onCompleteImmediate(ImageCacheRef object, Integer code) {
				ref[0] = object;
				result[0] = code;
				done.countDown();
			}
			public void onError(Exception e, Integer code) {
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result[0];
	}

	/** Stores the config as the live copy and reloads the config system. */
	public static void installConfig(Context context, String json) throws Exception {
		// Replaces any earlier config.json in the app's private files directory. It is written
		// before the reset, so the config system created afterwards reads this copy.
		try (OutputStream out = context.openFileOutput("config.json", Context.MODE_PRIVATE)) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		reset(context);
		SystemManager.getInstance().getConfigSystem().onCreate(context);
	}

	/** The shipped sample config with its host and urls moved to base (e.g. a TestServer url). */
	public static String sampleConfig(Context context, String base) throws Exception {
		try (java.io.InputStream in = context.getAssets().open("config.json")) {
			// Every occurrence of the sample's base url is replaced. base should have no trailing
			// slash, e.g. server.url().
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("http://localhost:8708", base);
		}
	}
}
