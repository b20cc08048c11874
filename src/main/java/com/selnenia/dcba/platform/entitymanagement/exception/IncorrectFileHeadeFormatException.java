/*
 * Concrete AbstractDaoException subclass that passes a message and an optional cause straight to
 * its parent, adding no state.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class IncorrectFileHeadeFormatException extends AbstractDaoException {

	private static final long serialVersionUID = 1L;
	
	public IncorrectFileHeadeFormatException(String msg) {
		super(msg);
	}
	
	public IncorrectFileHeadeFormatException(String msg, Throwable t) {
		super(msg, t);
	}
}
