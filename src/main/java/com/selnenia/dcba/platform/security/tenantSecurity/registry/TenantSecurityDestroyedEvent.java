/*
 * Abstract Spring event for a tenant's removal; subclasses supply the affected contexts and the
 * tenant ID string, which TenantSecurityRegistry uses to drop that tenant's entries.
 */
package com.selnenia.dcba.platform.security.tenantSecurity.registry;

import com.selnenia.dcba.platform.security.tenantSecurity.context.TenantSecurityContext;

import java.util.List;

import org.springframework.context.ApplicationEvent;

public abstract class TenantSecurityDestroyedEvent extends ApplicationEvent{
	
	 public TenantSecurityDestroyedEvent(Object source) {
	        super(source);
	    }
	 
	 public abstract List<TenantSecurityContext> getTenantSecurityContexts();  
     public abstract String getTenantId();

}
