/*
 * Resolves a cache directory under external storage at Android/data/<package>/cache, creating it
 * when missing, and falls back to the internal cache directory when external storage is
 * unavailable or creation fails.
 */
package com.cyvotia.app708813.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.StorageUtils;

import java.io.File;

/**
 * {@link IStorageManager} implementation for storing cache data on external storage.
 *
 */
public class ExternalStorageManager extends InternalCacheStorageManager {

	/**
	 * Caches the resolved directory; once set, later calls return it without rechecking storage.
	 */
	protected File path = null;
	
	@Override
	public File getAppStoragePath(Context context) {
		if(path==null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + 
					"/Android/data/" + context.getPackageName() + "/cache/");
				if (!path.exists() && !path.mkdirs()) {
					LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
					path = super.getAppStoragePath(context);
				}
			} else {
				path = super.getAppStoragePath(context);
			}
		}
		return path;
	}

}
