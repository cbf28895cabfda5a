package com.cyvotia.app708813.util;

/**
 * Base64 on one line (no wrapping), so encoded values can sit between the stores' delimiters.
 */
public final class Base64 {

	public static String encodeBytes(byte[] source) {
		// NO_WRAP leaves out line breaks, so the encoded value stays on one line.
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] encodeBytesToBytes(byte[] source) {
		return android.util.Base64.encode(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String encoded) {
		// Input that is not valid Base64 makes android.util.Base64 throw an
		// IllegalArgumentException.
		return android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
	}

	public static String decodeAsString(String encoded) {
		// The bytes are turned into text with the platform's default charset.
		return new String(decode(encoded));
	}
}
