package com.cyvotia.app708813;

/**
 * Defines the list of ids used for data transferring between Activity object and its clients. 
 */
public final class UiExtra {
	/**
	 * Intent extra keys are prefixed with the package name to avoid clashing with other extras.
	 */
	public static final String URL = "com.cyvotia.app708813.UiExtra.URL";
	public static final String ALLOW_UNTRUSTED_SSL_CERTIFICATES = "com.cyvotia.app708813.UiExtra.ALLOW_UNTRUSTED_SSL_CERTIFICATES";
	
	private UiExtra() {}
}
