/*
 * Holds the decoded Bitmap for one image load, next to the result code that ImageProvider sets
 * through setResult.
 */
package com.cyvotia.app708813.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app708813.provider.ProviderResult;

final public class ImageProviderResult extends ProviderResult<Bitmap>
{
	private Bitmap image;
	
	public Bitmap getData()
	{
		return image;
	}

	public void setData(Bitmap data)
	{
		image = data;
	}
}
