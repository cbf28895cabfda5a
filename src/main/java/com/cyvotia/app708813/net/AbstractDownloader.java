package com.cyvotia.app708813.net;

import android.content.Context;

import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.event.ICallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Shared part of the downloaders: the size limit, progress messages, copying the body and
 * mapping failures to Result codes.
 */
public abstract class AbstractDownloader implements IDownloader {
	/**
	 * Shared by both downloaders: 30 s to connect and 60 s without data while reading.
	 */
	protected static final int CONNECT_TIMEOUT_MS = 30000;
	protected static final int READ_TIMEOUT_MS = 60000;

	protected Context context;
	/**
	 * Zero or less means no limit.
	 */
	private long maxDataSizeBytes = -1;

	public AbstractDownloader(Context context) {
		this.context = context;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void destroy(Context context) {
	}

	protected final void message(ICallback<?> callback, int stringId) {
		if (callback != null) {
			callback.onMessage(context.getString(stringId));
		}
	}

	protected final boolean isTooLarge(long length) {
		// An unknown length of -1 never passes, and a limit of zero or less lets everything
		// through.
		return maxDataSizeBytes > 0 && length > maxDataSizeBytes;
	}

	/**
	 * Copies the body to out; returns false as soon as it passes the size limit.
	 */
	protected final boolean copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		long total = 0;
		int read;
		while ((read = in.read(buffer)) != -1) {
			// Checked on every chunk, so a body without a declared length is still capped; bytes
			// from earlier chunks are already in out when this returns false.
			total += read;
			if (isTooLarge(total)) {
				return false;
			}
			out.write(buffer, 0, read);
		}
		out.flush();
		return true;
	}

	protected static int getResultForStatus(int status) {
		if (status == 404 || status == 410) {
			return Result.RESULT_FAIL_NOT_FOUND;
		} else if (status == 408 || status == 504) {
			return Result.RESULT_FAIL_TIMEOUT;
		}
		return Result.RESULT_FAIL_IO_ERROR;
	}

	protected static int getResultForException(Exception e) {
		// The order matters: the timeout, URL and host exceptions are all IOExceptions too, so the
		// general IOException test must come last.
		if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
			return Result.RESULT_FAIL_TIMEOUT;
		} else if (e instanceof MalformedURLException || e instanceof URISyntaxException
				|| e instanceof IllegalArgumentException || e instanceof ClientProtocolException
				// HttpClient 4.0's answer to a scheme it has not registered
				|| e instanceof IllegalStateException) {
			return Result.RESULT_FAIL_INVALID_URL;
		} else if (e instanceof UnknownHostException) {
			// Mostly a network without internet access behind it.
			return Result.RESULT_FAIL_NO_CONNECTION;
		} else if (e instanceof IOException) {
			return Result.RESULT_FAIL_IO_ERROR;
		}
		return Result.RESULT_FAIL_UNKNOWN;
	}

	public final long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
		this.maxDataSizeBytes = maxDataSizeBytes;
	}
}
