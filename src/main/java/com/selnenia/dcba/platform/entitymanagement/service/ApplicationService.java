/*
 * Contract for listing applications with their related data, saving an application, and looking up
 * an application's id by its name.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.Application;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationContainer;

import java.util.List;

public interface ApplicationService extends DCBAService {
	List<ApplicationContainer> getApplications();
	/**
	 * The shown implementation returns -1 when no application has the given name.
	 */
	int getApplicationIdForGivenName(String appName);
	Application saveApplication(Application app);
}
