/*
 * Finds the datasource row assigned to a tenant for one component type. It uses a Hibernate
 * template that setSessionFactory creates, so setSessionFactory must run before getTenantDS is
 * called.
 */
package com.selnenia.dcba.platform.resource.dao;

import com.selnenia.dcba.platform.resource.entity.TenantDatasource;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class TenantDatasourceDao {

	private HibernateTemplate hibernateTemplate = null;

	public void setSessionFactory(SessionFactory sessionFactory) {
		hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	public void init() {

	}

	/**
	 * Binds tenantId, boxed as Integer, and componentType to the named query's parameters by
	 * matching positions in the two arrays. It returns the first matching row, or null when the
	 * result is null or empty.
	 */
	public TenantDatasource getTenantDS(int tenantId, String componentType) {
		String[] paramNames = { "tenantId", "componentType" };
		Object[] values = { new Integer(tenantId), componentType };
		TenantDatasource tenantDataSource = null;
		List<TenantDatasource> tenantDataSourceList = (List<TenantDatasource>) hibernateTemplate
				.findByNamedQueryAndNamedParam(
						"Tenant_Datasource.findTenantDatasource", paramNames,
						values);
		if (tenantDataSourceList != null && !tenantDataSourceList.isEmpty()) {
			tenantDataSource = tenantDataSourceList.get(0);
		}

		if (null == tenantDataSource) {
			return null;
		}
		return tenantDataSource;
	}
}
