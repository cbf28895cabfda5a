/*
 * Shows a fixed HTML page from the app's assets as the ad. createAdView builds a
 * JavaScript-enabled WebView. triggerAdUpdate attaches a CustomAdViewClient when a callback is
 * given and then loads the page, so the callback fires once the page finishes or fails.
 */
package com.cyvotia.app708813.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app708813.ads.IAdUpdateCallback;
import com.cyvotia.app708813.ads.IAdViewFactory;
import com.cyvotia.app708813.util.WebViewFixer;

import java.security.InvalidParameterException;

public class CustomAdViewFactory implements IAdViewFactory<Object, WebView>
{
	/**
	 * Points into the APK's assets folder, so the page is read from the package, not the network.
	 */
	public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";

	public CustomAdViewFactory()
	{
	}

	public WebView createAdView(final Activity parentActivity,
			final View parentView)
	{
		if (parentActivity == null)
		{
			throw new InvalidParameterException();
		}

		WebView adView = new WebView(parentActivity);

		WebViewFixer.fix(adView);

		adView.getSettings().setJavaScriptEnabled(true);

		return adView;
	}

	public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback)
	{
		// Unlike the view, a null callback is allowed: the page still loads, but nothing is
		// reported.
		if (adView == null)
		{
			throw new InvalidParameterException();
		}

		if (callback != null)
		{
			WebViewClient client = new CustomAdViewClient(callback, adView
					.getContext());

			adView.setWebViewClient(client);
		}

		// Display the custom ad page.
		adView.loadUrl(CUSTOM_AD_URL);
	}

	@Override
	public boolean isSupported()
	{
		return true;
	}
}
