/*
 * Before an authenticated request goes on, makes sure the TenantSecurityContextHolder holds the
 * context of the tenant named by the session's "tenantId" attribute. If the holder is empty, holds
 * a different tenant or holds tenant -1, the context is rebuilt from the shared registry, and a
 * new TenantSecurity is registered when the tenant is unknown. The request is then marked so that
 * nested passes skip the work. The instance field tenantSecurityContext is shared by all requests
 * and is written under the filter's own lock.
 */
package com.selnenia.dcba.platform.security.web.http.filter;

import com.selnenia.dcba.platform.security.tenantSecurity.TenantSecurity;
import com.selnenia.dcba.platform.security.tenantSecurity.context.TenantSecurityContext;
import com.selnenia.dcba.platform.security.tenantSecurity.context.TenantSecurityContextHolder;
import com.selnenia.dcba.platform.security.tenantSecurity.registry.TenantSecurityRegistry;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

/**
 * Populates the {@link TenantSecurityContextHolder} with the TenantSecurityContext
 * of the tenant of the current session, for authenticated requests.
 *
 */
public class TenantSecurityContextFilter extends GenericFilterBean 
{
   private static final Log logger = LogFactory.getLog(TenantSecurityContextFilter.class);

   //~ Static fields/initializers =====================================================================================

   static final String FILTER_APPLIED = "__dcba_request_tenant_context_filter_applied";

   //~ Instance fields ================================================================================================

    private TenantSecurityContext tenantSecurityContext = null;  
    /**
     * The registry is fetched once, when the class loads, and every instance uses it.
     */
    private static TenantSecurityRegistry tenantSecurityRegistry = TenantSecurityRegistry.getRegistry();	
    
	/**
	 * Returns null for tenant -1. Otherwise it looks the tenant up, registers it with a null
	 * second argument if it is absent and looks again. As a side effect it puts the registry's
	 * context for that tenant into the holder when one exists.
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
			tenantSecurityRegistry.registerNewTenantSecurity(tenantId, null);
			ts = tenantSecurityRegistry.getTenantSecurity(strTenantId);
			if (null == ts) {
				return null;
			}
		}
		tenantSecurityContext = tenantSecurityRegistry.getTenantSecurityContext(strTenantId);
		if(tenantSecurityContext!=null)
		{
			TenantSecurityContextHolder.setContext(tenantSecurityContext);		
			
			int id = TenantSecurityContextHolder.getContext().getTenantId();
			if(logger.isDebugEnabled())
			{
				logger.warn("Tenant data source is not ready for tenant"+ id);
			}
		}
		return ts;
	}


   /*
    * (non-Javadoc)
    * @see javax.servlet.Filter#destroy()
    */
   public void destroy() {
   }


   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
         throws IOException, ServletException {
      HttpServletRequest httpRequest = (HttpServletRequest) request;
      HttpServletResponse httpResponse = (HttpServletResponse) response;

  
      if (httpRequest.getAttribute(FILTER_APPLIED) != null) {
         // ensure that filter is applied only once per request
         chain.doFilter(httpRequest, httpResponse);
         return;
      }
		
      Authentication auth = SecurityContextHolder.getContext().getAuthentication();
      
      // Unauthenticated requests pass through with the holder left as it is.
      if(auth == null)
    	  {
	         	chain.doFilter(httpRequest, httpResponse);
	         	return;
    	  }
      // The lock covers the read, compare and rebuild steps because they all use the shared field.
      // For example, a holder on tenant 3 and a session tenantId of "5" differ, so initContext
      // loads the context for "5".
      synchronized (this) {
      tenantSecurityContext = TenantSecurityContextHolder.getContext();
      
      int currentTenantId = getCurrentTenantId(httpRequest);
           
      if(tenantSecurityContext == null || tenantSecurityContext.getTenantId()!=currentTenantId || tenantSecurityContext.getTenantId()==-1)
    	  {
    	  	initContext(httpRequest);
 		    if(tenantSecurityContext != null)
 		    {
 		 	  	// The marker is set only when a context was installed, so a request whose rebuild
 		 	  	// failed is checked again on a nested pass.
 		 	  	httpRequest.setAttribute(FILTER_APPLIED, Boolean.TRUE);		
 				TenantSecurityContextHolder.setContext(tenantSecurityContext);
 		    }		    
    	  }	
      }
      chain.doFilter(httpRequest, httpResponse);
   }
   
private synchronized void initContext(HttpServletRequest httpRequest)
{
	String strTenantId = null;
	String strRunasTenantId = null;
		
	int tenantId = 0;
	int runasTenantId = 0;
	
	HttpSession session = httpRequest.getSession(false);	
	if(session != null)			
	{
		// The session id is a String, as ConcurrentTenantSecurityFilter reads it. A missing id
		// becomes -1, and tenant 0 stops without a context.
		Object tenantIdObj =  session.getAttribute("tenantId");
		if(tenantIdObj == null)
			tenantId = -1;
		else
			tenantId = Integer.parseInt((String)tenantIdObj);
	}
	// With no session, tenantId stays 0 and the method returns, leaving the field as the holder's
	// context. A session without the attribute gives -1, which the registry lookup and
	// assertTenantSecurity then reject unless a "-1" entry exists.
	if (tenantId == 0) {
		return;
	}
	strTenantId = String.valueOf(tenantId);
	TenantSecurity ts = tenantSecurityRegistry.getTenantSecurity(strTenantId);			
	if (null == ts) 
	{
		ts = assertTenantSecurity(tenantId);		
		if (null == ts) {
			return;
		}	
	}
	if (runasTenantId > 0) {
		strRunasTenantId = String.valueOf(runasTenantId);
		strTenantId = strRunasTenantId;
	}
	// The field is replaced even when the registry returns null, and in that case doFilter
	// installs nothing in the holder.
	tenantSecurityContext = tenantSecurityRegistry.getTenantSecurityContext(strTenantId);
}
   /**
    * Returns the session's tenantId, or -1 when there is no session or no attribute. The attribute
    * must be a numeric String.
    */
   public int getCurrentTenantId(HttpServletRequest httpRequest)
   {
	   int currentTenantId = -1;
	   HttpSession session = httpRequest.getSession(false);
	   if(session != null)
	   {
		   Object tenantIdObj =  session.getAttribute("tenantId");
		   if(tenantIdObj != null)
		   		{
			   		// A non-numeric String throws NumberFormatException and a non-String value
			   		// throws ClassCastException; both propagate out of doFilter.
			   		currentTenantId = Integer.parseInt((String)tenantIdObj);
		   		}
		   
	   } 
	    return currentTenantId;
	   
   }

}
