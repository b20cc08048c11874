package com.selnenia.dcba.platform.security.federation.provider;

/**
 * Description of an identity provider
 * 
 */

public interface IdentityProvider extends FederatedProvider {

}
