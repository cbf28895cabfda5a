/*
 * Fetches a url with an Apache HttpClient GET, reports the connecting and downloading steps
 * through the callback, checks the status and the size limit, and copies the body with the shared
 * copy helper. getClient builds one client with a thread-safe connection manager on first use, and
 * destroy shuts it down. A get after destroy builds a fresh client. Every outcome, exceptions
 * included, is returned as a Result code instead of being thrown.
 */
package com.cyvotia.app708813.net;

import android.content.Context;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.util.ConnectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads with an Apache HttpClient GET; the client lives from init to destroy.
 */
@SuppressWarnings("deprecation")
public class HttpClientDownloader extends AbstractDownloader {
	/**
	 * Null before init and after destroy; it is only read or replaced while holding this object's
	 * lock.
	 */
	private DefaultHttpClient client;

	public HttpClientDownloader(Context context) {
		super(context);
	}

	@Override
	public synchronized void init(Context context) {
		super.init(context);
		getClient();
	}

	@Override
	public synchronized void destroy(Context context) {
		if (client != null) {
			// Shutting down the connection manager closes the pooled connections before the client
			// is dropped.
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	private synchronized DefaultHttpClient getClient() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			// When these timeouts expire, the client throws ConnectTimeoutException or
			// SocketTimeoutException, and getResultForException maps either one to a timeout
			// result.
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT_MS);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// thread safe, so loads on several threads can share the client
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		return client;
	}

	public int get(String url, OutputStream out, ICallback<?> callback) {
		if (!ConnectionUtils.isNetworkAvailable(context)) {
			return Result.RESULT_FAIL_NO_CONNECTION;
		}
		HttpResponse response = null;
		try {
			HttpGet request = new HttpGet(url);
			message(callback, R.string.net_connecting);
			response = getClient().execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (!ConnectionUtils.verifyRawResponseSuccess(status)) {
				// For example, 404 or 410 gives not-found, 408 or 504 gives a timeout, and any
				// other status outside 2xx gives an IO error.
				return getResultForStatus(status);
			}
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				// A response without a body counts as success with nothing written to out.
				return Result.RESULT_SUCCESS;
			}
			// A length of -1 means the server did not say; the copy still counts.
			if (isTooLarge(entity.getContentLength())) {
				return Result.RESULT_FAIL_DATA_TOO_LARGE;
			}
			message(callback, R.string.net_downloading);
			InputStream in = entity.getContent();
			// copy returns false once the running total passes the limit, so a body with no
			// declared length is still capped; bytes already written stay in out.
			return copy(in, out) ? Result.RESULT_SUCCESS : Result.RESULT_FAIL_DATA_TOO_LARGE;
		} catch (Exception e) {
			ErrorHandler.handleWarning("Download failed " + url, e);
			return getResultForException(e);
		} finally {
			// Consuming the entity hands the connection back to the pool, also after the early
			// returns for a bad status or an oversized body.
			if (response != null && response.getEntity() != null) {
				try {
					response.getEntity().consumeContent();
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}
}
