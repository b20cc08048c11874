package com.selnenia.dcba.platform.executors;

/**
 * Placeholder class; it should not be added to the spring configuration.
 */
public class ThisBeanShouldNotBeAddedToTheSpringConfigurations implements ContainerAwareDCBAExecutorTarget {

}
