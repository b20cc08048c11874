/*
 * Declares lookups and saves for tenant-application containers keyed by tenant and application
 * ids, plus reads of an application's SSO credential and of a single named parameter as text.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationContainer;
import com.selnenia.dcba.platform.security.federation.entity.TenantCredential;

import java.util.List;

public interface TenantApplicationService extends DCBAService {
	public TenantApplicationContainer getTenantApplicationById(Integer tenantApplicationId);
	public List<TenantApplicationContainer> getTenantApplications();
	public List<TenantApplicationContainer> getTenantApplications(int tenantId);
	/**
	 * The status filter is a single char rather than a string or enum.
	 */
	public List<TenantApplicationContainer> getTenantApplicationsByStatus(int tenantId, char status);
	public TenantApplicationContainer saveTenantApplication(TenantApplicationContainer tenantApplication);
	public TenantApplicationContainer getTenantApplication(int tenantId, int applicationId);
	public TenantCredential getApplicationSSOCredential(Integer tenantApplicationId);
	/**
	 * Returns the value of the field named by fldName for one tenant's application.
	 */
	public String getTenantApplicationsParam(int tenantId, int applicationId, String fldName);
}
