/*
 * Chooses once, at class load, the software-layer fix on Honeycomb and later or a no-op on earlier
 * versions. It then applies that fix to each web view passed in.
 */
package com.cyvotia.app708813.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {

	static IWebViewFix fixer;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fixer = new Api11WebViewFix();
		} else {
			fixer = new Api7WebViewFix();
		}
	}

	/**
	 * fix webview
	 * 
	 * @param webView the webview
	 */
	public static void fix(WebView webView) {
		fixer.fix(webView);
	}
}
