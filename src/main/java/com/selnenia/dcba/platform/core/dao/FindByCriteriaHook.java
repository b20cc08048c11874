/*
 * Defines callbacks named for three stages of a criteria query: before criteria are added, before
 * the query runs, and after the entity list is returned. NoOp implements all three as empty, so
 * subclasses override only what they need. AddOrdering collects Order objects in a list and adds
 * them to the DetachedCriteria in insertion order in beforeQuery.
 */
package com.selnenia.dcba.platform.core.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;

public interface FindByCriteriaHook<T> {
	
	public static class AddOrdering<T> extends NoOp<T> {

		/**
		 * entityType only fixes the type parameter; it is neither stored nor read.
		 */
		public static <T> AddOrdering<T> withAsc(String propertyName, Class<T> entityType) {
			return new AddOrdering<T>().asc(propertyName);
		}

		public static <T> AddOrdering<T> withDesc(String propertyName, Class<T> entityType) {
			return new AddOrdering<T>().desc(propertyName);
		}

		private final List<Order> orderings = new ArrayList<Order>();
		
		/**
		 * Private, so instances start from withAsc or withDesc and are extended by chaining asc
		 * and desc.
		 */
		private AddOrdering() {
			
		}

		public AddOrdering<T> asc(String propertyName) {
			orderings.add(Order.asc(propertyName));
			return this;
		}
		
		@Override
		public void beforeQuery(DetachedCriteria detachedCriteria) {
			for (Order order : orderings) {
				detachedCriteria.addOrder(order);
			}
		}

		public AddOrdering<T> desc(String propertyName) {
			orderings.add(Order.desc(propertyName));
			return this;
		}

	}
	
	public static class NoOp<T> implements FindByCriteriaHook<T> {

		@Override
		public void afterQuery(List<T> entities) {
			// NOOP
		}

		@Override
		public void beforeAddingCriteria(DetachedCriteria detachedCriteria) {
			// NOOP
		}

		@Override
		public void beforeQuery(DetachedCriteria detachedCriteria) {
			// NOOP
		}

	}

	void afterQuery(List<T> entities);

	void beforeAddingCriteria(DetachedCriteria detachedCriteria);

	void beforeQuery(DetachedCriteria detachedCriteria);

}
