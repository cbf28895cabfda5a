/*
 * Callback type that receives a view's new and previous width and height.
 */
package com.cyvotia.app708813.ui;

import android.view.View;

public abstract class OnSizeChangeListener {
	public abstract void onSizeChanged(View view, int w, int h, int oldw, int oldh);
}
