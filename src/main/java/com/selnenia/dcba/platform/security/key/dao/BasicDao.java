package com.selnenia.dcba.platform.security.key.dao;

import java.io.Serializable;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Hibernate DAO for entities of type E with keys of type K.
 */
public abstract class BasicDao<E, K extends Serializable> {

	protected HibernateTemplate hibernateTemplate = null;

	@Autowired
	public void setSessionFactory(SessionFactory sessionFactory) {
		hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	/**
	 * Inserts a new entity or updates a stored one, and returns it. A new entity gets its
	 * generated id here.
	 */
	public E save(E entity) {
		hibernateTemplate.saveOrUpdate(entity);
		return entity;
	}
}
