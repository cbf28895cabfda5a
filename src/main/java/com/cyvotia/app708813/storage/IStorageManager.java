package com.cyvotia.app708813.storage;

import android.content.Context;

import java.io.File;

/**
 * Interface that will be implemented by storage manager classes.
 *
 */
public interface IStorageManager {

	/**
	 * Gets the currently selected application storage path
	 * @param context context within which the path is being requested
	 * @return path to application storage
	 */
	public File getAppStoragePath(Context context);
	
}
