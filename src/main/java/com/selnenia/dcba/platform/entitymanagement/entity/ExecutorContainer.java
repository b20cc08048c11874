/*
 * Pairs an executor with its parameter list and turns the pair into the execution environment
 * matching the executor's type. asExecutionEnvironment checks Java, Bash, Ruby and SQL in that
 * order, builds the matching environment around this container and the results listener, and sets
 * the triggering object on it. Containers sort by executor alone; the parameters play no part in
 * the ordering.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.executors.BashExecutionEnvironment;
import com.selnenia.dcba.platform.executors.ExecutionEnvironment;
import com.selnenia.dcba.platform.executors.ExecutorResultsListener;
import com.selnenia.dcba.platform.executors.JavaExecutionEnvironment;
import com.selnenia.dcba.platform.executors.RubyExecutionEnvironment;
import com.selnenia.dcba.platform.executors.SQLExecutionEnvironment;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections.comparators.NullComparator;

/**
 * Pairing of Executor and parameters
 */
public class ExecutorContainer implements Serializable, Comparable<ExecutorContainer> {
  
  private static final long serialVersionUID = 1L;
  
  private final Executor executor;
  /**
   * Stored as passed in; the container makes no copy.
   */
  private final List<ExecutorParameter> parameters;
  
  public ExecutorContainer(Executor e, List<ExecutorParameter> p) {
    executor = e;
    parameters = p;
  }
  
  /**
   * Make the given executor container into an ExecutionEnvironment matching the executor's environment
   */
  public ExecutionEnvironment<?> asExecutionEnvironment(String eventName, ExecutorResultsListener resultsListener, Object triggeringObject) {
    // The checks run in this order, so if an executor reports more than one type, the earliest
    // match in this chain wins.
    if(getExecutor().isJava()) {
      return (new JavaExecutionEnvironment(eventName, this, resultsListener)).setTriggeringObject(triggeringObject);
    } else if(getExecutor().isBash()) {
      return (new BashExecutionEnvironment(eventName, this, resultsListener)).setTriggeringObject(triggeringObject);
    } else if(getExecutor().isRuby()) {
      return (new RubyExecutionEnvironment(eventName, this, resultsListener)).setTriggeringObject(triggeringObject);
    } else if(getExecutor().isSQL()) {
      return (new SQLExecutionEnvironment(eventName, this, resultsListener)).setTriggeringObject(triggeringObject);
    } else {
      // An executor of none of the four types has no environment, so callers get an exception
      // rather than null.
      throw new IllegalStateException("cannot handle execution environment[" + getExecutor().getExecutorEnvironment() + "]");
    }
  }
  

  @Override
  public int compareTo(ExecutorContainer o) {
    // A null container sorts before any non-null one.
    if(o == null) return 1;
    
    // The no-argument NullComparator sorts a null executor after any non-null one and compares two
    // non-null executors by their natural ordering.
    return new NullComparator().compare(this.executor, o.executor);
  }
  
  public Executor getExecutor() { return executor; }
  public List<ExecutorParameter> getParameters() { return parameters; }
  
  
}
