package com.cyvotia.app708813.util;

import android.os.Environment;

public final class StorageUtils {

	/**
	 * @return whether or not the external storage is mounted
	 */
	public static final boolean isExternalStorageAvailable() {
		boolean mExternalStorageWriteable = false;

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageWriteable = true;
		}

		return mExternalStorageWriteable;
	}

}
