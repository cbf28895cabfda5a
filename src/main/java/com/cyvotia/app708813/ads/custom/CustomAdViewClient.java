/*
 * Turns an ad page's load into a single success-or-failure callback and sends link navigations out
 * of the WebView to an external viewer. The isBasicDataLoaded flag is shared by both outcome
 * handlers, so whichever of finish or error arrives first is the only one reported.
 */
package com.cyvotia.app708813.ads.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app708813.ads.IAdUpdateCallback;

public class CustomAdViewClient extends WebViewClient
{
	/**
	 * Set by the first finish or error, after which later loads on this client report nothing.
	 * Reporting another update takes a new client, and the factories create one per trigger.
	 */
	boolean isBasicDataLoaded = false;

	private final IAdUpdateCallback callback;
	private final Context activityContext;

	public CustomAdViewClient(IAdUpdateCallback callback,
			Context activityContext)
	{
		this.callback = callback;
		this.activityContext = activityContext;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Each link navigation is handed to the system as an ACTION_VIEW intent. Returning true
		// stops the WebView from loading that URL itself.
		Intent intentToPass = new Intent(Intent.ACTION_VIEW, Uri
				.parse(url));
		intentToPass.addCategory(Intent.CATEGORY_BROWSABLE);
		// Clearing the component leaves the choice of app to intent resolution.
		intentToPass.setComponent(null);
		this.activityContext.startActivity(intentToPass);
		// the click was handled
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		if (!isBasicDataLoaded)
		{
			isBasicDataLoaded = true;
			callback.onAdUpdateSucceeded();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl)
	{
		if (!isBasicDataLoaded)
		{
			isBasicDataLoaded = true;
			// The WebView's error code and description are passed through unchanged as the
			// platform code and text.
			callback.onAdUpdateFailed(errorCode, description);
		}
	}
}
