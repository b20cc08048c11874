/*
 * Separate abstract unchecked base, unrelated to AbstractDaoException, so catching one hierarchy
 * never catches the other.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public abstract class TenantDaoException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TenantDaoException(String msg) {
        super(msg);
    }

    public TenantDaoException(String msg, Throwable t) {
        super(msg, t);
    }
}
