/*
 * Service base with no members of its own, inheriting everything from
 * SelfPurgingExecutorResultsListener.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.executors.SelfPurgingExecutorResultsListener;

public class AbstractDCBAService extends SelfPurgingExecutorResultsListener
{

	
}
