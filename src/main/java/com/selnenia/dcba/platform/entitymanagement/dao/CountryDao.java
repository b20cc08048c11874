package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Country;

/**
 * Interface for the CRUD operations on the country. 
 * This interface is implemented by <code>CountryDaoImpl</code>
 * 
 */
public interface CountryDao extends HibernateTemplateDao<Country>
{
}
