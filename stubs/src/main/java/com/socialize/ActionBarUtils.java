package com.socialize;

import android.app.Activity;
import android.view.View;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

/**
 * Stand-in for Socialize's ActionBarUtils (no registry serves the library): the stand-in draws no
 * action bar of its own and returns the activity's layout, inflated.
 */
public class ActionBarUtils {

	public static View showActionBar(Activity parent, int layoutId, Entity entity, ActionBarOptions options, Object listener) {
		return parent.getLayoutInflater().inflate(layoutId, null);
	}
}
