/*
 * Checked exception for failures while processing a SAML message, so callers must catch or declare
 * it; it offers the standard message and cause constructors.
 */
package com.selnenia.dcba.platform.security.sso.exception;

/**
 * SAMLMessageProcessException
 * 
 */
public class SAMLMessageProcessException extends Exception {

	public SAMLMessageProcessException() {
		super();
	}

	public SAMLMessageProcessException(String message) {
		super(message);
	}

	public SAMLMessageProcessException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public SAMLMessageProcessException(Throwable cause) {
        super(cause);
    }
}
