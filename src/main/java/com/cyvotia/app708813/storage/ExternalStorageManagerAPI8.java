package com.cyvotia.app708813.storage;

import android.content.Context;

import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.StorageUtils;

import java.io.File;

/**
 * API8 {@link IStorageManager} implementation for storing cache data on external storage.
 *
 */
public class ExternalStorageManagerAPI8 extends ExternalStorageManager {

	@Override
	public File getAppStoragePath(Context context) {
		if(path==null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				// getExternalCacheDir may return null, for example when the storage is not ready;
				// both null and an uncreatable directory fall back to the parent's path logic.
				path = context.getExternalCacheDir();
				if(path!=null && !path.exists()) {
					if (!path.mkdirs()) {
						LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
						// super here is ExternalStorageManager, so it retries the hard-coded
						// external path before reaching internal storage. It resolves only an unset path.
						path = null;
						path = super.getAppStoragePath(context);
					}
				} else if(path == null) {
					path = super.getAppStoragePath(context);
				}
			} else {
				path = super.getAppStoragePath(context);
			}
		}
		return path;
	}

}
