package com.selnenia.dcba.platform.executors;

import com.selnenia.dcba.platform.entitymanagement.entity.Executor;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorParameter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.Assert;

/**
 * For now this only handles SQL strings that represent stored procedure calls.
 * 
 * The bean field is obtained lazily as a Spring bean.
 *
 */
public class SQLExecutionEnvironment extends AbstractExecutionEnvironment<List<Object>> {

	/**
	 * Created lazily by bean() and never injected.
	 */
	private ISQLExecutionEnvironmentBean bean;

	/**
	 * Application context loaded once from dcba-platform.xml and shared by all instances.
	 */
	private static ClassPathXmlApplicationContext context;

	public SQLExecutionEnvironment (String eventName, ExecutorContainer executorContainer, ExecutorResultsListener resultsListener) {
		super(executorContainer, eventName, resultsListener);
	}

	@Override
	protected List<Object> doExecute() {
		Executor executor = this.getExecutorContainer().getExecutor();
		Assert.isTrue(executor.isSQL(), "the executor["+executor.getExecutorName()+":"+executor.getExecutorId()+"] is not a SQL executor");
		List<Object> results = new ArrayList<Object>();
		// the classifier for a "SQL" oriented executor is ignored
		for ( ExecutorParameter parameter : invocationTypedParameters() ) {
			// Each call's result list becomes one element. Argument parameters are not passed to
			// the SQL.
			results.add(bean().execute(parameter.value()));
		}
		return results;
	}
	
	protected List<ExecutorParameter> parametersFor(ExecutorParameter invocationParameter) {
		return parametersForInvocationType(invocationParameter,parameterTypedParameters());
	}

	private ISQLExecutionEnvironmentBean bean() {
		if ( this.bean == null ) {
			// On first use, the bean is taken from the application context shared by
			// all instances. The bean is cached per instance.
			this.bean = (ISQLExecutionEnvironmentBean)
					context().getBean("sqlExecutionEnvironmentBean");
		}
		return bean;
	}

	private static synchronized ClassPathXmlApplicationContext context() {
		if ( context == null ) {
			context = new ClassPathXmlApplicationContext("dcba-platform.xml");
		}
		return context;
	}
}
