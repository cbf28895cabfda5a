package com.cyvotia.app708813.storage;

import android.content.Context;

import com.cyvotia.app708813.systems.LogSystem;

import java.io.File;

/**
 * Default {@link IStorageManager} implementation that stores cache data on internal storage.
 * 
 */
public class InternalCacheStorageManager implements IStorageManager {

	@Override
	public File getAppStoragePath(Context context) {
		// A warning is logged if creation fails, but the path is still returned, so callers may
		// get a directory that does not exist.
		File path = context.getCacheDir();
		if (!path.exists() && !path.mkdirs()) {
			LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
		}
		return path;
	}
	
}
