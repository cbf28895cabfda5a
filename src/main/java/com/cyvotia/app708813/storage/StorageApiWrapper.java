package com.cyvotia.app708813.storage;

/**
 * Checks through reflection whether Context.getExternalFilesDir is available
 * on the running platform.
 *
 */
public class StorageApiWrapper  {
	/**
	 * This is set once when the class loads and is true only if Context declares
	 * getExternalFilesDir(String).
	 */
	private static boolean isGetExternalFilesDirMethodAvailable;
	
	static {
		try {
			Class<?> cl = Class.forName("android.content.Context");
			cl.getDeclaredMethod("getExternalFilesDir", String.class);
			isGetExternalFilesDirMethodAvailable = true;
		} catch (ClassNotFoundException e) {
			// Context should always be loadable on Android, so its absence is treated as fatal
			// instead of as "method unavailable".
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			// method not available, flag stays false
		}
	}
	
	/**
	 * Calling this has no effect other than forcing the static initializer to run, so the
	 * reflection check happens at a chosen time.
	 */
	public static void prepare() {
		
	}

	public static boolean GetIsGetExternalFilesDirMethodAvailable() {
		return isGetExternalFilesDirMethodAvailable;
	}
	
	
}
