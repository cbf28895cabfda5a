package com.cyvotia.app708813.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers for opening a link in whichever installed activity can view it.
 */
public class WebUtils {

	/**
	 *
	 * @param context Context
	 * @param link String containing the internet address to which navigation is requested
	 *
	 * @return true if navigation started successfully, otherwise false
	 */
	public boolean goToLink(Context context, String link) {
		Intent i = getIntentForLink(context, link);
		if (i != null) {
			context.startActivity(i);
			return true;
		}
		return false;
	}

	/**
	 *
	 * @param activity Activity Activity in which this function is called
	 * @param link String with the containing the internet address to which navigation is requested
	 * @param request_code int Code to use in the callback of when this action finishes
	 *
	 * @return true if navigation started successfully, otherwise false
	 */
	public boolean goToLinkForResult(Activity activity, String link, int request_code) {
		Intent i = getIntentForLink(activity, link);

		if (i != null) {
			activity.startActivityForResult(i, request_code);
			return true;
		}
		return false;
	}

	/**
	 * Returns a VIEW intent for the link, or null when nothing installed can open it.
	 */
	public Intent getIntentForLink(Context context, String link) {
		Uri l = Uri.parse(link);

		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(l);

		// no activity can handle this link
		if (i.resolveActivity(context.getPackageManager()) == null) {
			i = null;
		}
		return i;
	}
}
