package com.cyvotia.app708813.ads;

import android.app.Activity;
import android.view.View;

/**
 * An interface to be used to create and update ad components for use with
 * AdSystem.
 */
public interface IAdViewFactory<T, V extends View>
{
	/**
	 * Determines whether or not this AdViewFactory can/should be used.
	 * 
	 * @return true if it should be used.
	 */
	public boolean isSupported();

	/**
	 * Creates a new ad view.
	 * 
	 * @param parentActivity
	 *            The parent activity to be used to create the ad view.
	 * @param parentView
	 *            The parent view to be used to set the next ID of the view.
	 * @return the view intended to display the ad.
	 */
	public V createAdView(final Activity parentActivity,
			final View parentView);

	/**
	 * Triggers the ad view to download and display content.
	 * 
	 * @param adView
	 *            a member previously supplied by {@link #createAdView}.
	 * @param callback
	 *            for response. It may be null.
	 */
	public void triggerAdUpdate(V adView, final IAdUpdateCallback callback);
}
