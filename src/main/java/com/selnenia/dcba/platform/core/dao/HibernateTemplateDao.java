/*
 * Declares the create, read, update, delete and query contract for a DAO of entity type T, with
 * Spring transaction settings on each method. getById and getAllReadOnly run in read-only
 * transactions. refresh joins a transaction only if one is active (SUPPORTS), and the rest join or
 * start a read-write one (REQUIRED).
 */
package com.selnenia.dcba.platform.core.dao;

import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedDaoException;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface HibernateTemplateDao<T> {

	@Transactional(propagation = Propagation.REQUIRED)
	public boolean delete(int id);
	@Transactional(propagation = Propagation.REQUIRED)
	public boolean delete(T input);
	@Transactional(propagation = Propagation.REQUIRED)
	public List<T> getAll() throws UncategorizedDaoException;
	/**
	 * Takes a list of FindByCriteria plus any number of FindByCriteriaHook callbacks. Because
	 * hooks is varargs, a call may pass none.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public List<T> getAllByParameters(List<FindByCriteria<?>> criteria, FindByCriteriaHook<T>... hooks) throws UncategorizedDaoException;
	@Transactional(propagation = Propagation.REQUIRED)
	public List<T> getAllInPages() throws UncategorizedDaoException;
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<T> getAllReadOnly() throws UncategorizedDaoException;
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public T getById(Integer primaryKey);
	@Transactional(readOnly = true, propagation = Propagation.SUPPORTS)
	public T refresh(T input);
	@Transactional(propagation = Propagation.REQUIRED)
	public T save(T input);
	
}
