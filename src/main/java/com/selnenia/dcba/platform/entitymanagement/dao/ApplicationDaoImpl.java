/*
 * Reads Application entities through the inherited Hibernate template by running named queries:
 * one returns all applications, the other returns those matching a name bound to 'appName'. Both
 * methods turn Spring's DataAccessException into UncategorizedDaoException, so callers handle one
 * DAO failure type. targetClass ties the generic base DAO to Application.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Application;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedDaoException;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Implementation of the Application DAO
 *
 */
public class ApplicationDaoImpl
extends CreateableModifiableEntityDao<Application> implements ApplicationDao
{

    /**
     * @see BaseHibernateTemplateDao#targetClass()
     */
    @Override
    protected Class<Application> targetClass()
    {
        return Application.class;
    }

    /**
     * Runs the 'Application.findAll' named query
     *
     * @see ApplicationDao#getAll()
     */
    @Override
	public List<Application> getAll()
    {
    	try
    	{
    		// The named query's result list is cast to List<Application> without a check.
    		return (List<Application>) this.getHibernateTemplate().findByNamedQuery("Application.findAll");
    	}
    	catch (DataAccessException e)
    	{
    		throw new UncategorizedDaoException("DataAccess exception", e);
    	}
    }

	/**
     * Runs the 'Application.findByAppName' named query
     *
     * @see ApplicationDao#getIdByName(String)
     */
    @Override
	@SuppressWarnings("unchecked")
	public List getIdByName(String name) throws UncategorizedDaoException
    {
		try
		{
			// The name is bound to the named parameter 'appName'. The element type of the returned
			// raw list depends on the query's select clause.
			return this.getHibernateTemplate().findByNamedQueryAndNamedParam("Application.findByAppName", "appName", name);
		}
		catch (DataAccessException e)
		{
		    throw new UncategorizedDaoException("DataAccess exception", e);
		}
	}
}
