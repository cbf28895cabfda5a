/*
 * Holds one Android logger, raised to debug level when the system is created, and hands it out
 * statically through whichever log system the system manager has registered.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.log.AndroidLogger;
import com.cyvotia.app708813.log.Logger;

public class LogSystem extends BaseSystem {
	private AndroidLogger logger = new AndroidLogger();

	protected boolean doOnCreate(Context ctx) throws Exception {
		if (logger != null) {
			logger.setLogLevel(AndroidLogger.DEBUG);
		}

		return true;
	}

	public static final Logger getLogger() {
		return ((LogSystem) SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM)).logger;
	}
}
