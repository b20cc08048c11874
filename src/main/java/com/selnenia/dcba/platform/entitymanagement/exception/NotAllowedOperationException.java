/*
 * Concrete AbstractDaoException subclass; catching AbstractDaoException also catches it, since it
 * adds nothing beyond a message and cause.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class NotAllowedOperationException extends AbstractDaoException {

	private static final long serialVersionUID = 1L;
	
	public NotAllowedOperationException(String msg) {
		super(msg);
	}
	
	public NotAllowedOperationException(String msg, Throwable t) {
		super(msg, t);
	}
}
