/*
 * Contract an environment offers: run it, carry a triggering object, and report its provisioning
 * phase.
 */
package com.selnenia.dcba.platform.executors;

public interface ExecutionEnvironment<T> {
	T execute();
	Object getTriggeringObject();
	boolean isPostProvisioning();
	boolean isPreProvisioning();
	ExecutionEnvironment<T> setTriggeringObject(Object p);
}
