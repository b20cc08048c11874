package com.selnenia.dcba.platform.security.key.dao;

import com.selnenia.dcba.platform.security.key.AbstractPKI;

import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * DAO of stored keys and certificates, which it finds by their subject name.
 */
public abstract class AbstractPKIDao<E extends AbstractPKI> extends BasicDao<E, Integer> {

	private final Class<E> entityClass;

	protected AbstractPKIDao(Class<E> entityClass) {
		this.entityClass = entityClass;
	}

	/**
	 * Returns the first entity whose subject is the RFC 2253 form of name, or null when there is
	 * none. The query names the class in full, so it also covers stored subclasses.
	 */
	@SuppressWarnings("unchecked")
	public E get(X500Principal name) {
		List<E> found = hibernateTemplate.find("from " + entityClass.getName() + " e where e.subject = ?", name.getName());
		return found.isEmpty() ? null : found.get(0);
	}
}
