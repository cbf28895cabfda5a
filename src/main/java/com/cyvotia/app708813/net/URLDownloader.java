/*
 * Fetches a url through URLConnection with the shared connect and read timeouts. It checks the
 * HTTP status only when the connection is an HttpURLConnection, then applies the size limit and
 * copies the body. Failures become Result codes through the base class helpers. On every path
 * after the network check, the input stream is closed and an HTTP connection is disconnected.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads through java.net.URLConnection, so any scheme the platform opens works.
 */
public class URLDownloader extends AbstractDownloader {

	public URLDownloader(Context context) {
		super(context);
	}

	public int get(String url, OutputStream out, ICallback<?> callback) {
		if (!ConnectionUtils.isNetworkAvailable(context)) {
			return Result.RESULT_FAIL_NO_CONNECTION;
		}
		URLConnection connection = null;
		InputStream in = null;
		try {
			// A malformed url throws MalformedURLException here, which is mapped to an invalid-url
			// result.
			connection = new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			message(callback, R.string.net_connecting);
			connection.connect();
			if (connection instanceof HttpURLConnection) {
				int status = ((HttpURLConnection) connection).getResponseCode();
				if (!ConnectionUtils.verifyRawResponseSuccess(status)) {
					return getResultForStatus(status);
				}
			}
			// An unknown length is reported as -1, which isTooLarge never rejects; copy then
			// enforces the limit while reading.
			if (isTooLarge(connection.getContentLengthLong())) {
				return Result.RESULT_FAIL_DATA_TOO_LARGE;
			}
			message(callback, R.string.net_downloading);
			in = connection.getInputStream();
			return copy(in, out) ? Result.RESULT_SUCCESS : Result.RESULT_FAIL_DATA_TOO_LARGE;
		} catch (Exception e) {
			ErrorHandler.handleWarning("Download failed " + url, e);
			return getResultForException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
			}
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}
}
