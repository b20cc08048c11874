/*
 * Lists the ways an authentication domain can authenticate its users.
 */
package com.selnenia.dcba.platform.security.multitenancy;

public enum AuthenticationMechanism {
	BASIC_AUTH,  // HTTP Basic authentication
	FORMS_AUTH,
	SAML,
	SSL,
	CONNECTORS
}
