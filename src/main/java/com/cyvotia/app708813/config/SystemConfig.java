package com.cyvotia.app708813.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Key/value settings of the app itself, read from the asset system.properties; every typed getter
 * gives its default when the key is absent or its value does not parse.
 */
public class SystemConfig {

	/**
	 * Created when the class loads. It has no settings until init.
	 */
	private static final SystemConfig instance = new SystemConfig();

	public static final SystemConfig getInstance() {
		return instance;
	}

	/**
	 * Empty until init, so the getters give their defaults before the config system is created.
	 */
	private Properties properties = new Properties();

	/**
	 * Replaces the settings with those of the asset system.properties.
	 */
	public void init(Context context) throws IOException {
		Properties props = new Properties();
		InputStream in = context.getAssets().open("system.properties");
		try {
			props.load(in);
		} finally {
			in.close();
		}
		// Set only after a full load, so a failed init keeps the earlier settings.
		properties = props;
	}

	/**
	 * Null when the key is absent.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public String getStringProperty(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	public int getIntProperty(String key, int defaultValue) {
		try {
			// An absent key gives null, and the exception that follows gives the default. Spaces
			// are trimmed, so " 5 " gives 5.
			return Integer.parseInt(properties.getProperty(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public long getLongProperty(String key, long defaultValue) {
		try {
			return Long.parseLong(properties.getProperty(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public float getFloatProperty(String key, float defaultValue) {
		try {
			// For example, "1.5" gives 1.5 and "abc" gives the default.
			return Float.parseFloat(properties.getProperty(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Only "true" or "false" (any case) count; any other value gives the default.
	 */
	public boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = properties.getProperty(key);
		if (value != null && value.trim().equalsIgnoreCase("true")) {
			return true;
		} else if (value != null && value.trim().equalsIgnoreCase("false")) {
			return false;
		}
		return defaultValue;
	}
}
