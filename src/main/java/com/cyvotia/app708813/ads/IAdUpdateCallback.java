package com.cyvotia.app708813.ads;

/**
 * Receives the outcome of one ad update started through an IAdViewFactory.
 */
public interface IAdUpdateCallback
{
	/**
	 * Notification that the ad has been updated successfully.
	 */
	public void onAdUpdateSucceeded();

	/**
	 * Notification that the ad was not updated successfully.
	 *
	 * @param code
	 *            A platform-specific error code.
	 * @param error
	 *            A text description of the error encountered.
	 */
	public void onAdUpdateFailed(int code, String error);
}
