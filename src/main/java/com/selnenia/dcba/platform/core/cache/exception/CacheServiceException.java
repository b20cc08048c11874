/*
 * Checked exception for cache service failures that carries an integer error code beside the usual
 * message and cause. The code defaults to -1 and can be set by constructor or setter.
 */
package com.selnenia.dcba.platform.core.cache.exception;

public class CacheServiceException extends java.lang.Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Only the int constructors and setErrorCode change this, so -1 means no code was supplied.
     */
    private int m_errorCode = -1;
    /**
     * Constructor CacheServiceException.
     */
    public CacheServiceException() {
        super();
    }

    /**
     * Constructor CacheServiceException.
     */
    public CacheServiceException(int errorCode, String message) {
        super(message);
        this.m_errorCode = errorCode;
    }
    /**
     * Constructor CacheServiceException.
     */
    public CacheServiceException(String message) {
        super(message);
    }
    /**
     * Constructor CacheServiceException.
     */
    public CacheServiceException(Throwable cause) {
        super(cause);
    }
    /**
     * Constructor CacheServiceException.
     */
    public CacheServiceException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Constructor CacheServiceException.
     */
    public CacheServiceException(int errorCode) {
        // Only the code is set here, so the message stays null.
        super();
        this.m_errorCode = errorCode;
    }

    /**
     * @return error code
     */
    public int getErrorCode() {
        return m_errorCode;
    }

    /**
     * @param errorCode error code
     */
    public void setErrorCode(int errorCode) {
        this.m_errorCode = errorCode;
    }
}
