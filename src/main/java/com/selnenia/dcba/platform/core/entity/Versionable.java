/*
 * Getter and setter for an entity's Integer version number.
 */
package com.selnenia.dcba.platform.core.entity;

public interface Versionable<T> {
	public Integer getVersionNumber();
	public void setVersionNumber(Integer versionNumber);
}
