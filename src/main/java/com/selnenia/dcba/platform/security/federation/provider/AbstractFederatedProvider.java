package com.selnenia.dcba.platform.security.federation.provider;

import com.selnenia.dcba.platform.security.federation.trust.Trust;

/**
 * Base of the federating partners: a named provider in a role, with the trust it is reached
 * through. The values are set through the setters, as for the other XML-defined beans.
 */
public abstract class AbstractFederatedProvider implements FederatedProvider {

	private static final long serialVersionUID = 1L;

	private Trust trust;
	private String name;
	private String description;
	private String role;

	@Override
	public Trust getTrust() {
		return trust;
	}

	public void setTrust(Trust trust) {
		this.trust = trust;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
