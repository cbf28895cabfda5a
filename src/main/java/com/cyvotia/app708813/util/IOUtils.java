/*
 * Reads a whole stream into memory, either as one string decoded with a named charset or as an
 * array of its lines.
 */
package com.cyvotia.app708813.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads streams into text. The stream is left open for the caller to close.
 */
public final class IOUtils {

	public static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		// An unknown charset name throws UnsupportedEncodingException, which is a kind of
		// IOException.
		return out.toString(charset);
	}

	public static String[] readLines(InputStream in) throws IOException {
		// Decodes with the platform default charset. Line terminators are dropped, and an empty
		// stream gives an empty array.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		return lines.toArray(new String[lines.size()]);
	}
}
