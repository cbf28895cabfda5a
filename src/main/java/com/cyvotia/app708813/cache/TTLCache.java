package com.cyvotia.app708813.cache;

import android.content.Context;

import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.systems.LogSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * In-memory cache whose entries live for a time to live. A reaper thread runs every reap cycle,
 * removes expired entries (onRemove with true) and evicts the least recently used ones past the
 * entry count or byte limit (onRemove with false). Zero or less turns a TTL, cycle or limit off.
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {
	protected Context context;
	/**
	 * Access ordered, so iteration starts with the least recently used entry.
	 */
	private final LinkedHashMap<K, Entry<E>> entries;
	private int maxCapacity;
	private long maxCapacityBytes = -1;
	private long defaultTTL = -1;
	private long reapCycle = -1;
	private ICacheableFactory<K, E> objectFactory;
	/**
	 * True between init and destroy; pause stops the reaper without clearing it.
	 */
	private boolean started = false;
	private boolean paused = false;
	private Timer reaper;

	/**
	 * An object together with its absolute expiry time, which is fixed when the entry is put.
	 */
	private static final class Entry<E> {
		final E object;
		/**
		 * Zero or less: the entry never expires.
		 */
		final long expires;

		Entry(E object, long ttl) {
			this.object = object;
			// For example, ttl 60000 put at time t expires at t + 60000. A ttl of zero or less
			// gives -1, which never expires.
			this.expires = ttl > 0 ? System.currentTimeMillis() + ttl : -1;
		}

		boolean isExpired(long now) {
			return expires > 0 && now >= expires;
		}
	}

	public TTLCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.maxCapacity = maxCapacity;
		// The true flag selects access order, so a get moves an entry to the newest end. The
		// capacity is at least 1.
		this.entries = new LinkedHashMap<K, Entry<E>>(Math.max(initialCapacity, 1), 0.75f, true);
	}

	public TTLCache(Context context, int initialCapacity) {
		this(context, initialCapacity, -1);
	}

	public TTLCache(Context context) {
		this(context, 16);
	}

	/**
	 * Starts the reaper.
	 */
	public synchronized void init(Context context) {
		this.context = context;
		started = true;
		schedule();
	}

	/**
	 * Stops the reaper and removes every entry, leaving their files in place.
	 */
	public synchronized void destroy(Context context) {
		started = false;
		cancel();
		clear();
	}

	public synchronized void pause() {
		paused = true;
		cancel();
	}

	public synchronized void resume() {
		paused = false;
		schedule();
	}

	/**
	 * Returns the entry for the key; a missing one is created through the object factory and put,
	 * or null comes back when no factory is set.
	 */
	public synchronized E get(K key) {
		Entry<E> entry = entries.get(key);
		E object;
		if (entry != null) {
			object = entry.object;
		} else if (objectFactory != null) {
			object = objectFactory.create(key);
			// A created object gets the default TTL. put takes the same lock again, which Java
			// allows.
			put(key, object);
		} else {
			return null;
		}
		// onGet runs for every returned object, including a just-created one after its onPut.
		object.onGet(context);
		return object;
	}

	/**
	 * Puts with the default TTL.
	 */
	public boolean put(K key, E object) {
		return put(key, object, defaultTTL);
	}

	/**
	 * Returns what the object's onPut reports. A different object under the same key is removed
	 * first.
	 */
	public synchronized boolean put(K key, E object, long ttl) {
		Entry<E> old = entries.put(key, new Entry<E>(object, ttl));
		// Putting the same object again only renews its expiry. It gets no onRemove, but onPut
		// runs again.
		if (old != null && old.object != object) {
			old.object.onRemove(context, false);
		}
		return object.onPut(context, key);
	}

	public synchronized void clear() {
		// The map is copied and emptied first, so no onRemove callback runs while it is being
		// iterated.
		List<Entry<E>> removed = new ArrayList<Entry<E>>(entries.values());
		entries.clear();
		for (Entry<E> entry : removed) {
			entry.object.onRemove(context, false);
		}
	}

	/**
	 * A copy of the keys, so callers may get entries while going through it.
	 */
	public synchronized Set<K> keySet() {
		return new LinkedHashSet<K>(entries.keySet());
	}

	/**
	 * One reaper pass; returns how many entries it removed.
	 */
	protected synchronized int reap() {
		int cleared = 0;
		long now = System.currentTimeMillis();
		Iterator<Entry<E>> iterator = entries.values().iterator();
		while (iterator.hasNext()) {
			Entry<E> entry = iterator.next();
			if (entry.isExpired(now)) {
				iterator.remove();
				entry.object.onRemove(context, true);
				cleared++;
			}
		}
		long bytes = 0;
		// Sizes are summed only when a byte limit is set.
		if (maxCapacityBytes > 0) {
			for (Entry<E> entry : entries.values()) {
				bytes += entry.object.getSizeInBytes(context);
			}
		}
		iterator = entries.values().iterator();
		// Eviction starts at the least recently used entry and stops once both limits hold. For
		// example, limit 100 with 103 entries removes the three oldest.
		while (iterator.hasNext() && ((maxCapacity > 0 && entries.size() > maxCapacity)
				|| (maxCapacityBytes > 0 && bytes > maxCapacityBytes))) {
			Entry<E> entry = iterator.next();
			if (maxCapacityBytes > 0) {
				bytes -= entry.object.getSizeInBytes(context);
			}
			iterator.remove();
			entry.object.onRemove(context, false);
			cleared++;
		}
		if (cleared > 0) {
			LogSystem.getLogger().debug("Reaped [" + cleared + "] cache entries");
		}
		return cleared;
	}

	private void schedule() {
		cancel();
		if (started && !paused && reapCycle > 0) {
			// A daemon timer: it keeps no process alive, first runs after one cycle and then every
			// cycle.
			reaper = new Timer("TTLCache reaper", true);
			reaper.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						reap();
					} catch (Exception e) {
						// Caught so a failing pass does not end the reaper; an uncaught exception
						// in a TimerTask stops its Timer.
						ErrorHandler.handleException(e);
					}
				}
			}, reapCycle, reapCycle);
		}
	}

	private void cancel() {
		if (reaper != null) {
			reaper.cancel();
			reaper = null;
		}
	}

	/**
	 * Applies only to later puts; stored entries keep their expiry.
	 */
	public final synchronized void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	public final synchronized void setMaxCapacityBytes(long maxCapacityBytes) {
		// Takes effect at the next reap.
		this.maxCapacityBytes = maxCapacityBytes;
	}

	/**
	 * Restarts a running reaper with the new cycle.
	 */
	public final synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		// Reschedules only when the cache is started and not paused; a cycle of zero or less stops
		// the reaper.
		schedule();
	}

	public final synchronized void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}
}
