/*
 * Runs the primary downloader into an in-memory buffer and copies that buffer to the caller's
 * stream only on success. On any other result it hands the same url, stream and callback to the
 * fallback and returns the fallback's result as is. init and destroy are forwarded to both
 * downloaders, primary first.
 */
package com.cyvotia.app708813.net;

import android.content.Context;

import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.systems.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tries the primary downloader and, when it fails, the fallback. The primary writes into a
 * buffer first, so a half download never reaches the caller's stream.
 */
public class FallbackDownloader implements IDownloader {
	private IDownloader primary;
	private IDownloader fallback;

	public FallbackDownloader(IDownloader primary, IDownloader fallback) {
		this.primary = primary;
		this.fallback = fallback;
	}

	public void init(Context context) {
		primary.init(context);
		fallback.init(context);
	}

	public void destroy(Context context) {
		primary.destroy(context);
		fallback.destroy(context);
	}

	public int get(String url, OutputStream out, ICallback<?> callback) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int result = primary.get(url, buffer, callback);
		// Bits outside Result.MASK are ignored in this test, so only the masked part has to equal
		// SUCCESS.
		if ((result & Result.MASK) == Result.SUCCESS) {
			try {
				// If copying the buffered body out fails, the result becomes an IO error and the
				// fallback is not tried.
				buffer.writeTo(out);
			} catch (IOException e) {
				ErrorHandler.handleException(e);
				result = Result.RESULT_FAIL_IO_ERROR;
			}
			return result;
		}
		LogSystem.getLogger().info("Download of [" + url + "] failed with [" + Result.decode(result) + "], trying fallback");
		// Whatever the failed primary wrote stays in the discarded buffer, while the fallback
		// writes straight into out.
		return fallback.get(url, out, callback);
	}
}
