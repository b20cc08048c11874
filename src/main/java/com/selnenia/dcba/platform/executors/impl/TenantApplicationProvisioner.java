/*
 * Pre-provisioning hook for a tenant application that asks the apps resolver for the Salesforce
 * widget URL by the application's id.
 */
package com.selnenia.dcba.platform.executors.impl;

import com.selnenia.dcba.platform.core.DCBAException;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;
import com.selnenia.dcba.platform.executors.ContainerAwareDCBAExecutorTarget;
import com.selnenia.dcba.platform.executors.ExecutionContext;
import com.selnenia.dcba.platform.util.BoomiAppsResolver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

public class TenantApplicationProvisioner extends ExecutionContext implements ContainerAwareDCBAExecutorTarget {

	/**
	 * Injected by Spring or through the setter below; it must be set before the pre-provisioning
	 * call.
	 */
	@Autowired
	private BoomiAppsResolver boomiAppsResolver;
	
	/**
	 * Asserts the triggering object is a TenantApplication, then, in the pre-provisioning phase,
	 * passes its application id as a string to the resolver; a null application id throws
	 * NullPointerException.
	 */
	public void getSalesforceWidgetURL() throws DCBAException {
		Object o = getExecutionEnvironment().getTriggeringObject();
		Assert.notNull(o);
		Assert.isAssignable(TenantApplication.class, o.getClass());
		
		if(getExecutionEnvironment().isPreProvisioning()){
			boomiAppsResolver.getSalesforceWidgetURL(((TenantApplication)o).getApplicationId().toString());
		}
		
		if(getExecutionEnvironment().isPostProvisioning()){
			
		}
	}

	/**
	 * @param boomiAppsResolver the boomiAppsResolver to set
	 */
	public void setBoomiAppsResolver(BoomiAppsResolver boomiAppsResolver) {
		this.boomiAppsResolver = boomiAppsResolver;
	}

}
