/*
 * Runs a Java executor. It loads the class named by the executor's classifier, which must extend
 * ExecutionContext, and creates it as a Spring bean or through its no-argument constructor. It
 * then calls one public method per invocation-type parameter, whose value is the method name.
 * Arguments come from every parameter-type entry, each a type-and-value string parsed through
 * ValueBox. The result returned and published is the target instance itself, after all calls have
 * run.
 */
package com.selnenia.dcba.platform.executors;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.util.Assert;

public class JavaExecutionEnvironment extends AbstractExecutionEnvironment<Object> {

	public JavaExecutionEnvironment (String eventName, ExecutorContainer executorContainers, ExecutorResultsListener resultsListener) {
		super(executorContainers, eventName, resultsListener);
	}

	@Override
	protected Object doExecute() {
		String classifier = getExecutorContainer().getExecutor().getClassifier();
		try {
			Class<?> targetClass = Class.forName(classifier);
			// Throws IllegalArgumentException before any instance exists if the class is not an
			// ExecutionContext.
			Assert.isAssignable(ExecutionContext.class, targetClass);
			ExecutionContext instance = instantiateTargetClass(targetClass);
			// The environment is attached before any method runs, so target methods can reach the
			// triggering object through it.
			instance.setExecutionEnvironment(this);
			List<ExecutorParameter> parameterTypes = parameterTypedParameters();
			List<ExecutorParameter> invocationTypes = invocationTypedParameters();
			for ( ExecutorParameter invocationParameter : invocationTypes ) {
				// Each invocation receives the full parameter-type list, not only the entries
				// linked by predecessor id, and the calls run in list order.
				invoke(instance,invocationParameter,parameterTypes);
			}
			return instance;
		} catch ( ClassNotFoundException e ) {
			throw new RuntimeException("didn't find class named: "+classifier, e);
		} catch ( InstantiationException e ) {
			throw new RuntimeException("couldn't instantiate class named: "+classifier, e);
		} catch ( IllegalAccessException e ) {
			throw new RuntimeException("Illegal access on class named: "+classifier, e);
		} 
	}

	/**
	 * instantiates the target if it is assignable from {@link ContainerAwareDCBAExecutorTarget} 
	 * as spring-managed, otherwise it simply uses the zero-args constructor
	 */
	protected ExecutionContext instantiateTargetClass(Class<?> targetClass) throws InstantiationException, IllegalAccessException {
		if ( ContainerAwareDCBAExecutorTarget.class.isAssignableFrom( targetClass )) {
			try {
				return (ExecutionContext)containerInstantiation(targetClass);	
			} catch ( NoSuchBeanDefinitionException e ) {
				// The bean is looked up by type through DCBAApplicationContext; a missing bean
				// becomes an IllegalArgumentException naming the class.
				throw new IllegalArgumentException("did not find a bean for class["+targetClass.getCanonicalName()+"]", e);
			}
		} else {
			return (ExecutionContext)targetClass.newInstance();
		}
	}

	private Object containerInstantiation(Class<?> targetClass) {
		return DCBAApplicationContext.getBean(targetClass);
	}

	private String exceptionMessageForMethod(Object instance, String methodName) {
		return "named[" + methodName + "] on class[" + instance.getClass().getName() +"]";
	}

	private Object invoke(Object instance, ExecutorParameter invocationParameter, List<ExecutorParameter> parameters) {
		Method method = null;
		Class<?>[] argumentTypes = new Class<?>[0];
		String methodName = invocationParameter.getValue();
		try {
			// With no parameter-type entries, the target method must take no arguments.
			if ( parameters.isEmpty() ) {
				method = instance.getClass().getMethod(methodName);
				method.invoke(instance);
			} else {
				Object[] arguments = new Object[parameters.size()];
				argumentTypes = new Class<?>[parameters.size()];
				int i = 0;
				for ( ExecutorParameter parameter : parameters ) {
					// Each value is either "type::value" or a bare value treated as a String. For
					// example, "int::5" gives argument 5 with type int.class, and "hello" gives
					// "hello" with type String.
					String[] typeAndValue = parameter.value().split("::");
					ValueBox valueBox = enumFor(typeAndValue.length == 1 ? "String" : typeAndValue[0]);
					arguments[i] = valueBox.getValue( typeAndValue.length == 1 ? typeAndValue[0] : typeAndValue[1]);
					argumentTypes[i] = valueBox.getType();
					i++;
				}
				// getMethod finds only public methods, inherited ones included, and needs exact
				// parameter types, so "Integer::5" and "int::5" look for different signatures.
				method = instance.getClass().getMethod(methodName, argumentTypes);
				method.invoke(instance,arguments);
			}
			return null;
		} catch ( SecurityException e ) {
			throw new RuntimeException("Security exception on method "+exceptionMessageForMethod(instance,methodName), e);
		} catch ( NoSuchMethodException e ) {
			throw new RuntimeException("didn't find method "+exceptionMessageForMethod(instance,methodName)+" with argument types["+argumentTypes+"]", e);
		} catch ( InvocationTargetException e ) {
			// The wrapped exception carries the target method's own exception instead of the
			// reflection wrapper.
			throw new RuntimeException("Invocation target exception on method "+exceptionMessageForMethod(instance, methodName), e.getCause() == null ? e.getTargetException() : e.getCause());
		} catch ( IllegalAccessException e ) {
			throw new RuntimeException("Illegal access on method "+exceptionMessageForMethod(instance,methodName), e);
		}
	}
}
