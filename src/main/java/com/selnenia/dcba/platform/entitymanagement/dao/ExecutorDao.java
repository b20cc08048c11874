package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Executor;

/**
 * Interface for the CRUD operations on the executor. This interface is
 * implemented by <code>ExecutorDaoImpl</code>
 * 
 * 
 */
public interface ExecutorDao extends HibernateTemplateDao<Executor> {

}
