package com.selnenia.dcba.platform.security.federation.metadata.saml.key;

/**
 * Cache of the tenants' SSO credentials, held by TenantCredentialHolder.
 */
public interface TenantCredentialCache {

}
