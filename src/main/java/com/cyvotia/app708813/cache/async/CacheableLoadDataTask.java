/*
 * Bundles the cacheable to load, the callback to notify and the Context to load with into one
 * queue item, which AsyncCacheableLoadTask reads through the getters.
 */
package com.cyvotia.app708813.cache.async;

import android.content.Context;

import com.cyvotia.app708813.event.ICallback;

public class CacheableLoadDataTask<T extends IAsyncCacheable<K>,C extends ICallback<T>,K extends Comparable<K>> {
	private C callback;
	private T cacheable;
	private Context context;	
	
	public CacheableLoadDataTask(T cacheable,C callback,Context context) {
		this();
		this.callback = callback;
		this.cacheable = cacheable;
		this.context = context;
	}

	/**
	 * Leaves all three fields null; the setters must fill them before a load task uses the item.
	 */
	public CacheableLoadDataTask() {
	}

	public C getCallback() {
		return callback;
	}

	public void setCallback(C callback) {
		this.callback = callback;
	}

	public T getCacheable() {
		return cacheable;
	}

	public void setCacheable(T cacheable) {
		this.cacheable = cacheable;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
