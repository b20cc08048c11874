/*
 * Marker interface with no members, so implementers have nothing to provide.
 */
package com.selnenia.dcba.platform.security.credential;

public interface Credential {

}
