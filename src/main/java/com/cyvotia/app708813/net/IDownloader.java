package com.cyvotia.app708813.net;

import android.content.Context;

import com.cyvotia.app708813.event.ICallback;

import java.io.OutputStream;

/**
 * Fetches the body behind a url into a stream and tells the outcome as a cache.Result code.
 */
public interface IDownloader {

	/**
	 * Called before the first get, and may set up what get needs.
	 */
	void init(Context context);

	void destroy(Context context);

	/**
	 * Writes the body at url into out and returns a Result code; the callback, when given, hears
	 * progress through onMessage.
	 */
	int get(String url, OutputStream out, ICallback<?> callback);
}
