package com.socialize.config;

import java.util.Properties;

/**
 * Stand-in for Socialize's SocializeConfig (no registry serves the library): keeps the settings
 * the app gives it.
 */
public class SocializeConfig {

	private final Properties properties = new Properties();

	public synchronized void setProperty(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}

	public void setSocializeCredentials(String consumerKey, String consumerSecret) {
		setProperty("socialize.consumer.key", consumerKey);
		setProperty("socialize.consumer.secret", consumerSecret);
	}

	public void setFacebookAppId(String appId) {
		setProperty("facebook.app.id", appId);
	}
}
