/*
 * Turns any number of strings into one cache key: each part gets a trailing colon, the joined text
 * is MD5-hashed, and the digest is printed as hex.
 */
package com.selnenia.dcba.platform.core.cache.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class KeyGenerator {
	private static final int DEFAULT_STRING_BUFFER_SIZE = 128;

	public static final String makeKey(String... vargs) {
		StringBuilder strBuffer = new StringBuilder(DEFAULT_STRING_BUFFER_SIZE);

		for (String arg : vargs) {
			strBuffer.append(arg).append(":");
		}
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			return null;
		}
		md5.reset();
		md5.update(strBuffer.toString().getBytes());
		byte[] digest = md5.digest();
		// Signum 1 keeps the digest positive. Leading zero nibbles are dropped, so the hex text
		// can be shorter than 32 characters.
		BigInteger bigInt = new BigInteger(1, digest);
		String hashText = bigInt.toString(16);
		return hashText;
	}

}
