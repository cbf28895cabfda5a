/*
 * A TTL cache whose get reports through a callback instead of returning: cached entries with
 * loaded data are answered at once, others are loaded one at a time on a background queue started
 * by init and stopped by destroy. Failed entries are retried until their attempt count passes
 * maxAttempts.
 */
package com.cyvotia.app708813.cache.async;

import android.content.Context;

import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.cache.TTLCache;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.systems.LogSystem;

public class AsyncTTLCache<K extends Comparable<K>,E extends IAsyncCacheable<K>> extends TTLCache<K,E> {
	private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
	/**
	 * Zero or below removes the retry limit.
	 */
	private int maxAttempts = 5;
	
	public AsyncTTLCache(Context context, int initialCapacity,int maxCapacity) {
		super(context, initialCapacity,maxCapacity);
	}

	public AsyncTTLCache(Context context, int initialCapacity) {
		super(context, initialCapacity);
	}

	public AsyncTTLCache(Context context) {
		super(context);
	}
	
	@Override
	public void destroy(Context context) {
		super.destroy(context);
		if (queue != null) {
			queue.stop();
		}
	}
	
	@Override
	public void init(Context context) {
		super.init(context);
		queue = new CacheableLoadDataTaskQueue<E,ICallback<E>,K>();
		queue.start();
	}

	public final void cancelLast() {
		if (queue != null) {
			queue.cancelLast();
		}
	}
	
	/**
	 * Requires init first, since the queue is created there, and a non-null callback. A missing
	 * key reports RESULT_FAIL_NOT_FOUND with a null object on the calling thread.
	 */
	public void get(K key, ICallback<E> callback) {
		E object = super.get(key);
		if (object != null) {
			int lastResult = object.getLastResult();
			boolean okToGo = ignoreLastResult();
			
			if (!okToGo) {
				okToGo = ((object.getLastResult() & Result.MASK) == Result.SUCCESS) ? true : false;
				if (!okToGo) {
					// With maxAttempts 5, an entry that failed with 5 attempts is loaded again and
					// goes to 6; at 6 the last failure code is returned without loading.
					if (maxAttempts > 0 && object.getAttempts() > maxAttempts) {
						okToGo = false;
						LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
					} else {
						okToGo = true;
					}
				}				
			}
			
			if (okToGo) {
				//Blocking check on the calling thread whether the data is already loaded
				if (object.isDataLoaded(context)) {
					callback.onCompleteImmediate(object,Result.RESULT_SUCCESS_CACHE);
					callback.onCompleteUI(object,Result.RESULT_SUCCESS_CACHE);
				} else {
					//The data is not loaded, so we manually increment the attempt and
					//put onto the queue
					object.incrementAttempts();
					
					// The runner thread can end, so a dead queue is restarted before enqueueing;
					// start also stops any old runner.
					if (queue.isDead()) {
						LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					
					queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>,K>(object, callback,context));
				}
			} else {
				callback.onCompleteImmediate(object, lastResult);
				callback.onCompleteUI(object, lastResult);
			}
		} else {
			callback.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
			callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
		}
	}
	
	/**
	 * Should return true if we wish to ignore the last result stored in the element
	 * and get a new instance (ie no caching)
	 * @return
	 */
	protected boolean ignoreLastResult() {
		return false;
	}

	public final int getMaxAttempts() {
		return maxAttempts;
	}

	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
}
