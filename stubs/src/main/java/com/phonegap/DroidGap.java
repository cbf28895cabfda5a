package com.phonegap;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for PhoneGap's DroidGap (no registry serves the library): an activity that shows the
 * page it is told to load in a WebView.
 */
public class DroidGap extends Activity {

	private WebView appView;

	public void loadUrl(String url) {
		if (appView == null) {
			appView = new WebView(this);
			appView.getSettings().setJavaScriptEnabled(true);
			setContentView(appView);
		}
		appView.loadUrl(url);
	}
}
