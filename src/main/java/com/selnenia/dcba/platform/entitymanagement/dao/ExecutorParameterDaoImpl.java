package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorParameter;

/**
 * Implementation of the ExecutorParameter DAO
 * 
 * 
 */
public class ExecutorParameterDaoImpl extends
		CreateableModifiableEntityDao<ExecutorParameter> implements
		ExecutorParameterDao {

	/**
	 * Overrides the required method to read ExecutorParameter entity
	 * 
	 * @see BaseHibernateTemplateDao#targetClass()
	 */
	@Override
	protected Class<ExecutorParameter> targetClass() {
		// Binds the inherited generic DAO methods to the ExecutorParameter entity.
		return ExecutorParameter.class;
	}
}
