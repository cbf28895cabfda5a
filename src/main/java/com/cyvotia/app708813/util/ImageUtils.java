/*
 * Loads bitmaps from files or streams and scales them, either to exact pixel sizes or to sizes
 * given in density-independent units. getAsThumbnail and resizeDIP multiply the requested sizes by
 * the display density, then hand off to resize, which does the filtered scaling.
 */
package com.cyvotia.app708813.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app708813.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

	/**
	 * Resize to a thumbnail using density independent pixels
	 */
	public static final Bitmap getAsThumbnail(Bitmap bmp, int reqWidth, int reqHeight) {
		float density = 1.0f;
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		// Without display metrics, density stays 1 and the bitmap's raw size is used.
		if (SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null) {
			density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
			width = bmp.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
			height = bmp.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
		}

		// For example, 50x50 requested at density 1.5 becomes 75x75.
		reqWidth = (int) Math.ceil(reqWidth * density);
		reqHeight = (int) Math.ceil(reqHeight * density);

		// Shrinks the shorter side to keep the aspect ratio. A 200x100 bitmap gives aspect 2, so
		// 75x75 becomes 75x37; a square bitmap keeps both sides.
		float aspect = (float) width / (float) height;
		if (width > height) {
			reqHeight = (int) (reqHeight / aspect);
		} else if (height > width) {
			reqWidth = (int) (reqWidth * aspect);
		}

		return resize(bmp, reqWidth, reqHeight);
	}

	public static final Bitmap resizeDIP(Bitmap bmp, int reqWidth, int reqHeight) {
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;

		int newWidth = (int) Math.ceil(reqWidth * density);
		int newHeight = (int) Math.ceil(reqHeight * density);
		return resize(bmp, newWidth, newHeight);
	}

	public static final Bitmap resize(Bitmap bmp, int reqWidth, int reqHeight) {
		return Bitmap.createScaledBitmap(bmp, reqWidth, reqHeight, true);
	}

	public static final Bitmap load(File imgFile) throws IOException {
		Bitmap bmp = null;
		InputStream in = null;
		try {
			// A missing file returns null instead of throwing, and the finally block closes the
			// stream even if decoding throws.
			if (imgFile.exists()) {
				in = new FileInputStream(imgFile);
				bmp = ImageUtils.load(in);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return bmp;
	}

	public static final Bitmap load(InputStream in) {
		return BitmapFactory.decodeStream(in);
	}
}
