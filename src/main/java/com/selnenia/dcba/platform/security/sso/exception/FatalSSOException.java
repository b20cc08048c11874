/*
 * Unchecked exception for SSO failures, so callers need not declare it; it offers the four
 * standard message and cause constructors.
 */
package com.selnenia.dcba.platform.security.sso.exception;

/**
 * FatalSSOException
 * 
 */
public class FatalSSOException extends RuntimeException {


	public FatalSSOException() {
		super();
	}

	public FatalSSOException(String message) {
		super(message);
	}

	public FatalSSOException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public FatalSSOException(Throwable cause) {
        super(cause);
    }
}
