package com.cyvotia.app708813.config;

import android.content.Context;

import java.io.InputStream;

/**
 * Loads the config shipped with the app from assets/<name>.
 */
public class AssetJSONConfigLoader extends JSONConfigLoader {

	public AssetJSONConfigLoader(String name) {
		super(name);
	}

	@Override
	public AppConfig loadConfig(Context context) throws Exception {
		// Throws when the asset is missing. The stream is closed even when parsing fails.
		InputStream in = context.getAssets().open(name);
		try {
			return read(context, in);
		} finally {
			in.close();
		}
	}
}
