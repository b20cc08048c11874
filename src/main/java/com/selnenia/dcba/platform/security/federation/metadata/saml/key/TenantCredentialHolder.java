/*
 * Exposes a cache statically: building an instance stores its cache in a shared static field,
 * which stays null until then.
 */
package com.selnenia.dcba.platform.security.federation.metadata.saml.key;

public class TenantCredentialHolder {
	
	private static TenantCredentialCache tenantCredentialCache = null;
	
	public TenantCredentialHolder(TenantCredentialCache tenantCredentialCache) {
		
		this.tenantCredentialCache = tenantCredentialCache;
	}
	
	public static TenantCredentialCache getTenantCredentialCache() {
		return tenantCredentialCache;
	}
}
