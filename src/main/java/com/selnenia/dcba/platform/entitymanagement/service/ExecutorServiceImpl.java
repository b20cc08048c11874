/*
 * Manages executors and their ordered parameters as ExecutorContainer objects. Reads run two
 * queries: executors matching the criteria, then all their parameters in one IN query, grouped by
 * executor id and joined into containers sorted by their natural order. The search-context ignore
 * flag from DaoUtils is set false for the executor query and true for parameter queries. Saving
 * writes the executor first so its key can be stamped on each parameter, renumbers positions, and
 * then re-reads the stored parameters.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.dao.FindByCriteria;
import com.selnenia.dcba.platform.entitymanagement.dao.ExecutorDao;
import com.selnenia.dcba.platform.entitymanagement.dao.ExecutorParameterDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Executor;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorParameter;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.util.DaoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ExecutorServiceImpl extends NoOpResultsListenerDCBAService implements
		ExecutorService {

	private ExecutorDao executorDao;
	private ExecutorParameterDao executorParameterDao;

	/**
	 * getExecutor throws NotFoundException if the id is unknown. Parameters are deleted one by one
	 * before the executor row itself.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public ExecutorContainer deleteExecutor(int executorId) {
		final ExecutorContainer container = getExecutor(executorId);
		if (null != container.getParameters()) {
			for (ExecutorParameter param : container.getParameters()) {
				executorParameterDao.delete(param.primaryKey());
			}
		}
		executorDao.delete(container.getExecutor().primaryKey());
		return container;
	}
	
	/**
	 * SUPPORTS joins a caller's transaction if there is one and otherwise runs without a
	 * transaction.
	 */
	@Transactional(propagation = Propagation.SUPPORTS)
	public ExecutorContainer getExecutor(int executorId) {
		final FindByCriteria<?> criteria = FindByCriteria.idEquality(executorId);
		
		final List<ExecutorContainer> executorsByCriteria = getExecutorsByCriteria(
				Arrays.asList(criteria));
		// Zero matches throw NotFoundException with the id in its message; more than one match
		// throws IllegalArgumentException.
		if (executorsByCriteria.isEmpty()) {
			throw new NotFoundException("executor@" + executorId);
		} else if (executorsByCriteria.size() > 1) {
			throw new IllegalArgumentException("found more than 1 executor by ID -- how's that possible?!?!?!");
		} else {
			return executorsByCriteria.get(0);
		}
	}
	

	@Transactional(propagation = Propagation.REQUIRED)
	public List<ExecutorContainer> getExecutorsByCriteria(
			List<FindByCriteria<?>> criteria) {

		// Reset to false before the executor query; the parameter query below sets it to true, and
		// it is set back to false before returning.
		DaoUtils.getSearchContext().setIgnoreContext(false);
		final List<Executor> executors = executorDao
				.getAllByParameters(criteria);

		// Keyed by primary key, so the parameter query and the container build below see each
		// executor once.
		final Map<Integer, Executor> executorsById = new HashMap<Integer, Executor>();
		for (Executor e : executors) {
			executorsById.put(e.primaryKey(), e);
		}

		if (executorsById.keySet().isEmpty()) {
			// executor ID IN ( )
			// will result in a syntax error
			return new ArrayList<ExecutorContainer>();
		}

		// A fresh list is assigned, so the caller's criteria list is left unmodified.
		criteria = new ArrayList<FindByCriteria<?>>();
		criteria.add(FindByCriteria.in("executorId", executorsById.keySet()));
		final Map<Integer, List<ExecutorParameter>> parametersByExecutorId = new HashMap<Integer, List<ExecutorParameter>>();
		DaoUtils.getSearchContext().setIgnoreContext(true);
		// Groups the parameters by executor id. For example, parameters for executors 7, 7 and 9
		// give {7: [a, b], 9: [c]}.
		for (ExecutorParameter p : executorParameterDao
				.getAllByParameters(criteria)) {
			List<ExecutorParameter> list = null;
			if (!parametersByExecutorId.containsKey(p.getExecutorId())) {
				list = new ArrayList<ExecutorParameter>();
				parametersByExecutorId.put(p.getExecutorId(), list);
			} else {
				list = parametersByExecutorId.get(p.getExecutorId());
			}

			list.add(p);

		}

		final List<ExecutorContainer> containers = new ArrayList<ExecutorContainer>();
		for (Map.Entry<Integer, Executor> entry : executorsById.entrySet()) {
			final Integer executorId = entry.getKey();
			final List<ExecutorParameter> params = parametersByExecutorId
					.get(executorId);
			// An executor with no parameters gets a null list in its container, not an empty one.
			if (null != params && !params.isEmpty()) {
				Collections.sort(params);
			}

			final ExecutorContainer container = new ExecutorContainer(entry
					.getValue(), params);
			containers.add(container);
		}

		// HashMap iteration order is unspecified, so sorting gives callers a stable order.
		Collections.sort(containers);

		DaoUtils.getSearchContext().setIgnoreContext(false);

		return containers;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public List<ExecutorContainer> getExecutorsForApplicationId(Integer appId, String ... executionTypes) {
		List<FindByCriteria<?>> criteria = new ArrayList<FindByCriteria<?>>();
		criteria.add(FindByCriteria.equal("objectType", "APP"));
		criteria.add(FindByCriteria.isNotNull("objectId"));
		criteria.add(FindByCriteria.equal("objectId", appId));
		if (executionTypes.length > 0) {
			criteria.add(FindByCriteria.in("executorType", Arrays.asList(executionTypes)));
		}
		return this.getExecutorsByCriteria(criteria);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<ExecutorContainer> getExecutorsForUsers() {
		List<FindByCriteria<?>> criteria = new ArrayList<FindByCriteria<?>>();
		// Selects executors whose object type is "TENANT_USER", with no other filter.
		criteria.add(FindByCriteria.equal("objectType", "TENANT_USER"));
		return this.getExecutorsByCriteria(criteria);
	}
	
	@Transactional(propagation = Propagation.REQUIRED)
	public ExecutorContainer saveExecutor(ExecutorContainer executorContainer) {
		// Saved first because each parameter needs the executor's primary key.
		final Executor executor = executorDao.save(executorContainer.getExecutor());

		List<ExecutorParameter> parameters = executorContainer.getParameters();

		if (null != parameters && !parameters.isEmpty()) {
			// Sorts the caller's list in place, then numbers the parameters consecutively. Three
			// parameters get positions 1, 2 and 3, and each next number follows the position the
			// DAO returned for the one before.
			Collections.sort(parameters);

			int lastPos = 0;
			for (ExecutorParameter parameter : parameters) {
				parameter.setExecutorId(executor.primaryKey());
				parameter.setPosition(++lastPos);
				// Reassigning the loop variable does not replace the element in the list; only
				// lastPos carries the saved value forward.
				parameter = executorParameterDao.save(parameter);
				lastPos = parameter.getPosition();
			}
			DaoUtils.getSearchContext().setIgnoreContext(true);
			// Reads back every stored parameter for this executor, sorted, so the result reflects
			// the database rather than the input.
			parameters = executorParameterDao
					.getAllByParameters(Arrays.asList(FindByCriteria
							.equal("executorId", executor.primaryKey())));
			Collections.sort(parameters);
		}

		// When the input had null or no parameters, that same value goes into the container
		// without any parameter DAO call.
		return new ExecutorContainer(executor, parameters);
	}

	public void setExecutorDao(ExecutorDao executorDao) {
		this.executorDao = executorDao;
	}

	public void setExecutorParameterDao(
			ExecutorParameterDao executorParameterDao) {
		this.executorParameterDao = executorParameterDao;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<ExecutorContainer> getExecutorsForTenants() {
		List<FindByCriteria<?>> criteria = new ArrayList<FindByCriteria<?>>();
		// Selects executors whose object type is "TENANT", with no other filter.
		criteria.add(FindByCriteria.equal("objectType", "TENANT"));
		return this.getExecutorsByCriteria(criteria);
	}
}
