/*
 * Routes throwables and warnings to the logger from LogSystem. handleException first reports to
 * the analytics system when one exists, then logs with the stack trace, falling back to printing
 * it when no logger is available. The warning methods expect a logger to exist.
 */
package com.cyvotia.app708813.error;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.log.Logger;
import com.cyvotia.app708813.systems.LogSystem;

public final class ErrorHandler {
	public static final void logException(Throwable e) {
		
		Logger logger = LogSystem.getLogger();
		if(logger != null) {
			logger.error(e.getMessage(), e);
		} else {
			e.printStackTrace();
		}
	}
	
	public static final void logSimpleException(String message, Throwable e) {
		Logger logger = LogSystem.getLogger();
		if(logger != null) {
			// Only the message text is logged, without the stack trace, and nothing happens when
			// no logger exists.
			logger.error(message + ":" + e.getMessage());
		}
	}
	
	public static final void handleException(Throwable e) {
		if(SystemManager.getInstance().getAnalyticsSystem() != null) {
			SystemManager.getInstance().getAnalyticsSystem().reportError(e);
		}
		logException(e);
	}
	
	public static final void handleWarning(String msg, Throwable e) {
		LogSystem.getLogger().warn(msg, e);
	}
	
	public static final void handleSimpleWarning(String msg, Throwable e) {
		if(e != null) {
			LogSystem.getLogger().warn(msg + ":" + e.getMessage());
		} else {
			LogSystem.getLogger().warn(msg);
		}
	}
}
