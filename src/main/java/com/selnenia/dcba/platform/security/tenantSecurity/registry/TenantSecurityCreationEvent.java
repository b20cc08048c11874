/*
 * Spring application event whose source is the newly created TenantSecurity; the getters cast the
 * source back, and TenantSecurityRegistry reacts by registering a fresh entry under getTenantId().
 */
package com.selnenia.dcba.platform.security.tenantSecurity.registry;

import com.selnenia.dcba.platform.security.tenantSecurity.TenantSecurity;

import org.springframework.context.ApplicationEvent;

/**
 * An event for the case where a new TenantSecurity is
 * created.
 * 
 *
 */
public class TenantSecurityCreationEvent extends ApplicationEvent {
	

	public TenantSecurityCreationEvent(TenantSecurity source) {
		super(source);
	}
	
	public TenantSecurity getTenantSecurity() {
        return (TenantSecurity) super.getSource();
    }
	 
	public int getTenantId() {
        return ((TenantSecurity)super.getSource()).getTenantId();
    }
	

}
