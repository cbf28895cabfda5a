/*
 * Holds the integer result codes used by the cache and loaders, with lookups from a code to its
 * constant name and to a localized error message. Success codes carry the 0x01000000 bit and
 * failure codes the 0x10000000 bit, so callers test the outcome with MASK rather than listing
 * codes.
 */
package com.cyvotia.app708813.cache;

import android.content.Context;

import com.cyvotia.app708813.R;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Declaration of return codes.
 */
public final class Result {
	public static final int RESULT_SUCCESS             			= 0x01000001;
	public static final int RESULT_SUCCESS_CACHE       			= 0x01000010;
	public static final int RESULT_SUCCESS_FILE					= 0x01000011;
	/**
	 * Carries neither class bit, so masked with MASK it gives 0 and does not count as success.
	 */
	public static final int RESULT_SUCCESS_EXPIRED     			= 0x100; 
	public static final int RESULT_FAIL            				= 0x10000000;
	public static final int RESULT_FAIL_NOT_FOUND		 		= 0x10000001;
	public static final int RESULT_FAIL_OUT_OF_MEMORY 			= 0x10000010;
	public static final int RESULT_FAIL_IO_ERROR 				= 0x10000011;
	public static final int RESULT_FAIL_UNKNOWN 				= 0x10000100;
	public static final int RESULT_FAIL_NO_PROVIDER				= 0x10000101;
	public static final int RESULT_FAIL_DATA_TOO_LARGE			= 0x10001010;
	public static final int RESULT_FAIL_TIMEOUT					= 0x10001000;
	public static final int RESULT_FAIL_INVALID_URL				= 0x10001001;
	public static final int RESULT_FAIL_INTERNAL_ERROR			= 0x10001011;
	public static final int RESULT_FAIL_BAD_FEED				= 0x10000111;
	public static final int RESULT_FAIL_NO_CONNECTION			= 0x10001110;
	/**
	 * Has the 0x01000000 bit set, so it masks to SUCCESS.
	 */
	public static final int RESULT_NEW 							= 0x01111111;
	
	/**
	 * For example RESULT_SUCCESS_CACHE & MASK is 0x01000000, equal to SUCCESS, while
	 * RESULT_FAIL_NOT_FOUND & MASK is 0x10000000.
	 */
	public static final int MASK				 				= 0x11000000;
	public static final int SUCCESS				 				= 0x01000000;
	
	/**
	 * Maps failure codes to string resource ids; codes without an entry fall back to their
	 * constant name.
	 */
	private static final Map<Integer,Integer>	resultDescriptions	= new TreeMap<Integer,Integer>();
	static {
		resultDescriptions.put(Result.RESULT_FAIL_NOT_FOUND,R.string.RESULT_FAIL_NOT_FOUND);
		resultDescriptions.put(Result.RESULT_FAIL_OUT_OF_MEMORY,R.string.RESULT_FAIL_OUT_OF_MEMORY);
		resultDescriptions.put(Result.RESULT_FAIL_IO_ERROR,R.string.RESULT_FAIL_IO_ERROR);
		resultDescriptions.put(Result.RESULT_FAIL_UNKNOWN,R.string.RESULT_FAIL_UNKNOWN);
		resultDescriptions.put(Result.RESULT_FAIL_TIMEOUT,R.string.RESULT_FAIL_TIMEOUT);
		resultDescriptions.put(Result.RESULT_FAIL_INVALID_URL,R.string.RESULT_FAIL_INVALID_URL);
		resultDescriptions.put(Result.RESULT_FAIL_NO_PROVIDER,R.string.RESULT_FAIL_NO_PROVIDER);
		resultDescriptions.put(Result.RESULT_FAIL_DATA_TOO_LARGE,R.string.RESULT_FAIL_DATA_TOO_LARGE);
		resultDescriptions.put(Result.RESULT_FAIL_INTERNAL_ERROR,R.string.RESULT_FAIL_INTERNAL_ERROR);
		resultDescriptions.put(Result.RESULT_FAIL_BAD_FEED,R.string.RESULT_FAIL_BAD_FEED);
		resultDescriptions.put(Result.RESULT_FAIL_NO_CONNECTION,R.string.RESULT_FAIL_NO_CONNECTION);
	}

	/**
	 * Keyed in a TreeMap, so debugPrint lists codes in ascending numeric order.
	 */
	private static Map<Integer,String> decoded = new TreeMap<Integer,String>();
	static {
		decoded.put(RESULT_FAIL,"FAIL");
		decoded.put(SUCCESS,"SUCCESS");
		decoded.put(RESULT_NEW,"RESULT_NEW");
		decoded.put(RESULT_SUCCESS,"RESULT_SUCCESS");
		decoded.put(RESULT_SUCCESS_CACHE,"RESULT_SUCCESS_CACHE");
		decoded.put(RESULT_SUCCESS_FILE,"RESULT_SUCCESS_FILE");
		decoded.put(RESULT_FAIL_NOT_FOUND,"RESULT_FAIL_NOT_FOUND");
		decoded.put(RESULT_FAIL_OUT_OF_MEMORY,"RESULT_FAIL_OUT_OF_MEMORY");
		decoded.put(RESULT_FAIL_IO_ERROR,"RESULT_FAIL_IO_ERROR");
		decoded.put(RESULT_FAIL_UNKNOWN,"RESULT_FAIL_UNKNOWN");
		decoded.put(RESULT_FAIL_NO_PROVIDER,"RESULT_FAIL_NO_PROVIDER");
		decoded.put(RESULT_FAIL_DATA_TOO_LARGE,"RESULT_FAIL_DATA_TOO_LARGE");
		decoded.put(RESULT_FAIL_TIMEOUT,"RESULT_FAIL_TIMEOUT");
		decoded.put(RESULT_FAIL_INVALID_URL,"RESULT_FAIL_INVALID_URL");
		decoded.put(RESULT_FAIL_INTERNAL_ERROR,"RESULT_FAIL_INTERNAL_ERROR");
		decoded.put(RESULT_FAIL_BAD_FEED,"RESULT_FAIL_BAD_FEED");
		decoded.put(RESULT_FAIL_NO_CONNECTION,"RESULT_FAIL_NO_CONNECTION");
	}
	/**
	 * Returns null for any code absent from the map, such as RESULT_SUCCESS_EXPIRED.
	 */
	public static final String decode(int result) {
		return decoded.get(result);
	}
	
	/**
	 * Prints each name and its value in decimal to standard output, separated by two tabs.
	 */
	public static final void debugPrint() {
		Iterator<Integer> iterator = decoded.keySet().iterator();
		Integer i;
		while (iterator.hasNext()) {
			i = iterator.next();
			System.out.println(decoded.get(i) + "\t\t" + i);
		}
	}
	
	/**
	 * For RESULT_FAIL_TIMEOUT this returns the localized R.string text; for RESULT_SUCCESS it
	 * returns the name RESULT_SUCCESS; for an unlisted code it returns null, and context is only
	 * used in the first case.
	 */
	public static final String getResultDescription(Context context,int errorId) {
		String results = "";
		Integer strId = resultDescriptions.get(errorId);
		if (strId != null) {
			results = context.getString(resultDescriptions.get(errorId));
		} else {
			results = Result.decode(errorId);
		}
		return results;
	}
}
