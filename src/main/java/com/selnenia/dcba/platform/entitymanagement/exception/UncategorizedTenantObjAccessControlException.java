/*
 * Concrete AbstractDaoException subclass carrying only a message and an optional cause, so any
 * handler written for AbstractDaoException also catches it.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class UncategorizedTenantObjAccessControlException extends AbstractDaoException {

	private static final long serialVersionUID = 1L;
	
	public UncategorizedTenantObjAccessControlException(String msg) {
		super(msg);
	}

	public UncategorizedTenantObjAccessControlException(String msg, Throwable t) {
		super(msg, t);
	}
}
