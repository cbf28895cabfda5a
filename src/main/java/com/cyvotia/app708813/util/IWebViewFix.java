/*
 * Strategy for adjusting a WebView, chosen by WebViewFixer according to platform version.
 */
package com.cyvotia.app708813.util;

import android.webkit.WebView;

public interface IWebViewFix {
	
	public void fix(WebView view);

}
