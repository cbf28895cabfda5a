package com.socialize.ui.actionbar;

/**
 * Stand-in for Socialize's ActionBarOptions (no registry serves the library).
 */
public class ActionBarOptions {

	public void setAddScrollView(boolean addScrollView) {
	}
}
