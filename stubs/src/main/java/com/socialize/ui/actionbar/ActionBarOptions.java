package com.socialize.ui.actionbar;

/**
 * Stand-in for Socialize's ActionBarOptions (no registry serves the library).
 */
public class ActionBarOptions {

	private boolean addScrollView = true;

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}
}
