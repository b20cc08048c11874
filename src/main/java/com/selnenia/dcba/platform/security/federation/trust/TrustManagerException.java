/*
 * Checked exception declared by the TrustManager export and lookup operations, offering the
 * standard Exception constructor forms for a message, a cause, or both.
 */
package com.selnenia.dcba.platform.security.federation.trust;

public class TrustManagerException extends Exception {

  public TrustManagerException() {

  }

  public TrustManagerException(String message) {
    super(message);
  }

  public TrustManagerException(String message, Throwable cause) {
    super(message, cause);
  }

  public TrustManagerException(Throwable cause) {
    super(cause);
  }

}
