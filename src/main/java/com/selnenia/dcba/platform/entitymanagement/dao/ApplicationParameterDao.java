package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationParameter;

import java.util.List;

/**
 * Interface for the CRUD operations for the Application Parameter.
 * It is implemented by the <code>ApplicationParameterDaoImpl</code>
 * 
 * 
 */
public interface ApplicationParameterDao extends
		HibernateTemplateDao<ApplicationParameter> {

	/**
	 * Implementations page and sort through the current search context.
	 */
	public List<ApplicationParameter> getByAppId(Integer appId);

	public ApplicationParameter save(ApplicationParameter app);

	/**
	 * Saves each entry in order; a null list comes back as null.
	 */
	public List<ApplicationParameter> saveApplicationParameters(
			List<ApplicationParameter> parameters);

	/**
	 * Returns the first match, or null when none exists.
	 */
	public ApplicationParameter getByAppIdParamName(Integer appId, String name);
}
