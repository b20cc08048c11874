package com.selnenia.dcba.platform.security.federation.provider;

import java.io.Serializable;

/**
 * Super interface for representing federating partners
 * 
 */
public interface Provider extends Serializable {

	/**
	 * Return name of provider
	 */
	public String getName();

	/**
	 * Return description of this provider
	 */
	public String getDescription();

	/**
	 * Return the role of this provider
	 */
	public String getRole();

}
