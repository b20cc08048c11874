package com.selnenia.dcba.platform.security.tenantSecurity;

/**
 * Enumeration for type of tenant used in registration.
 *
 */

public enum TenantType {
	   /**
	    * New TenantSecurity instances default to CUSTOMER unless setTenantType is called.
	    */
	   DELL,  CUSTOMER, UNSPECIFIED
}
