/*
 * Marker type for per-thread contexts; the constants are ExecutionContext slot keys.
 */
package com.selnenia.dcba.platform.core.context;

public interface Context {

	public final static Integer USER_CONTEXT = 1;
	public final static Integer LOGGING_CONTEXT = 2;
	public final static Integer SEARCH_CONTEXT = 3;
}
