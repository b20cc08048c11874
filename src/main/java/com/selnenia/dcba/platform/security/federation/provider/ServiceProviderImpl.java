package com.selnenia.dcba.platform.security.federation.provider;

/**
 * Implementation of a service provider
 *
 */

public class ServiceProviderImpl extends AbstractFederatedProvider implements
		ServiceProvider {

}
