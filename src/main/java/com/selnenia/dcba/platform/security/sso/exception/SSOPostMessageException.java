/*
 * Checked exception for failures around SSO post messages, so callers must catch or declare it; it
 * offers the standard message and cause constructors.
 */
package com.selnenia.dcba.platform.security.sso.exception;

/**
 * 
 * SSO Exception
 *
 */
public class SSOPostMessageException extends Exception {

	public SSOPostMessageException() {
		super();
	}

	public SSOPostMessageException(String message) {
		super(message);
	}

	public SSOPostMessageException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public SSOPostMessageException(Throwable cause) {
        super(cause);
    }
}
