package com.cyvotia.app708813.util;

import android.view.View;

/**
 * View helpers.
 */
public final class UIUtils {

	/**
	 * The lowest positive id that no view under the parent uses yet.
	 */
	public static int getNextViewId(View parentView) {
		int id = 1;
		// For example, with ids 1 and 2 taken it returns 3; the parent's own id is checked too.
		while (parentView.findViewById(id) != null) {
			id++;
		}
		return id;
	}
}
