package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Country;

/**
 * Implementation of the Country DAO
 *
 */
public class CountryDaoImpl extends CreateableModifiableEntityDao<Country>
implements CountryDao
{

	/**
	 * Overrides the required method to read Country entity
	 * @see BaseHibernateTemplateDao#targetClass()
	 */
	@Override
	protected Class<Country> targetClass()
	{
		// Binds the inherited generic DAO methods to the Country entity.
		return Country.class;
	}

}
