/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.selnenia.dcba.platform.core;

public interface DCBAInjectable {

}
