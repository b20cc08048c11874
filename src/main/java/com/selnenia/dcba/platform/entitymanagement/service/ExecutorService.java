/*
 * Contract for managing executors as containers that pair an executor with its parameters: lookup
 * by id or criteria, lookups by owning object type, saving and deleting.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.core.dao.FindByCriteria;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;

import java.util.List;

public interface ExecutorService extends DCBAService {
	/**
	 * The shown implementation returns the container as it was loaded before deletion.
	 */
	ExecutorContainer deleteExecutor(int executorId);
	ExecutorContainer getExecutor(int executorId);
	List<ExecutorContainer> getExecutorsByCriteria(List<FindByCriteria<?>> criteria);
	/**
	 * Passing no execution types leaves the executor type unfiltered.
	 */
	List<ExecutorContainer> getExecutorsForApplicationId(Integer appId, String... executionTypes);
	List<ExecutorContainer> getExecutorsForUsers();
	List<ExecutorContainer> getExecutorsForTenants();
	ExecutorContainer saveExecutor(ExecutorContainer executorContainer);
}
