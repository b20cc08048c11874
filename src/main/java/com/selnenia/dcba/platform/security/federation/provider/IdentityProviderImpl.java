package com.selnenia.dcba.platform.security.federation.provider;

/**
 * Implementation of an identity provider
 *
 */

public class IdentityProviderImpl extends AbstractFederatedProvider implements
		IdentityProvider {

}
