package com.selnenia.dcba.platform.security.sso.context.saml;

/**
 * Resolves the credentials of the SAML entities of an SSO SAML context.
 */
public interface SAMLCredentialResolver {

}
