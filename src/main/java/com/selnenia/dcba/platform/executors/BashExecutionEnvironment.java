/*
 * Runs the container's invocation parameters as external commands through Apache Commons Exec and
 * returns one map per command with its exit code, stdout and stderr. The executor's classifier
 * picks the mode. With "in-memory", each invocation value is a command line, and a "piped"
 * invocation after the first takes the previous command's stdout as stdin. Any other classifier
 * treats each value as a classpath path to a script. Each command gets as arguments the
 * parameter-type entries linked to it by predecessor id, in list order.
 */
package com.selnenia.dcba.platform.executors;

import com.selnenia.dcba.platform.entitymanagement.entity.Executor;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.PumpStreamHandler;
import org.springframework.util.Assert;

public class BashExecutionEnvironment extends AbstractExecutionEnvironment<List<Map<String,String>>> {

	private static final String EXIT_CODE = "exitCode";
	private static final String STDERR = "stderr";
	private static final String STDOUT = "stdout";

	public BashExecutionEnvironment (String eventName, ExecutorContainer executorContainer, ExecutorResultsListener resultsListener) {
		super(executorContainer,eventName,resultsListener);
	}

	@Override
	protected List<Map<String,String>> doExecute() {
		Executor executor = this.getExecutorContainer().getExecutor();
		// Throws IllegalArgumentException before any command runs if the executor is not flagged
		// as Bash.
		Assert.isTrue(executor.isBash(), "the executor["+executor.getExecutorName()+":"+executor.getExecutorId()+"] is not a Bash executor");
		if ( "in-memory".equals(executor.getClassifier()) ) {
			return runBashScriptInMemory();
		} else {
			// otherwise the scripts are looked up on the classpath
			return runBashScriptFromClasspath();
		}
	}

	private List<Map<String,String>> runBashScriptFromClasspath() {
		List<ExecutorParameter> parameterTypedParameters = parameterTypedParameters();
		List<ExecutorParameter> invocationTypedParameters = invocationTypedParameters();
		List<Map<String,String>> result = new ArrayList<Map<String,String>>();
				
		for ( ExecutorParameter invocationParameter : invocationTypedParameters ) {
			String value = invocationParameter.value();
			URL resource = getClass().getClassLoader().getResource(value);
			Assert.notNull(resource, "could not find script["+value+"] on classpath");
			// Turns the resource URL into a path, for example file:/opt/app/a.sh becomes
			// /opt/app/a.sh. The path is stored on the invocation parameter itself before
			// runInMemory builds the command from value().
			String absolutePath = resource.toExternalForm().replace("file:","");
			invocationParameter.setValue(absolutePath);
			result.add(runInMemory(invocationParameter,parametersForInvocationType(invocationParameter, parameterTypedParameters)));
		}
		return result;
	}

	private List<Map<String, String>> runBashScriptInMemory() {
		List<ExecutorParameter> parameterTypedParameters = parameterTypedParameters();
		List<ExecutorParameter> invocationTypedParameters = invocationTypedParameters();
		List<Map<String,String>> result = new ArrayList<Map<String,String>>();

		for ( ExecutorParameter invocationParameter : invocationTypedParameters ) {
			List<ExecutorParameter> parametersForInvocationType = parametersForInvocationType(invocationParameter, parameterTypedParameters);
			// This is a reference comparison with the first element, so the first invocation never
			// takes piped input, since it has no earlier result.
			if ( invocationParameter != invocationTypedParameters.get(0) && "piped".equals(invocationParameter.getType())) {
				// piped input from the last result, assuming the last result was actually successful
				Map<String,String> lastOutput = result.get(result.size()-1);
				result.add(runInMemory(invocationParameter, parametersForInvocationType,lastOutput.get(STDOUT)));
			} else {
				result.add(runInMemory(invocationParameter, parametersForInvocationType));
			}
		}
		return result;
	}

	/**
	 * Each optional input is followed by a space and the joined text becomes stdin, so one input
	 * "abc" gives "abc ". With no input, stdin is empty.
	 */
	private Map<String, String> runInMemory(ExecutorParameter invocationParameter, List<ExecutorParameter> parametersForInvocationType, String... input) {
		Map<String,String> outputs = new HashMap<String,String>();
		StringBuffer stdInput = new StringBuffer();
		for ( String std : input ) {
			stdInput.append(std).append(' ');
		}

		try{
			CommandLine commandLine = CommandLine.parse(invocationParameter.value());
			for ( ExecutorParameter executorParameter : parametersForInvocationType ) {
				commandLine.addArgument(executorParameter.value());
			}

			DefaultExecutor defaultExecutor = new DefaultExecutor();
			// The watchdog kills the process after 10000 ms, ten seconds. Relative paths in
			// commands resolve against the JVM temp directory set just below.
			ExecuteWatchdog watchDog = new ExecuteWatchdog(10000);
			defaultExecutor.setWatchdog(watchDog);
			defaultExecutor.setWorkingDirectory( new File(System.getProperty("java.io.tmpdir")) );

			ByteArrayOutputStream stdout = new ByteArrayOutputStream();
			ByteArrayOutputStream stderr = new ByteArrayOutputStream();
			ByteArrayInputStream stdin = new ByteArrayInputStream(stdInput.toString().getBytes()); 
			PumpStreamHandler psh = new PumpStreamHandler(stdout,stderr,stdin);
			defaultExecutor.setStreamHandler(psh);

			// With these default settings DefaultExecutor throws ExecuteException, an IOException,
			// for any non-zero exit, which goes to the catch below. A stored exit code is
			// therefore 0.
			int exitValue = defaultExecutor.execute(commandLine);
			outputs.put(EXIT_CODE, ""+exitValue);
			outputs.put(STDOUT, stdout.toString());
			outputs.put(STDERR, stderr.toString());
			return outputs;
		} catch (IOException e) {
			// Any I/O failure, including a non-zero exit, becomes an unchecked exception naming
			// the executor id, the parameter id and the command.
			throw new RuntimeException("error invoking parameter[e-"+invocationParameter.getExecutorId()+":p-"+invocationParameter.getExecutorParameterId()+":"+invocationParameter.value()+"]", e); 
		}
	}
}
