/*
 * Checked exception for the app, offering the four usual constructor forms, each passing message
 * and cause straight to Exception.
 */
package com.cyvotia.app708813.error;

public class CyvoTiaException extends Exception {

	private static final long serialVersionUID = 8306828300831427693L;
	public CyvoTiaException() {
		super();
	}
	
	public CyvoTiaException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public CyvoTiaException(String detailMessage) {
		super(detailMessage);
	}
	
	public CyvoTiaException(Throwable throwable) {
		super(throwable);
	}

	
}
