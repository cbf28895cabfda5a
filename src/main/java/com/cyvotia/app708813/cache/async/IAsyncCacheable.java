/*
 * Extends a cacheable with an asynchronous load, a stored last result code and an attempt counter
 * that AsyncTTLCache uses to limit retries.
 */
package com.cyvotia.app708813.cache.async;

import android.content.Context;

import com.cyvotia.app708813.cache.ICacheable;
import com.cyvotia.app708813.event.ICallback;

public interface IAsyncCacheable<K extends Comparable<K>> extends ICacheable<K> {

	abstract int getAttempts();
	abstract void incrementAttempts();
	
	abstract <T> int loadData(Context context,ICallback<T> callback);
	abstract boolean isDataLoaded(Context context);
	abstract void setLastResult(int lastResult);
	abstract int getLastResult();

}
