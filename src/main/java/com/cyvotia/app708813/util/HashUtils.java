package com.cyvotia.app708813.util;

import com.cyvotia.app708813.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

	/**
	 * A single shared MessageDigest, used only under the class lock by getMd5Hash.
	 */
	static MessageDigest md = null;
	
	static {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
		}
	}
	
	/**
	 * Wrapper around an md5 hash function, returning a zero-padded 32 character hex string
	 */
	public static synchronized String getMd5Hash(String input) {
		// If MD5 is unavailable, the input itself is returned unchanged.
		String md5 = input;

		try {
			//Create MessageDigest object for MD5
			if (md == null) {
				md = MessageDigest.getInstance("MD5");
			}
			
			// Uses the platform default charset.
			byte messageDigest[] = md.digest(input.getBytes());
			
			//Convert message digest into hex value
			BigInteger number = new BigInteger(1, messageDigest);
			md5 = number.toString(16);
			
			// BigInteger drops leading zeros, so the hex string is padded back to 32 characters.
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}

		} catch (NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
		}
		
		return md5;
	}
	
}
