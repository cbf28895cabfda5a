/*
 * Wraps the MMAdView library view. createAdView gathers settings into a MillennialExtras through
 * getExtras and passes the app ID, ad type, refresh interval and metadata to the view's
 * constructor. The settings come from system config (ad type, raw height), app config (the ad tag)
 * and the device's screen width. triggerAdUpdate asks the view for an ad and reports success right
 * away. The factory is offered only below API 16.
 */
package com.cyvotia.app708813.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.ads.IAdUpdateCallback;
import com.cyvotia.app708813.ads.IAdViewFactory;
import com.cyvotia.app708813.config.SystemConfig;
import com.cyvotia.app708813.util.DisplayUtils;
import com.cyvotia.app708813.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements
		IAdViewFactory<MillennialExtras, MMAdView>
{
	public MillennialAdViewFactory()
	{
	}

	// ///////////////////////////////////////////////////
	// IAdViewFactory implementation
	// ///////////////////////////////////////////////////

	public MMAdView createAdView(final Activity parentActivity,
			final View parentView)
	{
		MillennialExtras extras = getExtras();

		MMAdView adview = new MMAdView(parentActivity, extras.getAppId(),
				extras.getAdType(), extras.getRefreshInterval(), extras
						.getMetaData());

		// The parent view is used only here, to pick the new view's ID.
		adview.setId(UIUtils.getNextViewId(parentView));

		return adview;
	}

	private MillennialExtras getExtras()
	{
		MillennialExtras extras = new MillennialExtras();

		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem()
				.getSysConfig();

		// The second arguments are the fallbacks given to the config lookups: ad type
		// "MMBannerAdBottom" and raw height 53.
		String type = sysConfig.getStringProperty("ads.millennial.type",
				"MMBannerAdBottom");

		int height = sysConfig.getIntProperty("ads.raw.height", 53);

		String adTag = SystemManager.getInstance().getConfigSystem()
				.getAppConfig().getAdTag();

		// The app config's ad tag serves as the library's app ID.
		extras.setAppId(adTag);
		extras.setAdType(type);
		extras.setTestMode(true);

		// Sizes are passed as strings. Width is the full screen width in pixels and height is the
		// configured raw height, both run through DisplayUtils.getDIP, so the default height
		// becomes getDIP(53).
		Hashtable<String, String> metaData = new Hashtable<String, String>();

		// Updates the meta data to work with ads
		metaData.put(
				"width",
				String.valueOf(DisplayUtils.getDIP(SystemManager.getInstance()
						.getDeviceSystem().getDisplayMetrics().widthPixels)));

		metaData.put("height", String.valueOf(DisplayUtils.getDIP(height)));

		extras.setMetaData(metaData);

		return extras;
	}

	public void triggerAdUpdate(MMAdView adView, IAdUpdateCallback callback)
	{
		adView.callForAd();

		// TODO: add proper callbacks
		if (callback != null)
		{
			callback.onAdUpdateSucceeded();
		}
	}

	public boolean isSupported()
	{
		// True on API levels below JELLY_BEAN (16), false on 16 and above.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN);
	}
}
