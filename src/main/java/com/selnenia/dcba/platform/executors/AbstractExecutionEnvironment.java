/*
 * Base class for executor environments. It holds the executor container, the event name and the
 * results listener. Its final execute runs the subclass's doExecute and then publishes the result
 * to the listener under the event name. Subclasses use the helpers here to split the container's
 * parameters into invocation-type and parameter-type lists, and to tie parameter-type entries to
 * one invocation by predecessor id. ValueBox maps a type-name string to a Java class and parses a
 * string value into that type.
 */
package com.selnenia.dcba.platform.executors;

import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorParameter;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.util.Assert;

@SuppressWarnings("unchecked")
public abstract class AbstractExecutionEnvironment<T> implements ExecutionEnvironment<T> {

	/**
	 * Each predicate casts its element, so the selected collection must hold only
	 * ExecutorParameter objects or a ClassCastException follows.
	 */
	protected static final Predicate PARAMETER_TYPES = new Predicate() {
		public boolean evaluate(Object e) {
			return ((ExecutorParameter)e).isParameterType();
		}
	};
	protected static final Predicate INVOCATION_TYPES = new Predicate() {
		public boolean evaluate(Object e) {
			return ((ExecutorParameter)e).isInvocationType();
		}
	};
	/**
	 * enumFor matches these names exactly and case-sensitively. "Integer" gives the boxed class
	 * and "int" the primitive, so a reflective lookup sees different signatures. Bad numbers throw
	 * NumberFormatException from the parse methods.
	 */
	protected enum ValueBox {
		INTEGER("Integer") {
			@Override
			Class<?> getType() { return Integer.class; }
			Object getValue(String v) { return Integer.parseInt(v); }
		},
		INT("int") {
			@Override
			Class<?> getType() { return Integer.TYPE; }
			Object getValue(String v) { return Integer.parseInt(v); }
		},
		FLOAT("Float") {
			@Override
			Class<?> getType() { return Float.class; }
			Object getValue(String v) { return Float.parseFloat(v); }
		},
		FLT("float") {
			@Override
			Class<?> getType() { return Float.TYPE; }
			Object getValue(String v) { return Float.parseFloat(v); }
		},
		DOUBLE("Double") {
			@Override
			Class<?> getType() { return Double.class; }
			Object getValue(String v) { return Double.parseDouble(v); }
		},
		DUB("double") {
			@Override
			Class<?> getType() { return Double.TYPE; }
			Object getValue(String v) { return Double.parseDouble(v); }
		},
		STRING("String") {
			@Override
			Class<?> getType() { return String.class; }
			Object getValue(String v) { return v;}
		};

		public String name;
		ValueBox(String n) { name = n; }
		abstract Class<?> getType();
		abstract Object getValue(String v);
	}

	private final ExecutorContainer executorContainer;
	private final ExecutorResultsListener resultsListener;
	private final String eventName;

	private Object triggeringObject;

	
	/**
	 * Only the container is checked. A null resultsListener is accepted here, but then execute
	 * throws NullPointerException after doExecute has already run.
	 */
	public AbstractExecutionEnvironment(ExecutorContainer e,
			String eventName, ExecutorResultsListener resultsListener) {
		Assert.notNull(e, "Executor cannot be null");
		executorContainer = e;
		this.resultsListener = resultsListener;
		this.eventName = eventName;
	}

	/**
	 * The result is published only when doExecute returns normally; an exception from doExecute
	 * skips the listener.
	 */
	public final T execute() {
		T results = this.doExecute();
		resultsListener.publishExecutorResult(eventName, results);
		return results;
	}

	public Object getTriggeringObject() {
		return triggeringObject;
	}

	public final boolean isPostProvisioning() { 
		return executorContainer.getExecutor().isAfterHook();
	}
	public final boolean isPreProvisioning() {
		return executorContainer.getExecutor().isBeforeHook();
	}

	public ExecutionEnvironment<T> setTriggeringObject(Object o) {
		triggeringObject = o;
		return this;
	}

	protected abstract T doExecute();

	/**
	 * Linear scan over the constants: "float" returns FLT with type float.class, and an unknown or
	 * null type throws IllegalArgumentException.
	 */
	protected final ValueBox enumFor(String type) {
		for ( ValueBox vb : ValueBox.values() ) {
			if ( vb.name.equals(type) ) {
				return vb;
			}
		}
		throw new IllegalArgumentException("unrecognized ValueBox type["+type+"]");
	}
	protected ExecutorContainer getExecutorContainer() {
		return executorContainer;
	}

	/**
	 * A null parameter collection yields an empty immutable list. Otherwise select returns a new
	 * list of the matching entries in iteration order, and that order decides the order in which
	 * invocations run.
	 */
	protected List<ExecutorParameter> invocationTypedParameters() {
		if ( null == getExecutorContainer().getParameters() ) {
			return Collections.EMPTY_LIST;
		}
		return (List<ExecutorParameter>) CollectionUtils.select(getExecutorContainer().getParameters(), INVOCATION_TYPES);
	}

	/**
	 * Keeps the entries whose predecessor id equals the invocation's parameter id; for example,
	 * predecessor 7 attaches to invocation 7. Entries without a predecessor id never match.
	 */
	protected List<ExecutorParameter> parametersForInvocationType(final ExecutorParameter invocationParameter, List<ExecutorParameter> parameterTypedParameters) {
		return (List<ExecutorParameter>) 
				CollectionUtils.select(parameterTypedParameters, new Predicate() {
					public boolean evaluate(Object arg0) {
						ExecutorParameter p = (ExecutorParameter)arg0;
						return null != p.getPredecessorId() && p.getPredecessorId().equals(invocationParameter.getExecutorParameterId());
					}
				});
	}
	
	protected List<ExecutorParameter> parameterTypedParameters() {
		if ( null == getExecutorContainer().getParameters() ) {
			return Collections.EMPTY_LIST;
		}
		return (List<ExecutorParameter>) CollectionUtils.select(getExecutorContainer().getParameters(), PARAMETER_TYPES);
	}
}
