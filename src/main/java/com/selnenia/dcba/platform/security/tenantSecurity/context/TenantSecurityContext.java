/*
 * A Spring Security SecurityContext that also carries a tenant ID, an authentication domain, an
 * SSO context and a cached DataSource. Every typed data source lookup ends in getDataSource(int,
 * ComponentDBType), which fetches DataSourceService by bean name when injection did not happen,
 * asks it for the tenant's source and caches any non-null result, so later calls to the
 * no-argument getters return it. A tenant ID of -1 means no tenant, and typed lookups return null
 * for it. Equality and hash code depend only on the Authentication.
 */
package com.selnenia.dcba.platform.security.tenantSecurity.context;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.resource.exception.DatasourceNotFoundException;
import com.selnenia.dcba.platform.resource.service.DataSourceService;
import com.selnenia.dcba.platform.security.multitenancy.AuthenticationDomain;
import com.selnenia.dcba.platform.security.sso.context.SSOContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContext;

public class TenantSecurityContext implements SecurityContext{
	private static final long serialVersionUID = 672231731796311100L;

	protected final Log logger = LogFactory.getLog(TenantSecurityContext.class);
	private Authentication authentication;
	/**
	 * -1 is the no-tenant marker used by the default constructor; the typed getTenantDataSource
	 * overloads return null while it is still set.
	 */
	private int tenantId=-1;
	private int runAsTenantId = -1;
	private AuthenticationDomain  authenticationDomain=null;
	DataSource dataSource = null;
	
	private boolean runAs = false;
	private SSOContext ssoContext = null;
	private final Map<String,SSOContext> ssoApplication = new ConcurrentHashMap<String,SSOContext>();
	


	/**
	 * Filled only when Spring builds the object; contexts created with new, as the registry and
	 * the holder strategy do, start with null here and rely on the fallback lookup in
	 * getDataSource.
	 */
	@Autowired
	DataSourceService dataSourceService;
	
	public TenantSecurityContext(){
		this(-1);
	}
	
	public TenantSecurityContext( int tenantId){
		this.tenantId=tenantId;
	}
	
	
	/**
	 * SSO state comes only from the attached SSOContext; with none attached the tenant is treated
	 * as not SSO-enabled.
	 */
	public boolean tenantSSOEnabled() {
		SSOContext ssoContext = getSSOContext();
		if(ssoContext != null) {
			return ssoContext.getSSOEnable();
		}
		return false;
	}
	
	/**
	 * Get the tenant data source
	 * @return 
	 */
	public DataSource getTenantDataSource(){
		// Returns the cached source, which stays null until setDataSource is called or a typed
		// lookup has found one.
		return getDataSource();
	}

	/**
	 * Get the data source specified by the component type
	 * 
	 * @param TenantId			ignored; the tenant ID of this context is used
	 * @param componentDBType	data source type
	 * @return
	 */
	public DataSource getTenantDataSource(int TenantId,DataSourceService.ComponentDBType componentDBType){
		// A null component type or the -1 marker returns null before the service is contacted or
		// the application context is touched.
		if (  null == componentDBType ){
			return null;
		}
		
		if ( tenantId  == -1 ){
			return null;
		}
		
		return getDataSource(tenantId,componentDBType);
	}
	/**
	 * Get the data source specified by the component type
	 * 
	 * @param componentDBType	data source type
	 * @return
	 */
	public DataSource getTenantDataSource(DataSourceService.ComponentDBType componentDBType){
		
		if (  null == componentDBType ){
			return null;
		}
		
		// This local hides the field, but getTenantId reads that same field, so the value passed
		// on is identical; the two-argument overload then checks it again.
		int tenantId = getTenantId();
		if ( tenantId == -1   ){
			return null;
		}
		
		return getTenantDataSource(tenantId, componentDBType);
	}

	
	public Authentication getAuthentication() {
		return authentication;
	}

	public void setAuthentication(Authentication authentication) {
		this.authentication = authentication;
	}
	
	public void setDataSource(DataSource dataSource){
		this.dataSource = dataSource;
	}

	public String getTenantDomain() {
		// Precondition: an authentication domain must already be present, since the field starts
		// as null.
		return authenticationDomain.getName();
	}

	public void setSSOContext(SSOContext ssoContext) {
        this.ssoContext = ssoContext;
    }

	public SSOContext getSSOContext() {
        return ssoContext;
    }
	
	private void setTenantDomain(String tenantDomain) {
		this.authenticationDomain.setName(tenantDomain);
	}

	public int getTenantId() {
		return tenantId;
	}

	public void setTenantId(int tenantId) {
		this.tenantId = tenantId;
	}

	public AuthenticationDomain  getAuthenticationDomain() {
		return authenticationDomain ;
	}

	private void setAuthenticationDomain(AuthenticationDomain authenticationDomain) {
		this.authenticationDomain = authenticationDomain;
	}

	
	public DataSource getDataSource(int tenantId,DataSourceService.ComponentDBType componentDBType){
		DataSource ds = null;
		try {
			// Falls back to a lookup by the bean name "DatasourceService" and keeps the result in
			// the field, so the application context is queried at most once per context object.
			if ( dataSourceService == null ){
				dataSourceService = (DataSourceService) DCBAApplicationContext.getBean("DatasourceService");
			}
			
			ds = dataSourceService.getTenantDataSource(tenantId,componentDBType);
			
			
		} catch (DatasourceNotFoundException e) {
			// Wraps the checked DatasourceNotFoundException in a RuntimeException, so callers need
			// no throws clause but a missing source fails the call.
			throw new RuntimeException(e);
		}
		// Only a non-null result replaces the cache; a null answer leaves any earlier cached
		// source in place.
		if ( null != ds ){
		  setDataSource(ds);
		 }
		return ds;
	}
	
	public void setDatSourceService(DataSourceService dataSourceService) {
		this.dataSourceService = dataSourceService;
	}

	public DataSource getDataSource(){
		return this.dataSource;
	}
	
	public static String getTenantDomainByUserName(String username) {
		String tenantDomain = null;
		if (username.contains("@")) {
			tenantDomain = username.substring(username.lastIndexOf("@") + 1);
		}
		return tenantDomain;
	}

	/**
	 * Compares two objects for equality. This implementation only returns <code>true</code> if the <code>obj</code>
	 * is a <code>TenantSecurityContext</code> and the two
	 * <code>TenantSecurityContext</code>'s <code>Authentication</code> properties are equal. Subclasses should
	 * override this method to provide additional comparisons.
	 *
	 * @param obj the object to compare for equality
	 *
	 * @return <code>true</code> if the
	 * <code>TenantSecurityContext</code>'s<code>Authentication</code> properties are equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof TenantSecurityContext) {
			TenantSecurityContext test = (TenantSecurityContext) obj;

			// Two contexts with no authentication are equal even when their tenant IDs or data
			// sources differ.
			if ((this.getAuthentication() == null) && (test.getAuthentication() == null)) {
				return true;
			}

			if ((this.getAuthentication() != null) && (test.getAuthentication() != null)
				    && this.getAuthentication().equals(test.getAuthentication())) {
				return true;
			}
		}

		return false;
	}

	public int hashCode() {
		// Returning -1 for every null authentication keeps hashCode consistent with equals, which
		// treats all such contexts as equal.
		if (this.authentication == null) {
			return -1;
		} else {
			return this.authentication.hashCode();
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Object.toString supplies the class name and identity hash before the authentication
		// details.
		sb.append(super.toString());

		if (this.authentication == null) {
			sb.append(": Null authentication");
		} else {
			sb.append(": Authentication: ").append(this.authentication);
		}

		return sb.toString();
	}	
	
	
	
	/** for Test Only */
	public DataSource getTenantDataSourceTest() {
		// The 1 is passed but not used; the lookup runs with this context's own tenant ID and the
		// stagingdb component type.
		return this.getTenantDataSource(1,DataSourceService.ComponentDBType.stagingdb);
	}
}
