/*
 * Caches a registry in a static field shared by every strategy instance. getRegistry fills it from
 * the TenantSecurityRegistry singleton when empty, clearRegistry empties it so the next call falls
 * back to the singleton, and setRegistry puts any non-null registry in its place.
 */
package com.selnenia.dcba.platform.security.tenantSecurity.registry;

import org.springframework.util.Assert;

/**
 * Holds the shared registry of tenants.
 * 
 *
 */


final class TenantSecurityRegistryHolderStrategy {
	 private static TenantSecurityRegistry registry;
	 
	 public void clearRegistry(){
		 registry = null;
	 }
	 public TenantSecurityRegistry getRegistry(){
		 if( registry == null ){
			 registry = TenantSecurityRegistry.getRegistry();
		 }
		 return registry;
	 }
	 
	 
	public void  setRegistry( TenantSecurityRegistry  registry){
		Assert.notNull(registry, "Only non-null SecurityRegister instances are permitted");
		TenantSecurityRegistryHolderStrategy.registry = registry;
	}
	
	public TenantSecurityRegistry createEmptyRegister (){
		return new TenantSecurityRegistry ();
	}

}
