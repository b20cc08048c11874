package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.ApplicationParameter;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedDaoException;
import com.selnenia.dcba.platform.util.DaoUtils;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the ApplicationParameterDao.
 *
 * Reads application parameters by application id (paged through the
 * search context) or by application id and parameter name, and saves
 * single parameters or lists of them.
 *
 */
public class ApplicationParameterDaoImpl extends
		CreateableModifiableEntityDao<ApplicationParameter> implements
		ApplicationParameterDao {


	/**
	 * Gets the application parameters for an application id.
	 *
	 * @param appId
	 *            is the id of the parent application
	 * @return the application parameters of the application
	 * @see ApplicationParameterDao#getByAppId(Integer)
	 */
	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<ApplicationParameter> getByAppId(Integer appId) {

		List<ApplicationParameter> appParamsList = null;
		// The search context carries the offset, limit, sort order and ignore flag for this call.
		SearchContext searchContext = DaoUtils.getSearchContext();
		try {
			DetachedCriteria dc = DetachedCriteria
					.forClass(ApplicationParameter.class);
			dc.add(Expression.eq("appId", appId));
			// Now, set offset, limit and sorting criteria if required.
			DaoUtils.setSortingCriteria(dc, searchContext);
			// This first query has no offset or limit and is run only to count every match.
			appParamsList = this.getHibernateTemplate().findByCriteria(dc);
			
			if(!searchContext.isIgnoreContext()) {
				// The total is recorded only when the caller asked for paging. For example, 45
				// matches with a limit of 20 still report 45.
				searchContext.setTotalResults(appParamsList.size());
			}
			// The second query applies offset and limit to the same sorted criteria, so the page
			// is cut from the ordered full result.
			appParamsList = this.getHibernateTemplate().findByCriteria(dc,
					searchContext.getOffset(), searchContext.getLimit());
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		} finally {
			// Reset the search context so that next call does not have any restrictions.
			searchContext.setIgnoreContext(true);
		}
		return appParamsList;
	}

	/**
	 * Save a single application parameter through the inherited
	 * <code>save</code> method.
	 *
	 * @param app
	 *            is an object identifying an application parameter
	 * @see ApplicationParameterDao#save(ApplicationParameter)
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public ApplicationParameter save(ApplicationParameter app) {

		return super.save(app);
	}

	/**
	 * Save a set of updated application parameters one by one.
	 *
	 * @param parameters
	 *            - the object form of the request
	 * @see ApplicationParameterDao#saveApplicationParameters(List)
	 */
	public List<ApplicationParameter> saveApplicationParameters(
			List<ApplicationParameter> parameters) {

		// Validation casing
		if (parameters == null) {
			// A null input is returned as null, not as an empty list.
			return parameters;
		}

		List<ApplicationParameter> state = new ArrayList<ApplicationParameter>();

		// Save each ApplicationParameter individually
		for (ApplicationParameter parameter : parameters) {
			// The list keeps what save returns, in input order; an empty input gives an empty
			// list.
			state.add( save(parameter) );
		} // end foreach

		return state;
	}

   /**
     * @return the target class
     * @see BaseHibernateTemplateDao#targetClass()
     */
    @Override
    protected Class<ApplicationParameter> targetClass()
    {
        // Binds the inherited generic DAO methods to the ApplicationParameter entity.
        return ApplicationParameter.class;
    }

    /**
     * Gets the application parameter for an application id and parameter name.
     *
     * @param appId
     *            is the id of the parent application
     * @return application parameter
     * @see ApplicationParameterDao#getByAppIdParamName(Integer, String)
     */
	@SuppressWarnings("unchecked")
	public ApplicationParameter getByAppIdParamName(Integer appId,
            String name) {

		List<ApplicationParameter> appParamsList = null;

		try {
			DetachedCriteria dc = DetachedCriteria
					.forClass(ApplicationParameter.class);
			dc.add(Expression.eq("appId", appId));
			dc.add(Expression.eq("parameterName", name));
			// No offset or limit here; every match for the pair is loaded.
			appParamsList = this.getHibernateTemplate().findByCriteria(dc);
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}

		// If several rows share the app id and name, only the first is returned; null means no
		// match.
		if (appParamsList == null || appParamsList.isEmpty()) {
			return null;
		}
		return appParamsList.get(0);
	}

}
