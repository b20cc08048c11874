/*
 * Declares reads of TenantApplicationParameter rows by tenant application id, a single value by id
 * and parameter name, and a batch save of parameters.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationParameter;

import java.util.List;

public interface TenantApplicationParameterDao extends HibernateTemplateDao<TenantApplicationParameter> {

	List<TenantApplicationParameter> getByTenantAppId(Integer tenantAppId);

	List<TenantApplicationParameter> saveTenantApplicationParameters(List<TenantApplicationParameter> parameters);

	String getByTenantAppIdParamName(int tenantAppId, String paramName);

}
