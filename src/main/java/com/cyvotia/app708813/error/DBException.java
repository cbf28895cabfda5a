package com.cyvotia.app708813.error;

/**
 * Failure while loading or running a SQL script; carries the statement that failed when known.
 */
public class DBException extends CyvoTiaException {

	private static final long serialVersionUID = -2218457207165379218L;

	public DBException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * For when the statement that failed is known.
	 */
	public DBException(String statement, Throwable throwable) {
		super(statement, throwable);
	}
}
