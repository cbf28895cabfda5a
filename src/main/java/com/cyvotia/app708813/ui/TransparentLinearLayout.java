/*
 * A linear layout that applies a stored alpha, on the 0 to 255 scale that Drawable.setAlpha uses,
 * to its background on every child-drawing pass. The value comes from the layout's alpha styled
 * attribute or from setAlpha(int), and defaults to 255 (opaque).
 */
package com.cyvotia.app708813.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app708813.R;

public class TransparentLinearLayout extends LinearLayout {

	private int alpha = 255;

	public TransparentLinearLayout(Context context) {
		super(context);
	}

	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);
		alpha = a.getInteger(R.styleable.TransparentLinearLayout_alpha, 255);
		a.recycle();
	}

	/**
	 * Returns the stored integer, so results run 0 to 255 rather than the 0.0 to 1.0 range of the
	 * framework's view alpha.
	 */
	@Override
	public final float getAlpha() {
		return alpha;
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Requires a background; with none, getBackground() returns null and this line throws.
		getBackground().setAlpha(alpha);
		super.dispatchDraw(canvas);
	}



}
