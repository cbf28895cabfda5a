package com.cyvotia.app708813.config;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import com.cyvotia.app708813.util.JSONUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the app's JSON config (keys in README) into an AppConfig; base of the asset and live
 * loaders, which differ only in where the JSON comes from.
 */
abstract class JSONConfigLoader {

	/**
	 * File name of the config, the asset name and the name of the stored live copy.
	 */
	protected final String name;

	protected JSONConfigLoader(String name) {
		this.name = name;
	}

	public abstract AppConfig loadConfig(Context context) throws Exception;

	/**
	 * Throws when the stream is not a JSON object or a value has the wrong form (e.g. a bad
	 * colour); absent keys give "", false, 0 or the theme's defaults.
	 */
	protected final AppConfig read(Context context, InputStream in) throws Exception {
		JSONObject json = JSONUtils.read(in);
		AppConfig config = new AppConfig();

		config.setAppName(JSONUtils.getStringValue(json, "appName"));
		Object appID = JSONUtils.getValue(json, "appID");
		// A number or a numeric string both work: 42 and "42" give 42. A value such as 42.0 throws
		// NumberFormatException.
		config.setAppID((appID == null) ? 0 : Integer.parseInt(appID.toString()));
		config.setBuildID(JSONUtils.getStringValue(json, "buildID"));
		config.setUser(JSONUtils.getStringValue(json, "user"));
		config.setVersion(JSONUtils.getStringValue(json, "version"));
		// Read from the device, so every copy of the config gives the same id on one device.
		config.setDeviceID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		config.setCyvotiaHost(JSONUtils.getStringValue(json, "cyvotiaHost"));
		config.setSplashUrl(JSONUtils.getStringValue(json, "splashUrl"));
		// Must equal a section url for AppConfig.getHomeSection to find the section.
		config.setHomeSection(JSONUtils.getStringValue(json, "homeSection"));
		config.setLogin(JSONUtils.getBooleanValue(json, "login"));
		config.setLoginUrl(JSONUtils.getStringValue(json, "loginUrl"));
		config.setAllowUntrustedSslCertificates(JSONUtils.getBooleanValue(json, "allowUntrustedSslCertificates"));
		config.setAdType(JSONUtils.getStringValue(json, "adType"));
		config.setAdTag(JSONUtils.getStringValue(json, "adTag"));
		config.setAdUponDisplayType(JSONUtils.getStringValue(json, "adUponDisplayType"));
		config.setUrbanAirshipKey(JSONUtils.getStringValue(json, "urbanAirshipKey"));
		config.setUrbanAirshipSecret(JSONUtils.getStringValue(json, "urbanAirshipSecret"));
		config.setSocializeEnabled(JSONUtils.getBooleanValue(json, "socializeEnabled"));
		config.setSocializeConsumerKey(JSONUtils.getStringValue(json, "socializeConsumerKey"));
		config.setSocializeConsumerSecret(JSONUtils.getStringValue(json, "socializeConsumerSecret"));
		config.setFacebookAppId(JSONUtils.getStringValue(json, "facebookAppId"));

		Theme theme = new Theme();
		// A theme value that is not a JSON object throws ClassCastException here.
		JSONObject themeJson = (JSONObject) JSONUtils.getValue(json, "theme");
		if (themeJson != null) {
			theme.setHasHeader(JSONUtils.getBooleanValue(themeJson, "hasHeader"));
			theme.setHeaderImageUrl(JSONUtils.getStringValue(themeJson, "headerImageUrl"));
			// Empty colours keep the theme's defaults.
			String color = JSONUtils.getStringValue(themeJson, "headerBGColor");
			if (color.length() > 0) {
				// parseColor takes forms such as "#RRGGBB" or "#AARRGGBB". A bad value throws
				// IllegalArgumentException and fails the whole read.
				theme.setHeaderBGColor(Color.parseColor(color));
			}
			color = JSONUtils.getStringValue(themeJson, "sectionHeaderBGColor");
			if (color.length() > 0) {
				theme.setSectionHeaderBGColor(Color.parseColor(color));
			}
			color = JSONUtils.getStringValue(themeJson, "headerTitleColor");
			if (color.length() > 0) {
				theme.setHeaderTitleColor(Color.parseColor(color));
			}
			color = JSONUtils.getStringValue(themeJson, "descriptionColor");
			if (color.length() > 0) {
				theme.setDescriptionColor(Color.parseColor(color));
			}
			color = JSONUtils.getStringValue(themeJson, "descriptionTitleColor");
			if (color.length() > 0) {
				theme.setDescriptionTitleColor(Color.parseColor(color));
				// The colour is also kept as the config string itself, next to the parsed int.
				theme.setDescriptionTitleColorHTMLRGB(color);
			}
		}
		config.setTheme(theme);

		JSONArray sections = (JSONArray) JSONUtils.getValue(json, "sections");
		if (sections != null) {
			for (int i = 0; i < sections.length(); i++) {
				// An element that is not an object throws JSONException.
				JSONObject sectionJson = sections.getJSONObject(i);
				Section section = new Section();
				section.setUrl(JSONUtils.getStringValue(sectionJson, "url"));
				section.setSectionName(JSONUtils.getStringValue(sectionJson, "name"));
				section.setSectionType(JSONUtils.getStringValue(sectionJson, "type"));
				// SectionAdapter shows an icon only when the path is not null.
				String icon = JSONUtils.getStringValue(sectionJson, "icon");
				section.setIconPath(icon.length() > 0 ? icon : null);
				config.addSection(section);
			}
		}
		return config;
	}
}
