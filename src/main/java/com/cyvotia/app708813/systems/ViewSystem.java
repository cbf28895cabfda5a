/*
 * Switches the activity's main content between child views of a ViewFlipper, fading views in and
 * out. Creation succeeds only for an Activity context whose layout holds the flipper. showView
 * finds a child by id, optionally attaches parameters as its tag, and makes it the displayed
 * child. getViewForType turns section type names from content into these ids.
 */
package com.cyvotia.app708813.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app708813.R;

import java.util.Map;
import java.util.TreeMap;

public class ViewSystem extends BaseSystem {
	private ViewFlipper flipper;
	private Activity context;

	public static final int PHONEGAP = -100;
	/**
	 * Both are negative, -100 and -101, so they cannot match generated resource ids, which are
	 * positive.
	 */
	public static final int MESSAGE_POSTAGE = PHONEGAP - 1;

	public static final int LOADING = R.id.loaderview;
	public static final int FEED = R.id.feedview;
	public static final int FEED_ERROR = R.id.errorview;
	public static final int ALBUM = R.id.albumview;
	private static final Map<String, Integer> sectionMap = new TreeMap<String, Integer>();

	static {
		sectionMap.put("album", ALBUM);
		sectionMap.put("rss", FEED);
		sectionMap.put("message", MESSAGE_POSTAGE);
		sectionMap.put("html", PHONEGAP);
	}

	protected boolean doOnCreate(Context ctx) throws Exception {
		boolean ok = false;
		if (ctx instanceof Activity) {
			context = (Activity) ctx;
			flipper = (ViewFlipper) context.findViewById(R.id.main_content_flipper);

			if (flipper != null) {
				flipper.setInAnimation(ctx, android.R.anim.fade_in);
				flipper.setOutAnimation(ctx, android.R.anim.fade_out);
			}

			ok = (flipper != null);
		}

		return ok;
	}

	public final View showView(int id) {
		return showView(id, (Object[]) null);
	}

	public final View showView(int id, Object... params) {
		assertFlipper();

		View v = getView(id);
		if (params != null) {
			v.setTag(params);
		}

		// The child's position in the flipper, not its id, is what setDisplayedChild needs.
		int index = flipper.indexOfChild(v);
		LogSystem.getLogger().info("Showing view " + id + " at index " + index);

		flipper.setDisplayedChild(index);

		return v;
	}

	public final View getView(int id) {
		assertFlipper();
		return flipper.findViewById(id);
	}

	public final int getViewForType(String viewType) {
		// Null or unknown types fall back to the feed view. For example, "html" gives -100, while
		// "video" gives FEED.
		int ret = FEED;
		if (viewType != null && sectionMap.containsKey(viewType)) {
			Integer val = sectionMap.get(viewType);
			ret = val.intValue();
		}
		return ret;
	}

	public final ViewFlipper getFlipper() {
		return flipper;
	}

	private final void assertFlipper() {
		// Retries the lookup when creation found no flipper but did get an Activity. Otherwise
		// flipper stays null.
		if (flipper == null && context != null) {
			flipper = (ViewFlipper) context.findViewById(R.id.main_content_flipper);
		}
	}
}
