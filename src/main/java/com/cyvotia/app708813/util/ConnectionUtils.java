package com.cyvotia.app708813.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.GeneralSecurityException;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;

/**
 * Network state checks and HTTP helpers.
 */
public final class ConnectionUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * True for a 2xx status.
	 */
	public static boolean verifyRawResponseSuccess(int statusCode) {
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * A client that trusts every server certificate and host name, for configs that allow
	 * untrusted SSL.
	 */
	public static HttpClient createHttpClientThatAcceptsAnySslCertificate() {
		try {
			return HttpClients.custom()
					.setSSLContext(SSLContexts.custom().loadTrustMaterial(null, (chain, authType) -> true).build())
					.setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE)
					.build();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
