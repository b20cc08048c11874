/*
 * Holds the SSO state of one user for a tenant and application: the authentication domain, the
 * user context, the established user link, and flags for whether SSO is enabled, operational and
 * validated. Static helpers get a tenant's applications from the TenantApplicationService bean in
 * DCBAApplicationContext and read its SSOStatus parameter; isSSOEnable builds on them and caches a
 * positive answer in the instance. isSSOEnabledByUserName asks SFDCConnector instead.
 * establishUserLink creates and stores the link whose peer identity getCurrentPeerIdentityId
 * reports.
 */
package com.selnenia.dcba.platform.security.sso.context;

import com.selnenia.dcba.platform.connectors.MapRespone;
import com.selnenia.dcba.platform.connectors.SFDCConnector;
import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.DCBAException;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.entitymanagement.dao.TenantApplicationDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Application;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationParameter;
import com.selnenia.dcba.platform.entitymanagement.service.TenantApplicationService;
import com.selnenia.dcba.platform.security.federation.trust.UserLink;
import com.selnenia.dcba.platform.security.federation.trust.UserLinkImpl;
import com.selnenia.dcba.platform.security.multitenancy.AuthenticationDomain;
import com.selnenia.dcba.platform.security.multitenancy.MultitenantConstants;

import java.util.List;
import java.util.Map;

public class SSOContext
{
	private TenantApplicationDao          tenantAppDao;
	private UserLinkImpl                  userLinkImpl;

	protected AuthenticationDomain        authenticationDomain;
	protected String                      scheme;
	protected String                      userLocation;
	protected UserContext                 userContext = null;
	protected UserLink                    userLink = null;
	/**
	 * The tenant, app and tenant-app IDs start at -1, meaning not yet set, and keep that value
	 * until their setters run.
	 */
	protected int                         tenantId = MultitenantConstants.TENANT_ID_UNKNOWN;
	protected int                         appId = -1;
	protected int                         tenantAppId = -1;
	protected boolean                     ssoEnable = false;       // Applicable in SAML tenants/users only
	protected boolean                     ssoOperational = false;  // SFDC Tenant is operational
	protected boolean                     ssoValidated = false;    // User's SAML assertion verified 
	protected int                         maxAssertionLifetime = SSOConstants.DEFAULT_ASSERTION_LIFETIME;
	
	/**
	 * Starts with a default AuthenticationDomain, so getAuthenticationDomain returns a usable
	 * domain unless a caller replaces it.
	 */
	public SSOContext()
	{
		setAuthenticationDomain(new AuthenticationDomain());
	}
	
	public void setTenantAppDao(TenantApplicationDao tenantAppDao) {
		this.tenantAppDao = tenantAppDao;
	}

	/**
	 * Returns true at once if the flag is already set; otherwise it looks up the SSOStatus
	 * parameter and caches true when that is 'A'. The cache is not keyed by tenantId or appId, so
	 * after one positive answer later calls return true for any arguments until
	 * setSSOEnable(false) is called; a negative answer is not cached and is looked up again each
	 * time.
	 */
	public boolean isSSOEnable(int tenantId, int appId)
	{
		if (getSSOEnable())
			return true;
		
		Character ssoEnable = applicationSSOEnable(tenantId, appId);
		// Example: a value of "A" gives 'A' and enables SSO, while "I", a missing parameter or a
		// missing container gives false.
		if (ssoEnable != null && (ssoEnable == SSOConstants.SSOSTATUS_ENABLE))
		{
			// Save it
			setSSOEnable(true);
			return true;
		}
		return false;
	}
	
	/**
	 * With a null userContext it returns null and leaves any stored link in place; otherwise a
	 * fresh UserLinkImpl is established for entityId and replaces the stored link.
	 */
	public UserLink establishUserLink(UserContext userContext, String entityId)
	{
		if (userContext == null)
			return null;
		UserLink userLink = new UserLinkImpl();
		
		userLink.establishUserLink(userContext, entityId);
		setUserLink(userLink);
		return userLink;
	}

	/**
	 * Returns the TenantApplication of the first entry whose application name equals name,
	 * ignoring case, and skips entries with a null name; it returns null when the service returns
	 * null or no entry matches.
	 */
	public static TenantApplication getTenantApplicationByName(int tenantId, String name)
	{
		TenantApplicationService tas = DCBAApplicationContext.getBean(TenantApplicationService.class);
		List<TenantApplicationContainer> tac = tas.getTenantApplications(tenantId);
		
		if (tac == null) return null;
		TenantApplication tenantApp = null;
		for (TenantApplicationContainer anApp : tac)
		{
			Application app = anApp.getApp();
			String applicationName = app.getAppName();
			if (applicationName != null && applicationName.equalsIgnoreCase(name))
			{
				tenantApp = anApp.getTenantApp();
				break;
			}
		}
		return tenantApp;
	}

	public static TenantApplicationContainer getTenantApplicationContainerByAppId(int tenantId, int appId)
	{
		TenantApplicationService tas = DCBAApplicationContext.getBean(TenantApplicationService.class);
		TenantApplicationContainer tac = tas.getTenantApplication(tenantId, appId);

		return tac;
	}

	/**
	 * Takes the first parameter named SSOStatus, ignoring case, and returns the first character of
	 * its value, so "A" gives 'A'; if there is no such parameter it returns the marker 'U'.
	 */
	public static char getTenantApplicationSSOStatus(TenantApplicationContainer tenantAppContainer)
	{
		List<TenantApplicationParameter> tap = tenantAppContainer.getParameters();
		String status = null;
		for (TenantApplicationParameter tenantParameter : tap)
		{
			String parameterName = tenantParameter.getName();
			if (parameterName != null && parameterName.equalsIgnoreCase(SSOConstants.SSOStatusParamName))
			{
				status = tenantParameter.getValue();
				break;
			}
		}
		if (status == null)
			return 'U'; // unknown
		return status.charAt(0);
	}
	
	/**
	 * Turns the 'U' marker into null, so null means there is no container for this tenant and app,
	 * no SSOStatus parameter, or a value that itself starts with 'U'.
	 */
	public static Character applicationSSOEnable(int tenantId, int appId)
	{
		TenantApplicationContainer tac = getTenantApplicationContainerByAppId(tenantId, appId);
		if (tac == null)
			return null;
		char ssoStatus = getTenantApplicationSSOStatus(tac);
		if (ssoStatus == 'U')
			return null;
		return ssoStatus;
	}



	private Integer checkTenantForSFDC(int tenantId) throws DCBAException
	{
		List<TenantApplication> tenantAppList = tenantAppDao.getTenantApplications(tenantId);
		Integer tenantAppId = null;
		for (TenantApplication tenantApp : tenantAppList)	{	
			if (tenantApp.getApplicationId() == SSOConstants.SFDC_PE_APP_ID || tenantApp.getApplicationId() == SSOConstants.SFDC_EE_APP_ID)
				tenantAppId = tenantApp.getTenantAppId();
		}

		if (null == tenantAppId)
			throw new DCBAException("tenant id: " + tenantId +" not subscribed to SFDC application ");

		return tenantAppId;

	}
	
	/**
	 * Returns true only when the connector's response map holds a key equal to
	 * FederationIdentifier, ignoring case, and the value is not checked. A DCBAException from the
	 * connector, a null response or map, an empty map or a map without that key all give false.
	 */
	public boolean isSSOEnabledByUserName(String userName, Integer tenantId)
	{
		 SFDCConnector sfdcConn = DCBAApplicationContext.getBean(SFDCConnector.class);
		 MapRespone resp = null;
		try {
			resp = sfdcConn.isSSOEnabledByUserName(userName, tenantId);
		} catch (DCBAException e) {
			return false;
		}
		
		if (resp != null && resp.getMap() != null)
			if (!resp.getMap().isEmpty())
			{// user may or may not be SSO enabled but federation id exists for this user.. .so its a SAML user.
				
				Map<String, String> theMap = resp.getMap();
				for (Map.Entry<String, String> entry : theMap.entrySet()) {
					if (SSOConstants.SFDCFEDERATIONIDENTIFIER.equalsIgnoreCase(entry.getKey()))
					{
						return true;
					}
				}
			
			return false;
			}
			
		

		return false;
	
	}

	public void setScheme(String scheme)
	{ // Constructed URI
		this.scheme = scheme;
	}
	
	public int getTenantId()
	{
		return tenantId;
	} 

	public void setTenantId(int tenantId)
	{
		this.tenantId = tenantId;
	}
	
	public boolean getSSOEnable()
	{
		return ssoEnable;
	}
	
	public void setSSOEnable(boolean ssoEnable)
	{
		this.ssoEnable = ssoEnable;
	}
	
	public void setSSOOperational(boolean ssoOperational)
	{
		this.ssoOperational = ssoOperational;
	}

	public boolean getSSOOperational()
	{
		return ssoOperational;
	}
	
	public boolean getSSOValidated()
	{
		return ssoValidated;
	}
	
	public void setSSOValidated(boolean ssoValidated)
	{
		this.ssoValidated = ssoValidated;
	}
	
	public int getAssertionLifetime()
	{
		return this.maxAssertionLifetime;
	}
	
	public void setAssertionLifetime(int maxAssertionLifetime)
	{
		this.maxAssertionLifetime = maxAssertionLifetime;
	}

	public void setAuthenticationDomain(AuthenticationDomain authenticationDomain)
	{
		this.authenticationDomain = authenticationDomain;
	}
	
	public AuthenticationDomain getAuthenticationDomain()
	{
		return authenticationDomain;
	}
	
	public String getUserLocation()
	{
		return userLocation;
	}
	
	public void setUserContext(UserContext userContext)
	{
		this.userContext = userContext;
	}
	
	public UserContext getUserContext()
	{
		return userContext;
	}

	public void setUserLink(UserLink userLink)
	{
		this.userLink = userLink;
	}
	
	/**
	 * Returns null until establishUserLink or setUserLink has stored a link.
	 */
	public String getCurrentPeerIdentityId()
	{
		UserLink userLink = getUserLink();
		if (userLink != null)
			return userLink.getPeerIdentityId();
		return null;
	}
	
	public String getCurrentTenantSSOStatus()
	{
		return "NotImplemented";
	}

	public UserLink getUserLink()
	{
		return userLink;
	}
	
	/**
	 * Returns this same instance and does not look up any shared context.
	 */
	public SSOContext getCurrent()
	{
		return this;
	}
	
	public SSOContext getSsoContext()
	{
		return getCurrent();
	}

	public void setTenantAppId(int tenantAppId)
	{
		this.tenantAppId = tenantAppId;
	}
	
	public int getTenantAppId()
	{
		return tenantAppId;
	}
	
	public void setAppId(int appId)
	{
		this.appId = appId;
	}
	
	public int getAppId()
	{
		return appId;
	}
}
