package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationType;

/**
 * Interface for the CRUD operations for the application type.
 * This interface is implemented by <code>ApplicationTypeDaoImpl</code>
 * 
 */
public interface ApplicationTypeDao extends HibernateTemplateDao<ApplicationType>
{
}
