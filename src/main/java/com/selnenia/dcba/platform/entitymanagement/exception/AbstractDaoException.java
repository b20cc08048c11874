/*
 * Abstract unchecked base for DAO exceptions such as NotAllowedOperationException; it passes the
 * message and optional cause to RuntimeException.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public abstract class AbstractDaoException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public AbstractDaoException(String msg) {
		super(msg);
	}
	
	public AbstractDaoException(String msg, Throwable t) {
		super(msg, t);
	}
}
