package com.selnenia.dcba.platform.security.federation.provider;

/**
 * Description of a service provider
 * 
 */

public interface ServiceProvider extends FederatedProvider {

}
