/*
 * Tests TTLCache with two ICacheable fakes. Item records the onPut and onRemove calls so tests can
 * tell expiry from eviction. Note is an AbstractPersistable whose map survives a DiskCacheStore
 * save and restore. The tests cover TTL removal by the background reaper with pause and resume,
 * eviction by reap() in least-recently-used order past a count or byte limit, and restoring
 * entries whose map is empty or holds an empty value.
 */
package com.cyvotia.app708813.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cyvotia.app708813.TestApp;
import com.cyvotia.app708813.cache.store.AbstractPersistable;
import com.cyvotia.app708813.cache.store.DiskCacheStore;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TTLCacheTest {
	private Context context;

	/** Records what the cache tells it. */
	static final class Item implements ICacheable<String> {
		final String key;
		final long size;
		boolean put;
		/**
		 * Boxed so it stays null until onRemove runs, separating "never removed" from removal with
		 * expired true or false.
		 */
		Boolean removedExpired;

		Item(String key, long size) {
			this.key = key;
			this.size = size;
		}

		public boolean onPut(Context context, String key) {
			put = true;
			return true;
		}

		public boolean onGet(Context context) {
			return true;
		}

		public boolean onRemove(Context context, boolean expired) {
			removedExpired = expired;
			return true;
		}

		public String getKey() {
			return key;
		}

		public long getSizeInBytes(Context context) {
			return size;
		}
	}

	/** A stored entry: its serialized map is its data, its key the "key" value or "none". */
	public static final class Note extends AbstractPersistable implements ICacheable<String> {
		public final Map<String, String> data = new HashMap<String, String>();

		public Map<String, String> serialize(Context context) {
			return data;
		}

		public void deserialize(Context context, Map<String, String> data) {
			this.data.putAll(data);
		}

		public boolean onPut(Context context, String key) {
			return true;
		}

		public boolean onGet(Context context) {
			return true;
		}

		public boolean onRemove(Context context, boolean expired) {
			return true;
		}

		public String getKey() {
			// A Note with no "key" value reports "none", the key the empty note is stored under.
			return data.containsKey("key") ? data.get("key") : "none";
		}

		public long getSizeInBytes(Context context) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestApp.reset(context);
	}

	@Test
	public void reaperRemovesExpiredEntriesAndStopsWhenPaused() throws Exception {
		TTLCache<String, Item> cache = new TTLCache<String, Item>(context, 4, 10);
		cache.init(context);
		// Entries put without their own TTL get -1, and "lasting" is expected to outlive the
		// reaper.
		cache.setDefaultTTL(-1);
		Item lasting = new Item("lasting", 1);
		Item shortLived = new Item("short", 1);
		cache.put("lasting", lasting);
		// A TTL short enough to have passed by the time the cache resumes; onPut must have been
		// called.
		cache.put("short", shortLived, 100);
		assertTrue(shortLived.put);

		cache.pause();
		// With a 20 cycle during a 300 ms sleep the reaper would run many times, so the unchanged
		// key set shows that a paused cache does not reap.
		cache.setReapCycle(20);
		Thread.sleep(300);
		assertEquals(new HashSet<String>(Arrays.asList("lasting", "short")), cache.keySet());

		cache.resume();
		// Polls for up to 5 s instead of sleeping a fixed time, because the reaper runs on its own
		// schedule.
		long end = System.currentTimeMillis() + 5000;
		while (cache.keySet().contains("short") && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(new HashSet<String>(Arrays.asList("lasting")), cache.keySet());
		assertEquals(Boolean.TRUE, shortLived.removedExpired);
		assertNull(lasting.removedExpired);
		cache.destroy(context);
		// destroy empties the cache without treating entries as expired
		assertEquals(Boolean.FALSE, lasting.removedExpired);
	}

	@Test
	public void reapEvictsLeastRecentlyUsedPastCountAndBytes() {
		TTLCache<String, Item> cache = new TTLCache<String, Item>(context, 4, 3);
		Item a = new Item("a", 10), b = new Item("b", 10), c = new Item("c", 10), d = new Item("d", 10);
		cache.put("a", a);
		cache.put("b", b);
		cache.put("c", c);
		cache.put("d", d);
		// Reading "a" makes "b" the least recently used entry.
		cache.get("a");
		// Four entries against a count limit of 3 means one eviction, "b", reported with expired
		// false.
		assertEquals(1, cache.reap());
		assertEquals(Boolean.FALSE, b.removedExpired);
		assertEquals(new HashSet<String>(Arrays.asList("a", "c", "d")), cache.keySet());

		// At 10 bytes each, three entries hold 30 bytes, and a 15-byte limit leaves room for one,
		// so "c" and "d" go.
		cache.setMaxCapacityBytes(15);
		assertEquals(2, cache.reap());
		// "a" was used last, so it stays
		assertEquals(new HashSet<String>(Arrays.asList("a")), cache.keySet());
		assertEquals(Boolean.FALSE, c.removedExpired);
		assertEquals(Boolean.FALSE, d.removedExpired);
	}

	@Test
	public void storeRestoresEntriesWithAnEmptyValueOrNoData() throws Exception {
		DiskCacheStore<String, Note, TTLCache<String, Note>> store =
				new DiskCacheStore<String, Note, TTLCache<String, Note>>("notes.cache") {
			public File getStorePath(Context context) {
				return context.getCacheDir();
			}
		};
		// Built without the count argument the other tests pass.
		TTLCache<String, Note> cache = new TTLCache<String, Note>(context, 4);
		Note titled = new Note();
		titled.data.put("key", "a");
		titled.data.put("title", "");
		cache.put("a", titled);
		// serializes to an empty map
		cache.put("none", new Note());
		// Saving and then restoring into the same cache must give back both keys, the empty
		// "title" value as "", and the note whose map is empty.
		store.save(context, cache);

		store.restore(context, cache);
		assertEquals(new HashSet<String>(Arrays.asList("a", "none")), cache.keySet());
		assertEquals("", cache.get("a").data.get("title"));
		// save writes the cache file under getStorePath, which here is the app cache directory.
		assertTrue(store.getCacheFile(context).exists());
	}
}
