/*
 * Concrete AbstractDaoException subclass that passes its message and optional cause unchanged to
 * the base.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class UncategorizedUserRoleDaoException extends AbstractDaoException {

	private static final long serialVersionUID = 1L;
	
	public UncategorizedUserRoleDaoException(String msg) {
		super(msg);
	}
	
	public UncategorizedUserRoleDaoException(String msg, Throwable t) {
		super(msg, t);
	}
}
