/*
 * Loads applications through an injected DAO and saves a changed application name. execute fills
 * the applications field from applicationDao.getAll. Both update methods pick one application and
 * pass it to updateAndCauseFailure, which lengthens the name and saves it through the same DAO.
 */
package com.selnenia.dcba.platform.executors.samples;

import com.selnenia.dcba.platform.core.dao.FindByCriteria;
import com.selnenia.dcba.platform.entitymanagement.dao.ApplicationDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Application;
import com.selnenia.dcba.platform.executors.ContainerAwareDCBAExecutorTarget;
import com.selnenia.dcba.platform.executors.ExecutionContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SampleQuery extends ExecutionContext implements
		ContainerAwareDCBAExecutorTarget {

	@Autowired
	private ApplicationDao applicationDao;

	/**
	 * Null until execute runs; each execute replaces the whole list.
	 */
	private List<Application> applications;

	public void execute() {
		this.applications = applicationDao.getAll();
	}

	public List<Application> getApplications() {
		return applications;
	}

	public void setApplicationDao(ApplicationDao dao) {
		this.applicationDao = dao;
	}

	/**
	 * Looks up applications by case-insensitive appName match and takes the first result; with no
	 * match, get(0) throws IndexOutOfBoundsException.
	 */
	public void updateApplicationAndCauseFailure(String appName) {
		List<FindByCriteria<?>> criteria = Arrays
				.asList(new FindByCriteria[] { FindByCriteria.caseInsensitive(
						"appName", appName) });
		Application app = applicationDao.getAllByParameters(criteria).get(0);
		updateAndCauseFailure(app);
	}

	/**
	 * Runs execute again so the list is current, then uses its first element; an empty list makes
	 * get(0) throw.
	 */
	public void updateFirstApplicationInTheListAndCauseFailure() {
		this.execute();
		Application app = applications.get(0);
		updateAndCauseFailure(app);
	}

	/**
	 * Appends a fixed suffix of over 100 characters to the current name, then saves; whether the
	 * save fails depends on the column length the schema enforces.
	 */
	private void updateAndCauseFailure(Application app) {
		app.setAppName(app.getAppName()
				+ ":some random string that is too long for this application's name attribute"
				+ ":because the database allows for only 100 characters");
		applicationDao.save(app);
	}

}
