/*
 * Counts its own executions and records call arguments. Each executeWith* method first runs
 * execute, which bumps the shared counter, then writes its arguments into one map under keys 1, 2
 * and 3 and returns that same map.
 */
package com.selnenia.dcba.platform.executors.samples;

import com.selnenia.dcba.platform.executors.ExecutionContext;

import java.util.HashMap;
import java.util.Map;

public class SampleJavaClass extends ExecutionContext {

  public int executionCount = 0;
  
  /**
   * Shared by all calls and never cleared, so earlier entries persist. A two-argument call made
   * after a three-argument call overwrites keys 1 and 2 but leaves key 3.
   */
  public Map<Integer,Object> executionParams = new HashMap<Integer, Object>();

  @Override
  public void execute() {
    executionCount++;
  }
  
  /**
   * Takes the counter before and after one execute; starting from 0 it returns [0, 1].
   */
  public int[] executeReturningCountBeforeAndAfterExecution() {
    int[] counts = new int[2];
    counts[0] = executionCount;
    this.execute();
    counts[1] = executionCount;
    return counts;
  }

  public Map<Integer,Object> executeWithParameters(String aString, Double aDouble) {
    this.execute();
    executionParams.put(1, aString);
    executionParams.put(2, aDouble);
    return executionParams;
  }
  
  public Map<Integer,Object> executeWithParametersNonPrimitiveType(Float aFloat, Double aDouble, Integer anInt) {
    this.execute();
    executionParams.put(1, aFloat);
    executionParams.put(2, aDouble);
    executionParams.put(3, anInt);
    return executionParams;
  }
  
  /**
   * The primitive arguments are autoboxed to Float, Double and Integer when stored.
   */
  public Map<Integer,Object> executeWithParametersPrimitiveType(float aFloat, double aDouble, int anInt) {
    this.execute();
    executionParams.put(1, aFloat);
    executionParams.put(2, aDouble);
    executionParams.put(3, anInt);
    return executionParams;
  }
}
