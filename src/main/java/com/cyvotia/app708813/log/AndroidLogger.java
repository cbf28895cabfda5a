package com.cyvotia.app708813.log;

import android.util.Log;

/**
 * Provider of logging infrastructure for the application. Utilizes Android log
 * system.
 */
public class AndroidLogger extends Logger
{	
	private static final String defaultTag = "CyvoTia";
	
	/**
	 * Levels rise with severity. A message is written when logLevel is at or below its level, so
	 * DEBUG writes everything and ERROR writes only errors.
	 */
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	
	/**
	 * Defaults to DEBUG, so every message is written until setLogLevel raises the level.
	 */
	private int logLevel = DEBUG;

	/**
	 * Gets a value indicating whether debugging is enabled.
	 * 
	 * @return A value indicating whether debugging is enabled.
	 */
	public boolean isDebugEnabled()
	{
		return logLevel <= DEBUG;
	}

	/**
	 * Gets a value indicating whether information logging is allowed.
	 * 
	 * @return A value indicating whether information logging is allowed.
	 */
	public boolean isInfoEnabled()
	{
		return logLevel <= INFO;
	}

	/**
	 * Debug logging. This logging is only visible in debug mode.
	 * 
	 * @param msg
	 *            Text that should be logged.
	 */
	public void debug(String msg)
	{
		if (logLevel <= DEBUG)
		{
			Log.d(defaultTag, msg);
		}
	}

	/**
	 * Logs error.
	 * 
	 * @param msg
	 *            Text that should be logged.
	 */
	public void error(String msg)
	{
		if (logLevel <= ERROR)
		{
			Log.e(defaultTag, msg);
		}
	}

	/**
	 * Logs error.
	 * 
	 * @param msg
	 *            Text that should be logged.
	 * @param e
	 *            Exception.
	 */
	public void error(String msg, Throwable e)
	{
		if (logLevel <= ERROR)
		{
			Log.e(defaultTag, msg, e);
		}
	}

	/**
	 * Informational logging.
	 * 
	 * @param msg
	 *            Text that should be logged.
	 */
	public void info(String msg)
	{
		if (logLevel <= INFO)
		{
			Log.i(defaultTag, msg);
		}
	}

	/**
	 * Logs warning message.
	 * 
	 * @param msg
	 *            Text that should be logged.
	 */
	public void warn(String msg)
	{
		if (logLevel <= WARN)
		{
			Log.w(defaultTag, msg);
		}
	}

	/**
	 * Logs warning message.
	 * 
	 * @param msg
	 *            Text that should be logged.
	 * @param e
	 *            Exception.
	 */
	public void warn(String msg, Throwable e)
	{
		if (logLevel <= WARN)
		{
			Log.w(defaultTag, msg, e);
		}
	}

	final public int getLogLevel()
	{
		return logLevel;
	}

	/**
	 * The level is not range-checked. A value above ERROR silences all output, and one below DEBUG
	 * writes everything.
	 */
	final public void setLogLevel(int level)
	{
		logLevel = level;
	}
}
