/*
 * Marker for services; it adds nothing to ExecutorResultsListener's contract.
 */
package com.selnenia.dcba.platform.core;

import com.selnenia.dcba.platform.executors.ExecutorResultsListener;

public interface DCBAService extends ExecutorResultsListener{

}
