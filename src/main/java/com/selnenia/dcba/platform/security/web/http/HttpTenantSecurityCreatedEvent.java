package com.selnenia.dcba.platform.security.web.http;

import com.selnenia.dcba.platform.security.tenantSecurity.TenantSecurity;
import com.selnenia.dcba.platform.security.tenantSecurity.registry.TenantSecurityCreationEvent;

/**
 * Notes that a new tenant security has been created.
 * 
 */
public class HttpTenantSecurityCreatedEvent extends TenantSecurityCreationEvent {

	public HttpTenantSecurityCreatedEvent(TenantSecurity tenantSecurity) {
		super(tenantSecurity);
	}

	/**
	 *
	 * @return the tenant security
	 */
	@Override
	public TenantSecurity getTenantSecurity() {
		// The cast relies on the superclass keeping the constructor's TenantSecurity as the event
		// source.
		return (TenantSecurity) getSource();
	}
}
