/*
 * Extends IllegalArgumentException, so any handler catching IllegalArgumentException also catches
 * this duplicate-record error, with its message and optional cause.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class DuplicateDaoException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    public DuplicateDaoException(String msg) {
        super(msg);
    }

    public DuplicateDaoException(String msg, Throwable t) {
        super(msg, t);
    }
}
