/*
 * Holds one authentication domain: its name, the mechanism used against it, an optional Spring
 * Security provider, verification URL and authority, and a user context attached later. After
 * construction only the name and the user context can be changed, and SSOContext creates a default
 * instance when it is built.
 */
package com.selnenia.dcba.platform.security.multitenancy;

import com.selnenia.dcba.platform.core.context.UserContext;

import org.springframework.security.providers.AuthenticationProvider;

public class AuthenticationDomain { 

	private String name;
	private AuthenticationMechanism mechanism;
	private AuthenticationProvider authnProvider;
	private String verificationUrl;
	private String authority;
	
	/**
	 * Not set by any constructor, so it stays null until setUserContext is called.
	 */
	private UserContext userContext;
	
	public AuthenticationDomain(String name, AuthenticationMechanism mechanism, 
			AuthenticationProvider authnProvider, String verificationUrl, String authority)
	{
		this.name = name;
		this.mechanism = mechanism;
		this.authnProvider = authnProvider;
		this.verificationUrl = verificationUrl;
		this.authority = authority;
	}
	
	/**
	 * Leaves the provider, verification URL and authority null.
	 */
	public AuthenticationDomain(String name, AuthenticationMechanism mechanism)
	{
		this(name, mechanism, null, null, null);
	}
	
	/**
	 * Uses forms authentication and takes its name from the SSO entity ID constant in
	 * MultitenantConstants; SSOContext's constructor relies on this default.
	 */
	public AuthenticationDomain()
	{
		this(MultitenantConstants.SSO_DELL_ENTITYID, AuthenticationMechanism.FORMS_AUTH, null, null, null);
	}
	
	public String getName() {
		return name;
	}

	public AuthenticationMechanism getMechanism() {
		return mechanism;
	}

	public String getVerificationUrl() {
		return verificationUrl;
	}

	public String getAuthority() {
		return authority;
	}
	
	public void setName(String tenantDomain)
	{
		name = tenantDomain;
	}
	
	public void setUserContext(UserContext userContext)
	{
		this.userContext = userContext;
	}
	
	public UserContext getUserContext()
	{
		return userContext;
	}
}
