package com.cyvotia.app708813.util;

import android.webkit.WebView;

/**
 * No-op for API levels below 11, where layer types do not exist.
 */
public class Api7WebViewFix implements IWebViewFix {

	@Override
	public void fix(WebView view) {
		// do nothing for old devices
	}

}
