package com.selnenia.dcba.platform.security.tenantSecurity;

/**
 * Basic tenant details: tenant ID, domain name and tenant type.
 *
 */

public  interface ITenantSecurity {
	
	/**
	 * The tenant ID is an int here; the registry keys tenants by its decimal string, so 42 becomes
	 * "42".
	 */
	public int getTenantId();	
	
	public String getTenantDomainName();
	
	public void setTenantId(int tenantId);
	
 	public void setTenantDomainName(String tenantDomainName);

	public void setTenantType(TenantType tenantType);

	public TenantType getTenantType();


		
}
