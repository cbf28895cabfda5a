package com.cyvotia.app708813.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that tells a listener its new bounds (relative to the parent) after each layout.
 */
public class CustomImageView extends ImageView {

	/**
	 * Called after the view was laid out.
	 */
	public interface OnLayoutListener {
		void onLayout(Rect bounds);
	}

	private OnLayoutListener onLayoutListener;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setOnLayoutListener(OnLayoutListener listener) {
		this.onLayoutListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The listener is called only after the view has laid itself out, and on every layout,
		// even when changed is false.
		super.onLayout(changed, left, top, right, bottom);
		if (onLayoutListener != null) {
			// Left, top, right and bottom are relative to the parent, and a new Rect is made for
			// each call.
			onLayoutListener.onLayout(new Rect(left, top, right, bottom));
		}
	}
}
