/*
 * Checked exception for cache service builder failures that carries an optional integer error code
 * beside the usual message and cause. Constructors without a code leave it at -1, and setErrorCode
 * can change it after construction.
 */
package com.selnenia.dcba.platform.core.cache.exception;

public class CacheServiceBuilderException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 unless an int constructor or setErrorCode sets it, so -1 means no code was given.
     */
    private int m_errorCode = -1;
    /**
     * Constructor CacheServiceBuilderException.
     */
    public CacheServiceBuilderException() {
        super();
    }

    /**
     * Constructor CacheServiceBuilderException.
     */
    public CacheServiceBuilderException(int errorCode, String message) {
        super(message);
        this.m_errorCode = errorCode;
    }
    /**
     * Constructor CacheServiceBuilderException.
     */
    public CacheServiceBuilderException(String message) {
        super(message);
    }
    /**
     * Constructor CacheServiceBuilderException.
     */
    public CacheServiceBuilderException(Throwable cause) {
        super(cause);
    }
    /**
     * Constructor CacheServiceBuilderException.
     */
    public CacheServiceBuilderException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Constructor CacheServiceBuilderException.
     */
    public CacheServiceBuilderException(int errorCode) {
        // Sets only the code, so getMessage() returns null for an instance built this way.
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
