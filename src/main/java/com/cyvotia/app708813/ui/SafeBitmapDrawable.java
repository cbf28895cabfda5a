/*
 * Wraps a bitmap in a drawable that stays usable after recycling: drawing a null or recycled
 * bitmap does nothing, so recycle() can be called while the drawable is still attached.
 */
package com.cyvotia.app708813.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {

	private Bitmap bmp;

	public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		bmp = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		if (bmp != null && !bmp.isRecycled()) {
			super.draw(canvas);
		}
	}

	public boolean isRecycled() {
		// A null bitmap also counts as recycled, so callers treat both cases alike.
		if (bmp == null || bmp.isRecycled()) {
			return true;
		}
		return false;
	}

	public void recycle() {
		if (bmp != null) {
			bmp.recycle();			
		}
	}
}
