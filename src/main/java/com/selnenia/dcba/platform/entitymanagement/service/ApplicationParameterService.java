/*
 * Contract for reading and saving application parameters, either all parameters of one application
 * or a single one picked by name.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationParameter;

import java.util.List;

public interface ApplicationParameterService extends DCBAService {
	List<ApplicationParameter> getApplicationParametersByAppId(Integer appId);
	ApplicationParameter saveApplicationParameter(ApplicationParameter appParam);
	/**
	 * The implementation passes the first argument to the DAO as an application id, alongside the
	 * parameter name.
	 */
	ApplicationParameter getApplicationParamValue(Integer appParamId, String appParamName);
}
