package com.selnenia.dcba.platform.security.exception;

/**
 * Raised when an encrypted key or password cannot be decrypted with the root key.
 */
public class KeyDecryptionException extends securityException {

	private static final long serialVersionUID = 1L;

	public KeyDecryptionException(String message) {
		super(message);
	}
}
