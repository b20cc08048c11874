package com.selnenia.dcba.platform.security.federation.metadata;

/**
 * Metadata of a federation member, as the TrustManager finders return it.
 */
public interface Metadata {

}
