/*
 * Static helpers that read the device's network state and sort HTTP status codes, plus a factory
 * for an Apache HttpClient whose https scheme is served by a custom socket factory. The
 * downloaders call isNetworkAvailable before each request. They and the message task judge
 * responses with verifyRawResponseSuccess.
 */
package com.cyvotia.app708813.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Network state checks and HTTP helpers.
 */
public final class ConnectionUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the absence of an active network both count as no
		// network. A network that exists but is not yet connected also gives false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAirplaneModeOn(Context context) {
		// A missing setting reads as 0, which means off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * True for a 2xx status.
	 */
	public static boolean verifyRawResponseSuccess(int statusCode) {
		// For example, 200 and 204 give true, while 199, 301 and 404 give false.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * A client that trusts every server certificate and host name, for configs that allow
	 * untrusted SSL.
	 */
	public static HttpClient createHttpClientThatAcceptsAnySslCertificate() {
		try {
			final SSLContext trustAll = SSLContext.getInstance("TLS");
			trustAll.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			// The platform's SSLSocketFactory, handing out sockets of the trust-all context.
			SSLSocketFactory sslFactory = new SSLSocketFactory(trustStore) {
				@Override
				public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
					return trustAll.getSocketFactory().createSocket(socket, host, port, autoClose);
				}

				@Override
				public Socket createSocket() throws IOException {
					return trustAll.getSocketFactory().createSocket();
				}
			};
			sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

			// Plain http keeps the standard socket factory on port 80; only https on port 443 goes
			// through the custom factory.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sslFactory, 443));
			HttpParams params = new BasicHttpParams();
			return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			// Any failure while setting up the SSL context or the key store is rethrown unchecked,
			// so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
