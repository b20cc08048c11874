package com.selnenia.dcba.platform.executors;

public abstract class ExecutionContext {
	/**
	 * Set by JavaExecutionEnvironment right after it creates the target instance.
	 */
	private ExecutionEnvironment<?> execEnvironment;

	protected ExecutionEnvironment<?> getExecutionEnvironment() {
		return execEnvironment;
	}
	protected void setExecutionEnvironment(ExecutionEnvironment<?> execEnvironment) {
		this.execEnvironment = execEnvironment;
	}

	/**
	 * The target's default action; targets invoked through a named method need not override it.
	 */
	public void execute() throws Exception {
	}
}
