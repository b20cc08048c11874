/*
 * Transactional pass-through to ApplicationTypeDao for listing and saving application types, with
 * debug logging around each call. The DAO must be injected through the setter before use.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.entitymanagement.dao.ApplicationTypeDao;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationType;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ApplicationTypeServiceImpl extends NoOpResultsListenerDCBAService implements
		ApplicationTypeService {

	/**
	 * Injected by setApplicationTypeDao; both methods need it.
	 */
	private ApplicationTypeDao dao;

	/**
	 * REQUIRED joins any current transaction or opens one for the read.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public List<ApplicationType> getApplicationTypes() {
		if(log.isDebugEnabled()) {
			log.debug("getting all ApplicationTypes");
		}

		List<ApplicationType> appTypes = dao.getAll();
		if(log.isDebugEnabled()) {
			log.debug("returning all ApplicationTypes");
		}

		return appTypes;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public ApplicationType saveApplicationType(
			ApplicationType appType) {

		if(log.isDebugEnabled()) {
			log.debug(String.format("saving ApplicationType: %s", appType));
		}

		// The DAO's returned entity is handed back, not the argument.
		final ApplicationType newType = dao.save(appType);
		if(log.isDebugEnabled()) {
			log.debug(String.format("saved ApplicationType: %s", appType));
		}

		return newType;
	}

	/**
	 * Must be called before either service method, since both dereference the field.
	 */
	public void setApplicationTypeDao(ApplicationTypeDao dao) {
		this.dao = dao;
	}

	private static final Log log =LogFactory.getLog(ApplicationTypeServiceImpl.class);
}
