package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Industry;

/**
 * Implementation of the Industry DAO
 *
 */
public class IndustryDaoImpl extends CreateableModifiableEntityDao<Industry>
implements IndustryDao
{

	/**
	 * Overrides the required method to read Industry entity
	 * @see BaseHibernateTemplateDao#targetClass()
	 */
	@Override
	protected Class<Industry> targetClass()
	{
		// Binds the inherited generic DAO methods to the Industry entity.
		return Industry.class;
	}

}
