/*
 * Adds audit-field handling around entity creation and update on top of HibernateTemplateDaoImpl.
 * create and update are final, and each runs a fixed pipeline of three overridable steps. The
 * before step sets the creator and timestamps, the do step calls the Hibernate template, and the
 * after step returns its input unless a subclass overrides it. Subclasses change behaviour by
 * overriding these hooks, not the pipelines.
 */
package com.selnenia.dcba.platform.core.dao;

import com.selnenia.dcba.platform.core.entity.CreateableModifiableEntity;
import com.selnenia.dcba.platform.entitymanagement.exception.DuplicateDaoException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedDaoException;

import java.util.Date;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class CreateableModifiableEntityDao<T extends CreateableModifiableEntity<T>> 
        extends HibernateTemplateDaoImpl<T> {

    @Override
    protected final T create(T entity) {
        return doAfterCreate(doCreate(doBeforeCreate(entity)));
    }
    
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    protected T dbInstance(T basedOn) {
        return getById(basedOn.primaryKey());
    }

    protected T doAfterCreate(T entity) {
        return entity;
    }

    protected T doAfterUpdate(T entity) {
        return entity;
    }

    protected T doBeforeCreate(T entity) {
        // A null creator becomes 0. Each timestamp gets its own new Date, so the two can differ by
        // a few milliseconds.
        if (entity.getCreatedBy() == null) {
            entity.setCreatedBy(0);
        }
        entity.setCreatedTimestamp(new Date());
        entity.setModifiedTimestamp(new Date());
        return entity;
    }

    protected T doBeforeUpdate(T entity) {
        // The stored row is loaded first so that its creator and creation time overwrite whatever
        // the caller sent. The caller's fields are then copied onto the loaded instance, and that
        // instance is what doUpdate receives.
        T dbInstance = dbInstance(entity);
        // prevent changes to uneditable fields
        entity.setCreatedBy(dbInstance.getCreatedBy());
        entity.setCreatedTimestamp(dbInstance.getCreatedTimestamp());
        entity.setModifiedTimestamp(new Date());
        return dbInstance.copyFrom(entity);
    }

    protected T doCreate(T entity) {
        try {
            getHibernateTemplate().save(entity);
            return entity;
        } catch (DataIntegrityViolationException  e) {
        	// This catch must stay before the DataAccessException one because it is the narrower
        	// type. A root-cause message containing "Duplicate entry" becomes
        	// DuplicateDaoException; any other integrity violation becomes
        	// UncategorizedDaoException.
        	Throwable rootCause = e.getRootCause();
        	if (rootCause != null && rootCause.getMessage() != null
        			&& rootCause.getMessage().contains("Duplicate entry"))
        		throw new DuplicateDaoException(String.format(
        				entity.getClass().getName() + " already exists for arg: %s", entity), e);
        	else
        		throw new UncategorizedDaoException(String.format("Error creating %s", entity), e);
        }	
        catch (DataAccessException e) {
            throw new UncategorizedDaoException(String.format("Error creating %s", entity), e);
        }
    }

    protected T doUpdate(T entity) {
        // merge returns the persistent copy, which is then updated and returned. A null result is
        // reported as NotFoundException.
        T mergedEntity = getHibernateTemplate().merge(entity);
        if (mergedEntity != null) {
            try {
            	getHibernateTemplate().update(mergedEntity);
				return mergedEntity;
			} catch (org.springframework.dao.DataAccessException e) {
				throw new UncategorizedDaoException("DataAccess exception", e);
			}
        }
        throw new NotFoundException(notFoundMessage(entity));
    }

    @Override
    protected final T update(final T entity) {
        return doAfterUpdate(doUpdate(doBeforeUpdate(entity)));
    }
}
