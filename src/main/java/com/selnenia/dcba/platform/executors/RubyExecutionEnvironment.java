/*
 * Runs each invocation-type parameter's value as a Ruby scriptlet in an embedded JRuby
 * ScriptingContainer and collects each scriptlet's return value in order. Before the scripts run
 * it sets three globals. $CONTEXT is this environment, so scripts can call bean() and
 * parametersFor(). $TRIGGER is the triggering object. $INVOKER is reset to the current invocation
 * parameter before each scriptlet.
 */
package com.selnenia.dcba.platform.executors;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.entitymanagement.entity.Executor;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorParameter;

import java.util.ArrayList;
import java.util.List;

import org.jruby.embed.LocalContextScope;
import org.jruby.embed.ScriptingContainer;
import org.springframework.util.Assert;

/**
 * Executes Ruby scripts in a jruby environment
 *
 */
public class RubyExecutionEnvironment extends AbstractExecutionEnvironment<List<Object>> {
	
	/**
	 * The container is created only in the constructor and is terminated at the end of each
	 * doExecute.
	 */
	private final ScriptingContainer container;

	public RubyExecutionEnvironment(String eventName, ExecutorContainer executorContainer, ExecutorResultsListener resultsListener) {
		super(executorContainer,eventName,resultsListener);
		container = new ScriptingContainer( LocalContextScope.CONCURRENT );
	}
	
	/**
	 * Looks a bean up by id in the application context, so scripts can reach it through $CONTEXT.
	 */
	public Object bean(String anId) {
		return DCBAApplicationContext.getApplicationContext().getBean(anId);
	}

	@Override
	protected List<Object> doExecute() {
		try {
			Executor executor = this.getExecutorContainer().getExecutor();
			Assert.isTrue(executor.isRuby(), "the executor["+executor.getExecutorName()+":"+executor.getExecutorId()+"] is not a Ruby executor");
			container.put("$CONTEXT", this);
			container.put("$TRIGGER", getTriggeringObject());

			List<ExecutorParameter> invocationParameters = invocationTypedParameters();
			List<Object> results = new ArrayList<Object>();
			for ( ExecutorParameter parameter : invocationParameters ) {
				container.put("$INVOKER", parameter);
				results.add( runInMemory(parameter) );
			}
			return results; 
		} catch (Throwable t ) {
			// Unchecked exceptions pass through unchanged; checked exceptions and Errors are
			// wrapped in a RuntimeException.
			if ( RuntimeException.class.isAssignableFrom(t.getClass())) {
				throw (RuntimeException)t;
			} else {
				throw new RuntimeException(t);
			}
		} finally {
			// Runs on success and on failure alike, so no later call gets a fresh container from
			// this instance.
			container.terminate();
		}
	}

	protected List<ExecutorParameter> parametersFor(ExecutorParameter invocationParameter) {
		return parametersForInvocationType(invocationParameter, parameterTypedParameters());
	}

	private Object runInMemory(ExecutorParameter invocationParameter) {
		return container.runScriptlet(invocationParameter.value());
	}
}
