/*
 * Gathers the SSO constants: application names and database IDs, the default assertion lifetime,
 * parameter names, and the one-character status codes that SSOContext compares with tenant
 * application parameters.
 */
package com.selnenia.dcba.platform.security.sso.context;

public class SSOConstants {
	public static final String SFDC_PE_APP_NAME = "SFDC PE Integration Pack";
	public static final String SFDC_EE_APP_NAME = "SFDC EE Integration Pack"; 


	// our DB id for SFDC pointers
	public static final int SFDC_PE_APP_ID = 3;
	public static final int SFDC_EE_APP_ID = 4;
	
	public static final int DEFAULT_ASSERTION_LIFETIME = 180000; // 3mins
	
	public static final String SFDCUserSSOEnabled         = "SFUserEnabled";
	public static final String SFDCUserParamName          = "SFUserName";
	public static final String SSOStatusParamName         = "SSOStatus";
	
	public static final char SSOSTATUS_ENABLE = 'A';
	public static final char SSOSTATUS_DISABLE = 'I';
	
	/**
	 * SSOContext.isSSOEnabledByUserName compares connector response keys with this name, ignoring
	 * case.
	 */
	public static String SFDCFEDERATIONIDENTIFIER = "FederationIdentifier";
}
