package com.selnenia.dcba.platform.util;

import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;

/**
 * Temporary passwords, kept in the encoded form PasswordEncoderImpl stores (Base64).
 */
public final class PassPhrase {

	private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

	private static final int LENGTH = 10;

	private static final SecureRandom RANDOM = new SecureRandom();

	private PassPhrase() {
	}

	/**
	 * A new random temporary password, encoded.
	 */
	public static String getNext() {
		StringBuilder pass = new StringBuilder(LENGTH);
		for (int i = 0; i < LENGTH; i++) {
			pass.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return new String(DCBABase64.encode(pass.toString()));
	}

	/**
	 * The clear text of an encoded password.
	 */
	public static String decodePassPharse(String encoded) {
		return new String(Base64.decodeBase64(encoded.getBytes()));
	}
}
