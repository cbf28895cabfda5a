package com.cyvotia.app708813.cache;

import android.content.Context;

/**
 * An object stored in a cache under a comparable key, notified as it moves in and out of the
 * cache.
 */
public interface ICacheable<K extends Comparable<K>> {

	/**
	 * Called to inform the object its key has been assigned.
	 * @param context
	 * @return
	 */
	abstract boolean onPut(Context context, K key);
	
	/**
	 * Called to inform the object that its key has entered the cache
	 * and it is safe to perform cache queries to get a reference
	 * to this object
	 * @param context
	 * @return
	 */
	abstract boolean onGet(Context context);
	
	/**
	 * Called to inform the object that its key has been removed from
	 * the cache and is eligible for garbage collection
	 */
	abstract boolean onRemove(Context context, boolean forceImmediate);
	
	/**
	 * Should return the key which uniquely identifies this cacheable
	 * @return
	 */
	abstract K getKey();

	/**
	 * Our estimate of the memory this loaded item is consuming,
	 * in bytes
	 * @return
	 */
	abstract long getSizeInBytes(Context context);
}
