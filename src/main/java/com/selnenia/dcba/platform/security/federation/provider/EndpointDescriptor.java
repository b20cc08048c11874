/*
 * Declares a read-only view of an SSO endpoint, with separate request and response locations;
 * implementations must be serializable.
 */
package com.selnenia.dcba.platform.security.federation.provider;

import java.io.Serializable;

/**
 * Simple interface describing an SSO endpoint
 * 
 */

public interface EndpointDescriptor extends Serializable {
	
	public abstract String getType();
	
	public abstract String getName();
	
	public abstract String getBinding();
	
	public abstract String getLocation();
	
	public abstract String getResponseLocation();
	
}
