/*
 * Generic base for entity data access on top of Spring's HibernateTemplate. A subclass supplies
 * the entity class plus create and update, and this class handles lookup by id, deletion, listing,
 * criteria search and row counting. Spring DataAccessException failures are rewrapped as
 * UncategorizedDaoException. Listing methods read a SearchContext from DaoUtils: they apply its
 * sorting, take a total row count unless its ignore flag is set, then set that flag.
 * setSessionFactory must run before any query, because it builds the template that the queries go
 * through.
 */
package com.selnenia.dcba.platform.core.dao;

import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.entity.IdentifiableEntity;
import com.selnenia.dcba.platform.entitymanagement.exception.AllCriterionNullOrEmptyException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedDaoException;
import com.selnenia.dcba.platform.util.DaoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.transform.DistinctRootEntityResultTransformer;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the Dao interface extensible with search via Criteria
 */
public abstract class HibernateTemplateDaoImpl<T extends IdentifiableEntity>
        implements HibernateTemplateDao<T> {

	private static final Log log = LogFactory
			.getLog(HibernateTemplateDaoImpl.class);

	/**
	 * Stays null until setSessionFactory runs.
	 */
	private HibernateTemplate hibernateTemplate = null;

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public boolean delete(int id) {
        @SuppressWarnings("unchecked")
		T entity = (T) hibernateTemplate.get(targetClass(), id);

		if (entity == null){
			// Entity does not exist in the database
			throw new NotFoundException(targetClass() + "@" + id);
		}

		// The lookup sits outside this try, so only failures of the delete itself are rewrapped.
		try {
			hibernateTemplate.delete(entity);
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}

		// Either returns true or throws; false is never returned.
		return true;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public boolean delete(T entity) {
		// The entity needs a non-null primary key, since a null one fails on intValue. A freshly
		// loaded instance with that id is what gets deleted, not the one passed in.
		return delete(entity.primaryKey().intValue());
	}

	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	@Override
	public List<T> getAll() throws UncategorizedDaoException {

		DetachedCriteria dc = DetachedCriteria.forClass(targetClass());
		// Drops duplicate root entities that joined associations would otherwise repeat in the
		// result.
		dc.setResultTransformer(new DistinctRootEntityResultTransformer());

        SearchContext searchContext = DaoUtils.getSearchContext();
        DaoUtils.setSortingCriteria(dc, searchContext);

		List<T> entities = null;

		try {

			if (! searchContext.isIgnoreContext()) {
				// The count runs on a copy of dc, so the row-count projection never alters the
				// criteria fetched below.
				searchContext.setTotalResults(countByCriteria(dc));
			}
			// Set after counting, so a later listing call on the same context skips its count.
			searchContext.setIgnoreContext(true);

			// No offset or limit here, so every matching row is returned.
			entities = hibernateTemplate.findByCriteria(dc);

			// Callers get an empty list instead of null when nothing matches.
			if (entities == null || entities.isEmpty()) {
				// Return empty List
				entities = new ArrayList<T>();
			}
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}
		return entities;
	}

	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	@Override
	public List<T> getAllByParameters(List<FindByCriteria<?>> criteria, FindByCriteriaHook<T>... hooks)
			throws UncategorizedDaoException {
		if (log.isDebugEnabled()) {
			log.debug("getting all " + targetClass().getName()
					+ " for criteria: " + criteria);
		}
        SearchContext searchContext = DaoUtils.getSearchContext();

		List<T> entities = null;

		try {

			// Uses |= so addTo still runs on every criterion after one has returned true. An empty
			// criteria list leaves this false.
			boolean oneNonNullAndNonEmpty = false;

			DetachedCriteria dc = DetachedCriteria.forClass(targetClass());
            DaoUtils.setSortingCriteria(dc, searchContext);

			// Hooks see the criteria before and after filters are added, so changes made in
			// beforeQuery affect both the count and the fetched page.
			for (FindByCriteriaHook<T> hook : hooks) {
				hook.beforeAddingCriteria(dc);
			}

			for (FindByCriteria<?> criterion : criteria) {
				oneNonNullAndNonEmpty |= criterion.addTo(dc);
			}

			if (!oneNonNullAndNonEmpty) {
				// Marks the context before throwing, so the failed search leaves it flagged as
				// ignored.
				searchContext.setIgnoreContext(true);
				throw new AllCriterionNullOrEmptyException(
						"At least one criterion must be non-null");
			}

			for (FindByCriteriaHook<T> hook : hooks) {
				hook.beforeQuery(dc);
			}

            if (! searchContext.isIgnoreContext()) {
                searchContext.setTotalResults(countByCriteria(dc));
            }
            searchContext.setIgnoreContext(true);

			// The page window comes from the context, e.g. offset 20 and limit 10 return rows 21
			// to 30. Unlike getAll, no distinct-root transformer is set here.
			entities = hibernateTemplate.findByCriteria(dc, searchContext.getOffset(), searchContext.getLimit());

			for (FindByCriteriaHook<T> hook : hooks) {
				hook.afterQuery(entities);
			}

		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}

		if (log.isDebugEnabled()) {
			log.debug("returning all " + targetClass().getName()
					+ " for criteria: " + criteria);
		}
		return entities;
	}

	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	@Override
	public List<T> getAllInPages() throws UncategorizedDaoException {
        SearchContext searchContext = DaoUtils.getSearchContext();
        DetachedCriteria dc = DetachedCriteria.forClass(targetClass());
        DaoUtils.setSortingCriteria(dc, searchContext);

		List<T> entities = null;
		try {

			if (! searchContext.isIgnoreContext()) {
				searchContext.setTotalResults(countByCriteria(dc));
			}
			
			entities = hibernateTemplate.findByCriteria(dc,
					searchContext.getOffset(), searchContext.getLimit());

            // Set only after the fetch, so a failed fetch leaves the flag as it was.
            searchContext.setIgnoreContext(true);

			if (entities == null || entities.isEmpty()) {
				// Return empty List
				entities = new ArrayList<T>();
			}
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}

		return entities;
	}
	
	
	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	@Override
	public List<T> getAllReadOnly() throws UncategorizedDaoException {
		// Delegates to getAll, so it returns every row and updates the same context.
		return getAll();
	}

	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	@Override
	public T getById(Integer id) {
		try {
            @SuppressWarnings("unchecked")
			T dbInstance = (T) getHibernateTemplate().get(targetClass(), id);
			if (dbInstance == null) {
				// The message names the target class and id, e.g. id 5 gives the class name
				// followed by " by id: 5".
				throw new NotFoundException(notFoundMessage(id));
			}
			return dbInstance;
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}
	}

	/**
	 * Does nothing here; a subclass may override it.
	 */
	public void init() {
	}
	
	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	@Override
	public T refresh(T entity) {
		try {
			// Reloads database state into the given instance, which is then returned as is.
			getHibernateTemplate().refresh(entity);
			return entity;
		} catch (DataAccessException e) {
			throw new UncategorizedDaoException("DataAccess exception", e);
		}
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public T save(T entity) {
		// A null primary key means the entity is unsaved, so it is created; any other key routes
		// it to update.
		return ((entity.primaryKey() == null) ? create(entity) : update(entity));
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        // Each call replaces the template with a new one bound to the given factory.
        this.hibernateTemplate = new HibernateTemplate(sessionFactory);
    }

	/**
	 * Creates a copy of a DetachedCriteria object using a serialization
	 * routine. Really hackish, but works.
	 * 
	 * @throws HibernateException
	 *             if the code can't read/write the streams
	 */
	protected final DetachedCriteria copy(DetachedCriteria criteria) {
		try {
			ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
			ObjectOutputStream ooStream = new ObjectOutputStream(baoStream);
			// Writes the whole criteria object graph, so every piece of it must be Serializable or
			// writeObject fails.
			ooStream.writeObject(criteria);
			ooStream.flush();
			ooStream.close();
			ByteArrayInputStream baistream = new ByteArrayInputStream(baoStream
					.toByteArray());
			ObjectInputStream oistream = new ObjectInputStream(baistream);
			// Reading the bytes back yields an independent object graph that shares no state with
			// the original.
			DetachedCriteria copy = (DetachedCriteria) oistream.readObject();
			oistream.close();
			return copy;
		} catch (Throwable t) {
			throw new HibernateException(t);
		}
	}

	protected int count(Class<?> entityClass) throws DataAccessException {
		// entityClass is not read; the count is always over the target class.
		return countByCriteria(null);
	}

	protected int countByCriteria(DetachedCriteria criteria)
			throws DataAccessException {
		// With no criteria, all rows of the target class are counted. Otherwise a copy is used,
		// because the executable criteria built from a DetachedCriteria is its own inner object,
		// and setting a projection on it would change the caller's criteria.
		final DetachedCriteria countCriteria = (null == criteria) ? DetachedCriteria
				.forClass(targetClass())
				: copy(criteria);
				
				
		Integer count = (Integer) hibernateTemplate
				.executeWithNativeSession(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException {
						Criteria executableCriteria = countCriteria
								.getExecutableCriteria(session);
						executableCriteria.setProjection(Projections
								.rowCount());
						// A null row count is treated as zero.
						Integer count = (executableCriteria.uniqueResult() != null) ? ((Integer) executableCriteria.uniqueResult()).intValue() : 0;
						executableCriteria
								.setResultTransformer(Criteria.ROOT_ENTITY);
						executableCriteria.setProjection(null);
						return count;
					}
				});
		return count;
	}

	/**
	 * save calls this when the entity's primary key is null.
	 */
	protected abstract T create(T entity);

	protected HibernateTemplate getHibernateTemplate() {
		return this.hibernateTemplate;
	}

	protected final String notFoundMessage(Integer id) {
		return targetClass().getName() + " by id: " + id;
	}

	/**
	 * Uses the entity's primary key, so a null key yields a message ending "by id: null".
	 */
	protected final String notFoundMessage(T t) {
		return notFoundMessage(t.primaryKey());
	}


    /**
     * Drives every lookup, criteria root and not-found message in this class.
     */
    protected abstract Class<T> targetClass();

	/**
	 * save calls this when the entity's primary key is non-null.
	 */
	protected abstract T update(T entity);

}
