/*
 * Abstract logging API with level checks and debug, info, warn and error methods. AndroidLogger
 * implements it by filtering on its log level and writing to the Android log.
 */
package com.cyvotia.app708813.log;

/**
 * Interface to global logging infrastructure for the application.
 */
public abstract class Logger
{
	public abstract boolean isDebugEnabled();

	public abstract boolean isInfoEnabled();

	public abstract void debug(String msg);

	public abstract void error(String msg);

	public abstract void error(String msg, Throwable e);

	public abstract void info(String msg);

	public abstract void warn(String msg);

	public abstract void warn(String msg, Throwable e);
}
