/*
 * Thin transactional layer over ApplicationParameterDao: each method logs at debug level, makes
 * one DAO call and returns its result unchanged. The DAO comes in through the setter and must be
 * set before any method runs.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.entitymanagement.dao.ApplicationParameterDao;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationParameter;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ApplicationParameterServiceImpl extends
		NoOpResultsListenerDCBAService implements ApplicationParameterService {

	/**
	 * Set only through setApplicationParameterDao; every method dereferences it, so it must be set
	 * first.
	 */
	private ApplicationParameterDao dao;

	/**
	 * REQUIRED joins the caller's transaction or starts a new one, so the DAO read runs inside a
	 * transaction either way.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public List<ApplicationParameter> getApplicationParametersByAppId(
			Integer appId) {
		// The debug guard skips building the log message when debug output is off.
		if(log.isDebugEnabled()) {
			log.debug("getting all application parameters by AppId");
		}

		// Whatever the DAO returns, including an empty list, goes back to the caller as is.
		List<ApplicationParameter> appParams = dao.getByAppId(appId);
		if(log.isDebugEnabled()) {
			log.debug("returning all application parameters by AppId");
		}

		return appParams;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public ApplicationParameter saveApplicationParameter(
			ApplicationParameter appParam) {

		if(log.isDebugEnabled()) {
			// String.format runs only inside the guard, so formatting the entity costs nothing
			// when debug is off.
			log.debug(String.format("saving Application Parameter: %s", appParam));
		}

		// The DAO's returned instance is what callers get back, not the argument.
		final ApplicationParameter newAppParam = dao.save(appParam);

		if(log.isDebugEnabled()) {
			log.debug(String.format("saved Application Parameter: %s",
					appParam));
		}

		return newAppParam;
	}

	public void setApplicationParameterDao(ApplicationParameterDao dao) {
		this.dao = dao;
	}

	private static final Log log =LogFactory.getLog(ApplicationParameterServiceImpl.class);
	
	
	@Override
	public ApplicationParameter getApplicationParamValue(Integer appId, String appParamName) {
		if(log.isDebugEnabled()) {
			log.debug("getting all application parameters by AppId");
		}

		ApplicationParameter appParam = dao.getByAppIdParamName(appId, appParamName);
		if(log.isDebugEnabled()) {
			log.debug("returning all application parameters by AppId");
		}

		return appParam;
	}
}
