package com.selnenia.dcba.platform.security.credential;

/**
 * A mail template could not be read or merged.
 */
public class MailTemplateException extends Exception {

	private static final long serialVersionUID = 1L;

	public MailTemplateException(String msg) {
		super(msg);
	}
}
