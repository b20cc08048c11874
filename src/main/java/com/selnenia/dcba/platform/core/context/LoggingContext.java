package com.selnenia.dcba.platform.core.context;

import org.apache.log4j.MDC;

/*
 * MDC is a log4j class which holds per-thread log properties.
 * Here we are adding userId and tenantId to it.
 */

/**
 * This class stores the logging context.
 */
public class LoggingContext implements Context {

	private final String USERID = "userId";
	private final String TENANTID = "tenantId";
	private final String SESSIONID = "sessionId";	

	/**
	 * Writes to the calling thread's MDC only. Call clear on the same thread, or the ids stay on
	 * that thread's later log lines.
	 */
	public LoggingContext (Integer tenantId, Integer userId) {
		MDC.put("tenantId", tenantId);
		MDC.put("userId", userId);
	}

	public void clear () {
		MDC.remove ("tenantId");
		MDC.remove ("userId");
	}
}
