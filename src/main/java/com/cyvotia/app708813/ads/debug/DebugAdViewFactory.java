/*
 * Shows a bundled banner image instead of fetched content, and reports every update as succeeded
 * at once, with no network request.
 */
package com.cyvotia.app708813.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.ads.IAdUpdateCallback;
import com.cyvotia.app708813.ads.IAdViewFactory;

public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView>
{
	public DebugAdViewFactory()
	{
	}

	// ///////////////////////////////////////////////////
	// IAdViewFactory implementation
	// ///////////////////////////////////////////////////

	public ImageView createAdView(final Activity parentActivity,
			final View parentView)
	{
		ImageView view = new ImageView(parentActivity);
		// The image is fixed at creation, so later updates leave the view unchanged.
		view.setImageResource(R.drawable.banner);

		return view;
	}

	public void triggerAdUpdate(ImageView adView, IAdUpdateCallback callback)
	{
		if (callback != null)
		{
			// Success is reported synchronously, before triggerAdUpdate returns.
			callback.onAdUpdateSucceeded();
		}
	}

	public boolean isSupported()
	{
		return true;
	}
}
