package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Industry;

/**
 * Interface for the CRUD operations on the industry.
 * This interface is implemented by <code>IndustryDaoImpl</code>
 * 
 */
public interface IndustryDao extends HibernateTemplateDao<Industry>
{
}
