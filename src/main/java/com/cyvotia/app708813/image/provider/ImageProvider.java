/*
 * Decodes a downloaded image stream into a Bitmap and records the outcome on an
 * ImageProviderResult. URLs ending in jpg are decoded through a PatchInputStream wrapper, and all
 * others straight from the stream. A decoded bitmap is stored with RESULT_SUCCESS. Downloads are
 * written to the cache reference's own file, which is kept after the download.
 */
package com.cyvotia.app708813.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.image.cache.ImageCacheRef;
import com.cyvotia.app708813.io.PatchInputStream;
import com.cyvotia.app708813.net.IDownloader;
import com.cyvotia.app708813.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

public class ImageProvider extends UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult>
{
	public ImageProvider(IDownloader downloader)
	{
		super(downloader);
	}
	
	@Override
	public ImageProviderResult createResult()
	{
		return new ImageProviderResult();
	}
	
	@Override
	public void loadFromStream(Context context, ImageProviderResult result, ImageCacheRef cacheRef, InputStream stream) throws Exception
	{
		// Lowercasing makes the extension check case-insensitive, so "PHOTO.JPG" takes the jpg
		// branch, while a ".jpeg" URL does not end in "jpg" and is decoded plainly.
		String url = cacheRef.getUrl().toLowerCase();
		try
		{			
			Bitmap image = null;
			if (url.endsWith("jpg"))
			{
				// jpg streams are wrapped in a patching stream before decoding
				PatchInputStream pis = new PatchInputStream(stream);
				
				image = BitmapFactory.decodeStream(pis);
			}
			else
			{
				image = BitmapFactory.decodeStream(stream);
			}
				
			// decodeStream returns null when the data cannot be decoded, and that case is reported
			// as not found.
			if (image != null)
			{
				result.setData(image);
				result.setResult(Result.RESULT_SUCCESS);
			}			
			else
			{
				result.setResult(Result.RESULT_FAIL_NOT_FOUND);
			}
		}
		catch (OutOfMemoryError e)
		{
			// The image is too large to be decoded.
			ErrorHandler.handleException(e);
			// Only OutOfMemoryError is caught here; any other exception passes to the caller
			// through the throws clause.
			result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
		}
	}

	@Override
	public File getLocalTempFileForDownload(Context context, ImageCacheRef cacheRef)
	{
		return cacheRef.getFile(context);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload()
	{
		// Returning false keeps the file from getLocalTempFileForDownload, which is the cache
		// reference's own file.
		return false;
	}
}
