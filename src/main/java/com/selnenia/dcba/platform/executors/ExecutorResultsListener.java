package com.selnenia.dcba.platform.executors;

/**
 * Callbacks for publishing executor results for execution events
 *
 */
public interface ExecutorResultsListener {

	/**
	 * Called by execute with each run's results, after the run completes.
	 */
	void publishExecutorResult(String eventName, Object results);
	Object getOldestExecutorResult(String eventName);
}
