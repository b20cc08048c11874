package com.selnenia.dcba.platform.executors;

/**
 * Marker interface targets for executors must implement if they can use other DCBA 
 * spring-managed beans.
 *
 */
public interface ContainerAwareDCBAExecutorTarget {

}
