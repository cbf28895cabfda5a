/*
 * Receives progress during stream reads and writes, given each chunk's length and the running byte
 * total.
 */
package com.cyvotia.app708813.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback
{
	void onBytesRead(InputStream stream, int length, long readSoFar);
	void onBytesWritten(OutputStream stream, int length, long writtenSoFar);
}
