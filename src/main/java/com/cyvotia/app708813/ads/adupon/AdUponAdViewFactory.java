/*
 * Builds JavaScript-enabled WebViews and fills them with an ad whose address comes from
 * AdUponUrlBuilder. triggerAdUpdate builds the URL from the view's context and, when a callback is
 * given, installs a CustomAdViewClient to report the outcome. It then either wraps the URL in a
 * script tag inside an inline page or loads it directly, depending on the app config's display
 * type. That display-type test matches the one in AdUponUrlBuilder, so the URL path and the way it
 * is loaded are chosen together.
 */
package com.cyvotia.app708813.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.ads.IAdUpdateCallback;
import com.cyvotia.app708813.ads.IAdViewFactory;
import com.cyvotia.app708813.ads.custom.CustomAdViewClient;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.WebViewFixer;
import com.socialize.util.StringUtils;

import java.security.InvalidParameterException;

public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView>
{

    /**
     * One builder is reused for every update; it keeps no fields of its own.
     */
    private final AdUponUrlBuilder builder = new AdUponUrlBuilder();

    /**
     * Holds the URL built by the latest triggerAdUpdate call; each call overwrites it, and it
     * becomes null when that call got a null view.
     */
    String url = null;

    public AdUponAdViewFactory()
    {
    }

    // ///////////////////////////////////////////////////
    // IAdViewFactory implementation
    // ///////////////////////////////////////////////////

    public WebView createAdView(final Activity parentActivity, final View parentView)
    {
        // A null activity is rejected with InvalidParameterException before any view is built.
        if (parentActivity == null)
        {
            throw new InvalidParameterException();
        }

        WebView adView = new WebView(parentActivity);
        WebViewFixer.fix(adView);

        // Scripts must run, since the inline page in triggerAdUpdate fetches the ad through a
        // script tag.
        adView.getSettings().setJavaScriptEnabled(true);

        return adView;
    }

    public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback)
    {
        // /////////////////////////////////////////////////////////////
        // Generate URL
        // /////////////////////////////////////////////////////////////
        url = adView != null ? builder.buildUrl(adView.getContext()) : null;

        // /////////////////////////////////////////////////////////////
        // Update if possible
        // /////////////////////////////////////////////////////////////
        if (adView != null && url != null)
        {
            if (LogSystem.getLogger().isDebugEnabled())
            {
                LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
            }

            // Only emit finish message once
            if (callback != null)
            {
                // The client's context is the view's own, which is the activity passed to
                // createAdView. With a null callback, no client is set and the view keeps whatever
                // client it already had.
                WebViewClient client = new CustomAdViewClient(callback, adView.getContext());

                adView.setWebViewClient(client);
            }

            String adUponDisplayType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdUponDisplayType();
            
            // A null, empty or "JS" setting (any case) selects the script wrapper, and any other
            // value loads the URL as a page. This test must agree with the one in
            // AdUponUrlBuilder, which picks the matching path segment.
            if (StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS"))
            {
            	// The wrapper page zeroes margin and padding and centres whatever the script
            	// writes.
            	adView.loadDataWithBaseURL("", "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\"" + url + "\"></script></div></body></html>", "text/html", "utf-8", null);
            }
            else
            {
                adView.loadUrl(url);
            }
        }
    }

    @Override
    public boolean isSupported()
    {

        return true;
    }
}
