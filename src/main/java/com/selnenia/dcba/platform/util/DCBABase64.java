package com.selnenia.dcba.platform.util;

import org.apache.commons.codec.binary.Base64;

/**
 * Password encoding, the same as PasswordEncoderImpl's.
 */
public final class DCBABase64 {

	private DCBABase64() {
	}

	public static byte[] encode(String clearText) {
		return Base64.encodeBase64(clearText.getBytes());
	}
}
