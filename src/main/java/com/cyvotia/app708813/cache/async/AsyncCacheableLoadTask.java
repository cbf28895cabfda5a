/*
 * Runs one queued load: loadData executes on the AsyncTask worker thread, its result is stored on
 * the cacheable and reported there through the immediate callback, then again on the UI thread in
 * onPostExecute.
 */
package com.cyvotia.app708813.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>,K extends Comparable<K>,C extends ICallback<T>> extends AsyncTask<CacheableLoadDataTask<T,C,K>, Integer, Integer> {

	private CacheableLoadDataTask<T,C,K> ref;
	@Override
	protected Integer doInBackground(CacheableLoadDataTask<T,C,K>... params) {
		// Returned unchanged when loadData or the immediate callback throws.
		Integer integer = Result.RESULT_FAIL_UNKNOWN;
		try {
			ref = params[0];
			int result = ref.getCacheable().loadData(ref.getContext(),ref.getCallback());
			ref.getCacheable().setLastResult(result);
			if (ref.getCallback() != null) {
				ref.getCallback().onCompleteImmediate(ref.getCacheable(), result);
			}
			integer = result;
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		return integer;
	}
	
	/**
	 * AsyncTask skips this when the task was cancelled, so a cancelled load gets no onCompleteUI.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		if (ref != null && ref.getCallback() != null) {
			ref.getCallback().onCompleteUI(ref.getCacheable(), result);
		}
	}
}
