/*
 * Concrete subclass of TenantDaoException, so it is caught by TenantDaoException handlers but not
 * by AbstractDaoException handlers.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class UncategorizedTenantDaoException extends TenantDaoException {

	private static final long serialVersionUID = 1L;

	public UncategorizedTenantDaoException(String msg) {
		super(msg);
	}
	
	public UncategorizedTenantDaoException(String msg, Throwable t) {
		super(msg, t);
	}

}
