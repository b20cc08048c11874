/*
 * Unchecked exception for SSO profile failures, so callers need not declare it; it offers the four
 * standard message and cause constructors.
 */
package com.selnenia.dcba.platform.security.sso.exception;

/**
 * Sso Profile Exception
 * 
 */
public class SSOProfileException extends RuntimeException {

	public SSOProfileException() {
		super();
	}

	public SSOProfileException(String message) {
		super(message);
	}

	public SSOProfileException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public SSOProfileException(Throwable cause) {
        super(cause);
    }
}
