/*
 * Chooses and drives an ad view factory by the ad type in the app config. doOnCreate registers one
 * factory per supported type and decides once whether ads are enabled. createAdView and
 * triggerAdUpdate look up the factory for the current ad type on every call, and log rather than
 * fail when it is absent or unsupported.
 */
package com.cyvotia.app708813.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.ads.IAdUpdateCallback;
import com.cyvotia.app708813.ads.IAdViewFactory;
import com.cyvotia.app708813.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app708813.ads.custom.CustomAdViewFactory;
import com.cyvotia.app708813.ads.debug.DebugAdViewFactory;
import com.cyvotia.app708813.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app708813.util.ConnectionUtils;
import com.cyvotia.app708813.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdSystem extends BaseSystem {

	/**
	 * Keyed by ad type string, e.g. "millennial" maps to MillennialAdViewFactory; a type with no
	 * entry yields null from getFactory.
	 */
	private final Map<String,IAdViewFactory<?,?>> factories = new TreeMap<String,IAdViewFactory<?,?>>();
	private boolean enabled = true;
	
	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		factories.put("debug", new DebugAdViewFactory());
		factories.put("millennial", new MillennialAdViewFactory());
		factories.put("adupon", new AdUponAdViewFactory());
		factories.put("custom", new CustomAdViewFactory());
		
		boolean sysEnabled = SystemManager.getInstance().getConfigSystem().
				getSysConfig().getBooleanProperty("ads.enabled", true);
		boolean hasAdType = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().
				getAppConfig().getAdType());
		boolean network = ConnectionUtils.isNetworkAvailable(context);
		
		// Ads are enabled only when all three hold: system config allows them (default true), the
		// app config names an ad type, and a network is available. The result stays fixed until
		// the system is destroyed and created again.
		enabled = sysEnabled && hasAdType && network;
		if(!enabled && LogSystem.getLogger().isDebugEnabled()) {
			if(!sysEnabled) {
				LogSystem.getLogger().debug("Ads disabled in system level config");
			}
			if(!hasAdType) {
				LogSystem.getLogger().debug("Ads disabled due to empty ad type");
			}
			if(!network) {
				LogSystem.getLogger().debug("Ads disabled due to network connection loss");
			}
		}
		
		// Returns true even when ads are disabled, so BaseSystem marks the system created and does
		// not rerun these checks.
		return true;
	}
	
	/**
	 * The map stores wildcard types, so this unchecked cast lets callers choose the type
	 * arguments.
	 */
	@SuppressWarnings("unchecked")
	private final <T,V extends View> IAdViewFactory<T,V> getFactory(String adType) {
		return (IAdViewFactory<T,V>)factories.get(adType);
	}

	public void triggerAdUpdate(View adView, IAdUpdateCallback callback) {
		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		IAdViewFactory<Object,View> factory = getFactory(adType);
		if(factory!=null) {
			if(factory.isSupported()) {
				factory.triggerAdUpdate(adView, callback);
			} else {
				LogSystem.getLogger().warn("Ad factory for ad type [" + adType + "] not supported on this platform");
			}
		} else {
			LogSystem.getLogger().warn("No ad factory found for ad type [" + adType + "]");
		}
	}
	
	public View createAdView(Activity parentActivity, View parentView) {
		View view;
		String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
		IAdViewFactory<Object,View> factory = getFactory(adType);
		if(factory!=null && factory.isSupported()) {
			LogSystem.getLogger().info("Creating ad view for " + adType);
			view = factory.createAdView(parentActivity, parentView); 
		} else {
			// An empty placeholder view is returned when no usable factory exists, so callers
			// always get a View.
			view = new View(parentActivity);
		}
		return view;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
}
