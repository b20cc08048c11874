/*
 * Checked exception for range info failures in the cache that carries an integer error code along
 * with the message and cause. Constructors without a code leave it at -1, and setErrorCode can
 * replace it later.
 */
package com.selnenia.dcba.platform.core.cache.exception;

public class CacheServiceRangeInfoException extends java.lang.Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The -1 default marks an exception raised without a code; only the two int constructors and
     * the setter change it.
     */
    private int m_errorCode = -1;
    /**
     * Constructor CacheServiceRangeInfoException.
     */
    public CacheServiceRangeInfoException() {
        super();
    }

    /**
     * Constructor CacheServiceRangeInfoException.
     */
    public CacheServiceRangeInfoException(int errorCode, String message) {
        super(message);
        this.m_errorCode = errorCode;
    }
    /**
     * Constructor CacheServiceRangeInfoException.
     */
    public CacheServiceRangeInfoException(String message) {
        super(message);
    }
    /**
     * Constructor CacheServiceRangeInfoException.
     */
    public CacheServiceRangeInfoException(Throwable cause) {
        super(cause);
    }
    /**
     * Constructor CacheServiceRangeInfoException.
     */
    public CacheServiceRangeInfoException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Constructor CacheServiceRangeInfoException.
     */
    public CacheServiceRangeInfoException(int errorCode) {
        // Sets the code without a message, so getMessage() returns null.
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
