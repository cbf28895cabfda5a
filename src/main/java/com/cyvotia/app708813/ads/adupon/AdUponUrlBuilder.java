/*
 * Assembles the ad request URL as a slash-separated path of fixed, configured and device-derived
 * fields. System config supplies the base address and the network and site IDs. App config
 * supplies the display type, app ID and app name, and the location system can add coordinates.
 * Each call reads fresh values, so the random field and the location differ between calls.
 */
package com.cyvotia.app708813.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.config.AppConfig;
import com.cyvotia.app708813.config.SystemConfig;
import com.cyvotia.app708813.systems.LocationSystem;
import com.socialize.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdUponUrlBuilder
{
	public String buildUrl(Context context)
	{
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		
		StringBuilder builder = new StringBuilder();

		// /////////////////////////////////////////////////////////////
		// Base URL
		// http://adproxy.mobi/mproxy/f/[networkid]/[siteid]/0/...
		// /////////////////////////////////////////////////////////////

		// Applies all static options
		builder.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));

		// Sets up the display type (JavaScript or plain URL)
		String adUponDisplayType = appConfig.getAdUponDisplayType();
		// Same test as in AdUponAdViewFactory.triggerAdUpdate: null, empty or "JS" in any case
		// adds "j/", and anything else adds "f/".
		if (StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS"))
		{
			// JavaScript
			builder.append("j/");
		}
		else
		{
			builder.append("f/");
		}

		builder.append(sysConfig.getProperty("ads.adupon.network.id"));
		builder.append("/");
		builder.append(sysConfig.getProperty("ads.adupon.site.id"));
		builder.append("/");
		// With network N and site S, the path so far is base + "j/N/S/0".
		builder.append("0");

		// /////////////////////////////////////////////////////////////
		// Request information
		// [ads]/ w.320/ h.50/ d.[device id] mmn.[device name]
		// rn.[random number] aid.[app id] app.[app name] / lt.[latitude]/
		// lg.[longitude]
		// /////////////////////////////////////////////////////////////
		// [ads]/
		builder.append("/");

		// w.320/
		builder.append("w.320/");

		// h.50/
		builder.append("h.50/");

		// d.[device id]
		builder.append("d.");
		// The context is used only here, to read the device's ANDROID_ID setting.
		builder.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

		// mmn.[device name]
		builder.append("/");
		builder.append("mmn.");
		builder.append(android.os.Build.DEVICE);

		// rn.[random number]
		builder.append("/");
		builder.append("rn.");
		// A fresh value in [0, 1) on each call, such as "0.4821…", so repeated requests differ.
		builder.append(String.valueOf(Math.random()));

		// aid.[app id]
		int appId = appConfig.getAppID();
		builder.append("/");
		builder.append("aid.");
		builder.append(String.valueOf(appId));

		// app.[app name]
		String appName = appConfig.getAppName();
		String encoded = appName;
		try
		{
			// Encoding keeps the name inside one path segment: "My App" becomes "My+App". The raw
			// name is the fallback if encoding throws.
			encoded = URLEncoder.encode(appName, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			encoded = appName;
		}
		builder.append("/");
		builder.append("app.");
		builder.append(encoded);

		// lt.[latitude]/ lg.[longitude]
		LocationSystem locationSystem = SystemManager.getInstance().getLocationSystem();

		// Coordinates are added only when both the location system and its location are non-null.
		// Otherwise the path goes from the app segment straight to the closing slash.
		if (locationSystem != null)
		{
			Location location = locationSystem.getLocation();

			if (location != null)
			{
				// lt.[latitude]
				builder.append("/");
				builder.append("lt.");
				builder.append(location.getLatitude());

				// lg.[longitude]
				builder.append("/");
				builder.append("lg.");
				builder.append(location.getLongitude());
			}
		}
		
		// End of string with slash
		builder.append("/");

		// Example without location: base +
		// "j/N/S/0/w.320/h.50/d.<id>/mmn.<device>/rn.<random>/aid.<appId>/app.My+App/".
		return builder.toString();
	}
}
