package com.millennialmedia.android;

import android.app.Activity;
import android.view.View;

import java.util.Hashtable;

/**
 * Stand-in for Millennial Media's MMAdView (no registry serves the library): a plain view; the
 * stand-in reaches no ad network, so callForAd has nothing to fetch.
 */
public class MMAdView extends View {

	public MMAdView(Activity context, String appId, String adType, int refreshInterval, Hashtable<String, String> metaData) {
		super(context);
	}

	public void callForAd() {
	}
}
