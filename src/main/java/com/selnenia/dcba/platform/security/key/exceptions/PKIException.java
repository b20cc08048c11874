/*
 * Base exception for key and certificate errors; the four constructors pass message and cause
 * straight to securityException.
 */
package com.selnenia.dcba.platform.security.key.exceptions;

import com.selnenia.dcba.platform.security.exception.securityException;

public class PKIException extends securityException {

	private static final long serialVersionUID = 1L;

	public PKIException(String message, Throwable cause) {
		super(message, cause);
	}

	public PKIException(String message) {
		super(message);
	}

	public PKIException(Throwable cause) {
		super(cause);
	}

	public PKIException() {
		super();
	}

}
