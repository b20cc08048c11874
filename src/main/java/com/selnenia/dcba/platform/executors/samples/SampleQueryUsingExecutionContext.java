/*
 * Resolves the tenant behind a triggering object. execute takes the execution environment's
 * triggering object, casts it to TenantApplication and loads the matching Tenant through the
 * injected TenantDao, keeping it for getTenant.
 */
package com.selnenia.dcba.platform.executors.samples;

import com.selnenia.dcba.platform.entitymanagement.dao.TenantDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Tenant;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;
import com.selnenia.dcba.platform.executors.ContainerAwareDCBAExecutorTarget;
import com.selnenia.dcba.platform.executors.ExecutionContext;

import org.springframework.beans.factory.annotation.Autowired;

public class SampleQueryUsingExecutionContext extends ExecutionContext implements
		ContainerAwareDCBAExecutorTarget {

	@Autowired
	private TenantDao tenantDao;

	/**
	 * Null until execute has run.
	 */
	private Tenant tenant;

	public void execute() {
		// The cast throws ClassCastException if the triggering object is of any other type.
		TenantApplication triggeringObject = (TenantApplication) this
				.getExecutionEnvironment().getTriggeringObject();
		this.tenant = tenantDao.getById(triggeringObject.getTenantId());
	}

	public Tenant getTenant() {
		return tenant;
	}

	public void setTenantDao(TenantDao dao) {
		this.tenantDao = dao;
	}

}
