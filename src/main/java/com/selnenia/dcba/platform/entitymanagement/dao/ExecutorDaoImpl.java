package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Executor;

/**
 * Implementation of the Executor DAO
 * 
 * 
 */
public class ExecutorDaoImpl extends CreateableModifiableEntityDao<Executor>
		implements ExecutorDao {

	/**
	 * Overrides the required method to read Executor entity
	 * 
	 * @see BaseHibernateTemplateDao#targetClass()
	 */
	@Override
	protected Class<Executor> targetClass() {
		// Binds the inherited generic DAO methods to the Executor entity.
		return Executor.class;
	}
}
