package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Application;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedDaoException;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Interface for the CRUD operations on the application. 
 * This interface is implemented by <code>ApplicationDaoImpl</code>
 * 
 */
public interface ApplicationDao extends HibernateTemplateDao<Application>
{

    /**
     * Runs the 'Application.findByAppName' named query
     * @return a list of results for the named query
     * @throws UncategorizedDaoException - database exception
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public List getIdByName(String name) throws UncategorizedDaoException;
}
