package com.socialize;

import com.socialize.config.SocializeConfig;

/**
 * Stand-in for Socialize's ConfigUtils (no registry serves the library): hands out the one config
 * that is set up before Socialize starts.
 */
public class ConfigUtils {

	private static final SocializeConfig preInitConfig = new SocializeConfig();

	public static SocializeConfig getPreInitConfig() {
		return preInitConfig;
	}
}
