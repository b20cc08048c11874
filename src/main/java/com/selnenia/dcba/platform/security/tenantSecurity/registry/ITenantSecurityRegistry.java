/*
 * Contract for a registry of TenantSecurity entries keyed by tenant ID strings, offering lookup,
 * listing with optional exclusion of expired tenants, refresh, removal, and registration by
 * numeric ID.
 */
package com.selnenia.dcba.platform.security.tenantSecurity.registry;

import com.selnenia.dcba.platform.security.tenantSecurity.TenantSecurity;

import java.util.List;

public interface ITenantSecurityRegistry {
	List <TenantSecurity> getAllTenantSecuritys();

	 List<TenantSecurity> getAllTenantSecuritys(boolean includeExpiredTenantSecuritys);

	 TenantSecurity getTenantSecurity(String tenantID);

	 void refreshLastRequest( String tenantID);	 

	 void removeTenantSecurity(String tenantID);	

	 void registerNewTenantSecurity(int tenantId,Object principal );
}
