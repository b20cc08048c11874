package com.selnenia.dcba.platform.security.web.http.filter;

import com.selnenia.dcba.platform.security.tenantSecurity.TenantSecurity;
import com.selnenia.dcba.platform.security.tenantSecurity.registry.TenantSecurityRegistry;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;
import org.springframework.security.util.UrlUtils;
import org.springframework.util.Assert;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.filter.GenericFilterBean;

/**
 * Makes sure a TenantSecurity is registered in the TenantSecurityRegistry for the
 * tenant of the current session (and, for tenant 1, for the run-as tenant) before
 * the request is passed on. Requests without a session or without a known tenant
 * are not passed down the filter chain.
 */
public class ConcurrentTenantSecurityFilter extends GenericFilterBean {

	//~ Instance fields ================================================================================================

	private TenantSecurityRegistry tenantSecurityRegistry;

	private final String expiredUrl;

	//~ Methods ========================================================================================================

	/**
	 * Creates the filter without an expiry URL.
	 *
	 * @param tenantSecurityRegistry the registry which allows lookups of TenantSecurity instances
	 */
	public ConcurrentTenantSecurityFilter(TenantSecurityRegistry tenantSecurityRegistry) {
		// With no expiry URL, afterPropertiesSet checks only the registry.
		this(tenantSecurityRegistry, null);
	}

	/**
	 * Creates the filter with an expiry URL, which must be a valid redirect URL.
	 *
	 * @param tenantSecurityRegistry the registry used to lookup the correct TenantSecurity instance for each request
	 * @param expiredUrl    the URL for clients whose session has expired
	 */
	public ConcurrentTenantSecurityFilter(TenantSecurityRegistry tenantSecurityRegistry, String expiredUrl) {
		this.tenantSecurityRegistry = tenantSecurityRegistry;
		this.expiredUrl = expiredUrl;
	}

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() {
		Assert.notNull(tenantSecurityRegistry, "tenantSecurityRegistry required");
		// A null expiredUrl is allowed. Any other value must pass the redirect check, or startup
		// fails with IllegalArgumentException.
		Assert.isTrue(expiredUrl == null || UrlUtils.isValidRedirectUrl(expiredUrl),
			expiredUrl + " isn't a valid redirect URL");
	}
	
	/**
	 * Returns the registry entry for tenantId, registering one on first use. -1 means no tenant
	 * and yields null, as does a registration that leaves nothing registered.
	 */
	private TenantSecurity assertTenantSecurity(int tenantId) {
		TenantSecurity ts = null;
		String strTenantId = null;
		
		if (tenantId == -1) {
			return null; 
		}
		
		strTenantId = Integer.toString(tenantId);
		
		ts = tenantSecurityRegistry.getTenantSecurity(strTenantId);
		if (null == ts) {
			// Registers and then looks up again by the string id, so the returned object is the
			// one the registry holds.
			tenantSecurityRegistry.registerNewTenantSecurity(tenantId, null);
			ts = tenantSecurityRegistry.getTenantSecurity(strTenantId);
			if (null == ts) {
				return null;
			}
		}
		return ts;
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		
		String strTenantId = null;
		
		HttpServletRequest request = (HttpServletRequest) req;
		TenantSecurity ts = null;				

		HttpSession session = request.getSession(false);	
		if(session != null)			
		{			
			// The session attribute wins; the request attribute is used only when the session has
			// none. Both are cast to String, so any other type throws ClassCastException.
			strTenantId = (String)session.getAttribute("tenantId");
			if (null == strTenantId) {
				strTenantId = (String)req.getAttribute("tenantId");
			}
			if (null == strTenantId) {
				return;
			}							
			
			// A non-numeric id throws NumberFormatException out of the filter.
			int tenantId =  Integer.parseInt(strTenantId);			
			ts = assertTenantSecurity(tenantId);		
			if (null == ts) {
				return;
			}		
		
		
			// Tenant 1 must also name a run-as tenant, which is resolved the same way; without one
			// the request stops here.
			if (tenantId == 1) {
				strTenantId = (String)session.getAttribute("RunAsTenantId");
				if (null == strTenantId) {
					strTenantId = (String)req.getAttribute("RunAsTenantId");
				}
				if (null == strTenantId) {
					return;
				}	
				tenantId =  Integer.parseInt(strTenantId);
				ts = assertTenantSecurity(tenantId);		
				if (null == ts) {
					return;
				}
			}
			
			ApplicationContext appContext = getApplicationContext(getServletContext());
			// Replaces the constructor's registry with the context bean named
			// tenantSecurityRegistry, which later requests then use.
			tenantSecurityRegistry = (TenantSecurityRegistry)appContext.getBean("tenantSecurityRegistry");
			
			// Reached only with a session, a tenant id and a registered TenantSecurity for each
			// tenant involved.
			chain.doFilter(req, res);
			
		}

	}
	
	ApplicationContext getApplicationContext(ServletContext servletContext) {
		return WebApplicationContextUtils.getWebApplicationContext(servletContext);
	}
	
	/**
	 * @deprecated
	 */	
	@Deprecated
	public void settenantSecurityRegistry(TenantSecurityRegistry tenantSecurityRegistry) {
		this.tenantSecurityRegistry = tenantSecurityRegistry;
	}
}
