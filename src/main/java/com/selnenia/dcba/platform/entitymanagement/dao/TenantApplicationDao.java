/*
 * Declares the TenantApplication operations: listing applications, per tenant and optionally by
 * status, saving one, and finding one by tenant and application id.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;

import java.util.List;

public interface TenantApplicationDao extends HibernateTemplateDao<TenantApplication> {

	List<TenantApplication> getTenantApplications();

	List<TenantApplication> getTenantApplications(int tenantId);

	List<TenantApplication> getTenantApplicationsByStatus(int tenantId, char status);

	TenantApplication saveTenantApplication(TenantApplication tenantApplication);

	TenantApplication getByTenantIdAndAppId(int tenantId,int applicationId);

}
