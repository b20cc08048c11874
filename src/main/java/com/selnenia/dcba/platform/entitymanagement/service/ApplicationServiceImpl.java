/*
 * Lists applications as containers that bundle each application with its type and parameters,
 * saves applications, and resolves names to ids. Listing first fetches all applications, then
 * builds each container through three further DAO lookups by id. Three DAOs are injected through
 * setters, and listing needs all of them.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.entitymanagement.dao.ApplicationDao;
import com.selnenia.dcba.platform.entitymanagement.dao.ApplicationParameterDao;
import com.selnenia.dcba.platform.entitymanagement.dao.ApplicationTypeDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Application;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationParameter;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationType;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ApplicationServiceImpl extends NoOpResultsListenerDCBAService implements
		ApplicationService {

	/**
	 * Used for listing, saving, per-container re-fetching and name lookup.
	 */
	private ApplicationDao applicationDao;
	private ApplicationTypeDao applicationTypeDao;
	private ApplicationParameterDao applicationParameterDao;

	@Transactional(propagation = Propagation.REQUIRED)
	public List<ApplicationContainer> getApplications() {
		if(log.isDebugEnabled()) {
			log.debug("getting all Applications");
		}

		final List<Application> apps = applicationDao.getAll();
		if(log.isDebugEnabled()) {
			log.debug("returning all Applications");
		}

		// CollectionUtils.collect applies the transformer to each application and gathers the
		// results into a new collection. The cast relies on that result being a List. With 10
		// applications this makes 30 more DAO calls after getAll.
		return (List<ApplicationContainer>) CollectionUtils.collect(apps, new TransformApplicationToContainer());
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public Application saveApplication(Application app) {
		if(log.isDebugEnabled()) {
			log.debug(String.format("saving Application: %s", app));
		}

		// The saved instance from the DAO is returned; the logged value is the argument.
		final Application newApp = applicationDao.save(app);
		if(log.isDebugEnabled()) {
			log.debug(String.format("saved Application: %s", app));
		}

		return newApp;
	}

	public void setApplicationDao(ApplicationDao dao) {
		this.applicationDao = dao;
	}

	public void setApplicationTypeDao(ApplicationTypeDao dao) {
		this.applicationTypeDao = dao;
	}

	public void setApplicationParameterDao(
			ApplicationParameterDao applicationParameterDao) {
		this.applicationParameterDao = applicationParameterDao;
	}

	/**
	 * Re-fetches the application by its own id rather than using the given instance, then loads
	 * its type by type id and its parameters by app id.
	 */
	private ApplicationContainer containerFor(Application application) {
		final Application app = applicationDao.getById(application.getAppId());
		final ApplicationType type = applicationTypeDao.getById(application.getApplicationTypeId());
		final List<ApplicationParameter> appParameters = 
			applicationParameterDao.getByAppId(application.getAppId());
		return new ApplicationContainer(app,type,appParameters);
	}

	private static final Log log =LogFactory.getLog(ApplicationServiceImpl.class);

	/**
	 * Non-static so transform can call containerFor, which reads this service's DAO fields.
	 */
	private final class TransformApplicationToContainer implements
			Transformer {
		public Object transform(Object o) {
			final Application app = (Application) o;
			return containerFor(app);
		}
	}

	@Override
	public int getApplicationIdForGivenName(String appName) {
		List list = applicationDao.getIdByName(appName);
		// Only the first id is used, so if a name matches ids 4 and 9 the result is 4. An empty
		// list gives -1. The cast assumes the DAO returns Integer values.
		return list.isEmpty() ? -1 : (Integer)list.get(0);
	}
}
