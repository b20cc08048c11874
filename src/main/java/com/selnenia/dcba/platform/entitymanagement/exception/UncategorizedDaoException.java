/*
 * Despite its name, this extends RuntimeException directly rather than AbstractDaoException, so
 * handlers for that base miss it.
 */
package com.selnenia.dcba.platform.entitymanagement.exception;

public class UncategorizedDaoException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UncategorizedDaoException(String msg) {
        super(msg);
    }

    public UncategorizedDaoException(String msg, Throwable t) {
        super(msg, t);
    }
}
