/*
 * Contract for listing all application types and saving one.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationType;

import java.util.List;

public interface ApplicationTypeService extends DCBAService {
	List<ApplicationType> getApplicationTypes();
	ApplicationType saveApplicationType(ApplicationType appType);
}
