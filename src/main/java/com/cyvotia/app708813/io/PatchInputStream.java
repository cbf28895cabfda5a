package com.cyvotia.app708813.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream whose skip always makes progress: where the wrapped stream skips nothing before its end,
 * one byte is read instead, which old JPEG decoders need to get through the whole image.
 */
public class PatchInputStream extends FilterInputStream
{
	public PatchInputStream(InputStream in)
	{
		super(in);
	}

	@Override
	public long skip(long n) throws IOException
	{
		long skipped = 0;
		while (skipped < n)
		{
			long step = in.skip(n - skipped);
			if (step == 0)
			{
				// A skip of 0 may mean no progress or the end; reading one byte tells them apart.
				if (read() < 0)
				{
					// end of stream
					break;
				}
				step = 1;
			}
			skipped += step;
		}
		return skipped;
	}
}
