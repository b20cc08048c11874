package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorParameter;

/**
 * Interface for the CRUD operations on the parameters object for an executor.
 * This interface is implemented by <code>ExecutorParameterDaoImpl</code>
 * 
 * 
 */
public interface ExecutorParameterDao extends
		HibernateTemplateDao<ExecutorParameter> {

}
