/*
 * Describes an item with a name, description and role, and must be serializable.
 */
package com.selnenia.dcba.platform.security.provider;

import java.io.Serializable;

public interface Provider extends Serializable {
	public String getName();
	public String getDescription();
	public String getRole();
}
