/*
 * Moves a web view onto a software layer instead of hardware rendering.
 */
package com.cyvotia.app708813.util;

import android.view.View;
import android.webkit.WebView;

public class Api11WebViewFix implements IWebViewFix {

	@Override
	public void fix(WebView view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

}
