package com.selnenia.dcba.platform.security.exception;

/**
 * security exception 
 *
 */
public class securityException extends Exception {

	/**
	 * Exception is Serializable, and a fixed version id keeps serialized instances readable across
	 * builds that leave the fields unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
     * Constructor with no parameters
     */
    public securityException() {
        super();
    }
    /**
     * Constructor with message string
     * @param message message string
     */
    public securityException(String message) {
        super (message);
    }
    /**
     * Constructor with message string and an exception
     * @param message the message string
     * @param cause the exception
     */
    public securityException(String message, Throwable cause) {
        super (message, cause);
    }
    /**
     * Constructor with an exception causing this exception
     * @param cause the exception
     */
    public securityException(Throwable cause) {
        super (cause);
    }
}
