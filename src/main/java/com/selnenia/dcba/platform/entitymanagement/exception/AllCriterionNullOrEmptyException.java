/*
 * Unchecked exception extending RuntimeException directly, so handlers that catch
 * AbstractDaoException or TenantDaoException will not catch it.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class AllCriterionNullOrEmptyException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public AllCriterionNullOrEmptyException(String msg) {
		super(msg);
	}
	
	public AllCriterionNullOrEmptyException(String msg, Throwable t) {
		super(msg, t);
	}

}
