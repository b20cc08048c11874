/*
 * Reads and writes TenantApplication rows through Hibernate criteria queries. The list methods
 * share one pattern with a SearchContext obtained from DaoUtils. Each applies the context's
 * sorting and records a total count unless the context is marked ignored. It then fetches one page
 * using the context's offset and limit, and finally marks the context ignored. DataAccessException
 * from any query is wrapped in UncategorizedDaoException. Saving goes only through
 * saveTenantApplication, because the plain save override throws.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.security.multitenancy.MultitenantConstants;
import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedDaoException;
import com.selnenia.dcba.platform.util.DaoUtils;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

public class TenantApplicationDaoImpl extends CreateableModifiableEntityDao<TenantApplication> implements TenantApplicationDao {

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public List<TenantApplication> getTenantApplications() {
		List<TenantApplication> appsList = null;

		SearchContext searchContext = DaoUtils.getSearchContext();
		try {
			DetachedCriteria dc = DetachedCriteria.forClass(TenantApplication.class);
			// Rows of tenant 1 are excluded; every other tenant's applications are listed.
			dc.add(Expression.ne("tenantId", 1));
			DaoUtils.setSortingCriteria(dc, searchContext);
			// The total comes from a separate count query over the same criteria, run before the
			// paged fetch.
			if (!searchContext.isIgnoreContext())
				searchContext.setTotalResults(countByCriteria(dc));
			appsList = getHibernateTemplate().findByCriteria(dc, searchContext.getOffset(),searchContext.getLimit());

		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}
		// After the query the context is marked ignored, so a later method given this same context
		// object skips the count step.
		searchContext.setIgnoreContext(true);
		return appsList;
	}

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public List<TenantApplication> getTenantApplications(int tenantId) {
		// Spring's Assert.isTrue throws IllegalArgumentException when the id equals the
		// unknown-tenant constant.
		Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		List<TenantApplication> appsList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try {
			DetachedCriteria dc = DetachedCriteria.forClass(TenantApplication.class);
			dc.add(Expression.eq("tenantId", tenantId));
			DaoUtils.setSortingCriteria(dc, searchContext);
			// Every matching row is loaded just to take the count, and the page is then fetched by
			// a second query. Unlike the no-argument method, this full load runs even when the
			// context is ignored.
			appsList =  getHibernateTemplate().findByCriteria(dc);
			if (!searchContext.isIgnoreContext())
				searchContext.setTotalResults(appsList.size());
			appsList =  getHibernateTemplate().findByCriteria(dc, searchContext.getOffset(),searchContext.getLimit());
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}
		searchContext.setIgnoreContext(true);
		return appsList;
	}

	@Override
	@Transactional(readOnly=true, propagation=Propagation.REQUIRED)
	public List<TenantApplication> getTenantApplicationsByStatus(int tenantId, char status) {
		Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Id can't be the unknown tenant id");
		List<TenantApplication> appsList = null;
		SearchContext searchContext = DaoUtils.getSearchContext();
		try {
			DetachedCriteria dc = DetachedCriteria.forClass(TenantApplication.class);
			// Both the tenant id and the single-character appStatus must match.
			dc.add(Expression.and(Expression.eq("tenantId", tenantId), Expression.eq("appStatus", status)));
			DaoUtils.setSortingCriteria(dc, searchContext);
			appsList =  getHibernateTemplate().findByCriteria(dc);
			if (!searchContext.isIgnoreContext())
				searchContext.setTotalResults(appsList.size());
			appsList =  getHibernateTemplate().findByCriteria(dc, searchContext.getOffset(),searchContext.getLimit());
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}
		searchContext.setIgnoreContext(true);
		return appsList;
	}

	@Override
	public TenantApplication save(TenantApplication app) {
		// Blocks the inherited save, so callers must go through saveTenantApplication and its
		// tenant check.
		throw new UnsupportedOperationException("saveTenantApplication should be used instead");
	}

	/**
	 * Persists a TenantApplication, evicting it from the session first if it is attached.
	 * @param tenantApplication
	 * @return the persisted TenantApplication
	 */
	@Override
	@Transactional(readOnly=false, propagation=Propagation.REQUIRED)
	public TenantApplication saveTenantApplication(TenantApplication tenantApplication) {
		int tenantId = tenantApplication.getTenantId();
		Assert.isTrue(tenantId != MultitenantConstants.TENANT_ID_UNKNOWN, "Tenant Id can't be the unknown tenant id");
		// If the session already holds this instance, it is evicted so that super.save receives an
		// instance the session no longer tracks. Calling super.save also bypasses the throwing
		// override above.
		if (getHibernateTemplate().contains(tenantApplication)){
			getHibernateTemplate().evict(tenantApplication);
		}
		return super.save(tenantApplication);
	}

	@Override
	protected Class<TenantApplication> targetClass() {
		return TenantApplication.class;
	}

	@Override
	public TenantApplication getByTenantIdAndAppId(int tenantId,int appId) {
		List<TenantApplication> appsList = null;
		try {
			DetachedCriteria dc = DetachedCriteria.forClass(TenantApplication.class);
			// Looks up by both ids without any search context, returning the first match, or null
			// when there is none.
			dc.add(Expression.and(Expression.eq("tenantId", tenantId), Expression.eq("applicationId", appId)));
			appsList =  getHibernateTemplate().findByCriteria(dc);
			if(appsList==null || appsList.isEmpty())
				return null;
			else return appsList.get(0);
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}
	}
}
