/*
 * Gives services an executor-results listener that drops every published result and, having stored
 * none, always answers null for the oldest one.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.executors.ExecutorResultsListener;

public class NoOpResultsListenerDCBAService implements
		ExecutorResultsListener {

	@Override
	public void publishExecutorResult(String eventName, Object executorResults) {
	}

	@Override
	public Object getOldestExecutorResult(String eventName) {
		return null;
	}

}
