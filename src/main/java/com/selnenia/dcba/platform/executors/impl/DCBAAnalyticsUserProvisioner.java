/*
 * Executor target for analytics user provisioning that adds nothing of its own to
 * ExecutionContext.
 */
package com.selnenia.dcba.platform.executors.impl;

import com.selnenia.dcba.platform.executors.ContainerAwareDCBAExecutorTarget;
import com.selnenia.dcba.platform.executors.ExecutionContext;

public class DCBAAnalyticsUserProvisioner extends ExecutionContext implements ContainerAwareDCBAExecutorTarget {

}
