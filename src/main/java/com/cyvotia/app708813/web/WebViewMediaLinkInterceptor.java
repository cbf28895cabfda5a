/*
 * Routes each URL a WebView tries to load to one of four handlers, picked by a scheme prefix
 * checked case-insensitively after trimming. Audio, video and map schemes each have their own
 * handler, and anything else goes to the link handler.
 */
package com.cyvotia.app708813.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMediaLinkInterceptor extends WebViewClient {
	
	private MediaLinkInterceptorHandler audioHandler;
	private MediaLinkInterceptorHandler videoHandler;
	private MediaLinkInterceptorHandler mapHandler;
	private MediaLinkInterceptorHandler linkHandler;


	public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler audioHandler, MediaLinkInterceptorHandler videoHandler, MediaLinkInterceptorHandler mapHandler, MediaLinkInterceptorHandler linkHandler) {
		super();

		this.audioHandler = audioHandler;
		this.videoHandler = videoHandler;
		this.mapHandler = mapHandler;
		this.linkHandler = linkHandler;

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		String testUrl = url.toLowerCase().trim();

		if (testUrl.startsWith("playaudio://")) {
			audioHandler.handleUrl(url);
		}
		else if (testUrl.startsWith("playvideo://")) {
			videoHandler.handleUrl(url);
		}
		else if (testUrl.startsWith("showmap://")) {
			mapHandler.handleUrl(url);
		}
		else {
			linkHandler.handleUrl(url);
		}
		
		// Returning true keeps the WebView from loading any URL itself, ordinary web links
		// included.
		return true; // means we did what we wanted with this url and we did not need to continue with the logic
	}
	
	
	public interface MediaLinkInterceptorHandler {
		void handleUrl(String url);
	}
	
}
