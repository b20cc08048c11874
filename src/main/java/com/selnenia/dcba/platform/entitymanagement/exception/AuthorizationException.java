/*
 * Adds no state to AbstractDaoException; the message is passed straight to it.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class AuthorizationException extends AbstractDaoException {

	private static final long serialVersionUID = 1L;

	public AuthorizationException(String msg) {
		super(msg);
	}
}
