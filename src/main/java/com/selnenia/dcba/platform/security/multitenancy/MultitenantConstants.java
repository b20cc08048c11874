/*
 * Gathers the constants shared by the multitenancy code: sentinel IDs for unknown entities, string
 * keys, one-letter status codes for tenants, users, user roles and roles, and the access-control
 * types for tenant objects. It keeps no state, and other classes read these fields directly;
 * AuthenticationDomain and SSOContext take their default values from here.
 */
package com.selnenia.dcba.platform.security.multitenancy;

public class MultitenantConstants {

	/**
	 * -1 marks an unknown tenant, and SSOContext starts its tenantId at this value.
	 */
	public static final int TENANT_ID_UNKNOWN = -1;
	public static final int TENANT_ID_DELL = 1;

	// Various entity ID unknown used by the interfaces
	public static final int TENANT_USER_ID_UNKNOWN = -1;
	public static final int TENANT_ROLE_ID_UNKNOWN = -1;
	public static final int TENANT_APP_ID_UNKNOWN = -1;
	public static final int TENANT_OBJ_ACCESS_CONTROL_ID_UNKNOWN = -1;
	public static final int RESOURCE_ID_UNKNOWN = -1;

	// Relevant Dell tenant entity properties
	public static final String IS_DELL_TENANT = "is.dell.tenant";
	public static final String DELL_TENANT_NAME = "dell";

	public static final String IS_MASTER_TENANT = "is.master.tenant";

	//Tenant corresponding to this domain requested for authentication
	public static final String TENANT_DOMAIN = "tenantDomain";
	public static final String TENANT_ID = "tenantId";
	public static final String RUNAS_TENANT_ID = "RunAsTenantId";

	// Various entity ID unknown used by the interfaces
	public static final int COUNTRY_ID_UNKNOWN = 0;
	/**
	 * These unknown IDs, like COUNTRY_ID_UNKNOWN above, use 0 rather than the -1 used for the
	 * tenant entity IDs.
	 */
	public static final int STATE_ID_UNKNOWN = 0;
	public static final int TIME_ZONE_ID_UNKNOWN = 0;
	public static final int INDUSTRY_ID_UNKNOWN = 0;
	public static final int CREATED_BY_ID_UNKNOWN = 0;
	public static final int MODIFIED_BY_ID_UNKNOWN = 0;

	//Tenant Administration constants
	public static final String TENANT_ADMIN_ROLE = "TSA";
	public static final String TENANT_ADMIN = "TSAAdmin";

	public static final String TENANT_PARAMETER_SFSSOENBABLE = "SFSSOEnabled";

	//Tenant status flags
	public static final String TENANT_STATUS_ACTIVE    = "A";
	/**
	 * Tenant statuses are one-letter codes, while TENANT_STATUS_ALL is the word "all" rather than
	 * a letter.
	 */
	public static final String TENANT_STATUS_CONFIRMED = "C";
	public static final String TENANT_STATUS_DELETED   = "D";
	public static final String TENANT_STATUS_SUSPENDED = "S";
	public static final String TENANT_STATUS_INACTIVE  = "I";
	public static final String TENANT_STATUS_ALL       = "all";

	//Tenant user status flags
	public static final String TENANT_USER_STATUS_ACTIVE    = "A";
	/**
	 * Tenant user statuses reuse the same five letters and "all" as the tenant statuses.
	 */
	public static final String TENANT_USER_STATUS_CONFIRMED = "C";
	public static final String TENANT_USER_STATUS_DELETED   = "D";
	public static final String TENANT_USER_STATUS_SUSPENDED = "S";
	public static final String TENANT_USER_STATUS_INACTIVE  = "I";
	public static final String TENANT_USER_STATUS_ALL       = "all";

	//Tenant user role status flags
	public static final String TENANT_USER_ROLE_STATUS_ACTIVE    = "A";
	/**
	 * User role statuses have only active, deleted and inactive codes, with no confirmed or
	 * suspended code.
	 */
	public static final String TENANT_USER_ROLE_STATUS_DELETED   = "D";
	public static final String TENANT_USER_ROLE_STATUS_INACTIVE  = "I";
	public static final String TENANT_USER_ROLE_STATUS_ALL       = "all";

	//Tenant role status flags
	public static final String TENANT_ROLE_STATUS_ACTIVE    = "A";
	/**
	 * Role statuses use the same three codes as user role statuses.
	 */
	public static final String TENANT_ROLE_STATUS_DELETED   = "D";
	public static final String TENANT_ROLE_STATUS_INACTIVE  = "I";
	public static final String TENANT_ROLE_STATUS_ALL       = "all";

	//Miscellaneous flags
	public static final String DAC_ALL = "all";

	// Different security parameters

	// Keep last accessed time of a tenant
	public static final String LAST_ACCESSED = "last.accessed.time";
	public static final String SSO_AUTH_SESSION_ID = "SSOAuthSessionID";
	
	public static final String SSO_DELL_FEDERATION_ID = "SSODELLFED";

	/**
	 * Each access level pairs a one-letter code with a readable description; for example, Edit
	 * returns "E" from getAclTypeName() and "Edit" from getAcltypeDesc().
	 */
	public enum TenantObjAccessControlType {
		View("V","View"),
		Edit("E","Edit"),
		NoAccess("N","NoAccess");
		
		private final String aclTypeName;
		private final String acltypeDesc;
	
		private TenantObjAccessControlType(String aclTypeName, String aclTypeDesc) {
			this.aclTypeName = aclTypeName;
			this.acltypeDesc = aclTypeDesc;
		}
		
		public String getAcltypeDesc() {
			return acltypeDesc;
		}

		public String getAclTypeName() {
			return aclTypeName;
		}
	};

    /**
     * Becomes the name of every AuthenticationDomain built with no arguments, and so of the domain
     * in each new SSOContext.
     */
    public static final String SSO_DELL_ENTITYID = "https://www.sso-provider.example/sso/";
    
    public static final String SSO_SFDC_ENTITYID = "https://saml.salesforce.com";
}
