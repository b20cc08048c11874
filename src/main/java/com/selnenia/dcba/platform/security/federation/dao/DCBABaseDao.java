/*
 * Base for the tenant DAOs, holding a Hibernate template and a helper that runs a named query with
 * named parameters. setSessionFactory must run before any query, because the template stays null
 * until then. The helper turns the parameter map into parallel name and value arrays, runs the
 * query through the template, and logs each step.
 */
package com.selnenia.dcba.platform.security.federation.dao;

import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedDaoException;
import com.selnenia.dcba.platform.util.DellLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.SessionFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateTemplate;

/** Base DAO 
 *
 */
public abstract class DCBABaseDao {

	/*! Hibernate template */
	protected HibernateTemplate hibernateTemplate = null;

	/** Set session factory
	 * @param sessionFactory hibernate session factory 
	 */
	public void setSessionFactory(SessionFactory sessionFactory) {
		hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	/*! Initalizes 
	 */
	public void init() {

	}


	/** Execute named query
	 * @param namedQuery the name of query
	 * @param queryParams the query parameter set
	 * @return list of results of the query 
	 * @throws Exception exception
	 */
	@SuppressWarnings("rawtypes")
	protected List<?> executeNamedQuery(String namedQuery, Map queryParams) throws Exception 
	{
		List<?> list = new ArrayList();
		String[] paramNames = null;
		Object[] values = null;
		// A null map counts as zero parameters, so both arrays stay null and the query runs with
		// no bindings.
		int paramsLen = queryParams != null ? queryParams.size() : 0;
		log.debug("Execute Query = " , namedQuery);
		log.debug("Execute Query Params Size = " , paramsLen);

		if (paramsLen > 0) {
			Set<?> s = queryParams.entrySet();
			Iterator<?> it = s.iterator();
			paramNames = new String[paramsLen];
			values = new Object[paramsLen];			
			int i=0;
			while (it.hasNext()) {
				// Name and value are stored at the same index i, keeping each pair aligned
				// whatever order the map iterates in.
				Map.Entry m =(Map.Entry)it.next();
				paramNames[i] = (String)m.getKey();
				values[i] = m.getValue() ;
				log.debug("param: ", paramNames[i] + "=" + values[i]);
				i++;
			}
		}

		try {
			list = hibernateTemplate.findByNamedQueryAndNamedParam(namedQuery, paramNames, values);
		} catch (DataAccessException e) {
			log.error("executeNameQuery ", e);
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			log.error("executeNameQuery ", e);
			throw new UncategorizedDaoException("DataAccess exception", e);
		} finally {
			log.debug("Done executeNameQuery ");
		}

		log.debug("Query Result size= " , list.size());

		return list;
	}
	/**  logger object */
	protected DellLogger log = new DellLogger(this.getClass());		
}
