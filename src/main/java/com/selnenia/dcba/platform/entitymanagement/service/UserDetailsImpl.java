/*
 * Extends Spring Security's User so that the authenticated principal also carries the tenant id,
 * the platform user id, and the user's email and names. The login id becomes the Spring user name,
 * and the added fields are final, set only by the constructor.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import org.springframework.security.GrantedAuthority;
import org.springframework.security.userdetails.User;

/**
 * The logged-in tenant user: Spring Security's user with the tenant and the user's own details.
 */
public class UserDetailsImpl extends User {

	private static final long serialVersionUID = 1L;

	private final int tenantId;

	private final int userId;

	private final String email;

	private final String firstName;

	private final String lastName;

	public UserDetailsImpl(int tenantId, int userId, String loginId, String password, String email,
			String firstName, String lastName, boolean enabled, boolean accountNonExpired,
			boolean credentialsNonExpired, boolean accountNonLocked, GrantedAuthority[] authorities) {
		// Java requires the parent constructor call first; it receives the login id as the user
		// name together with the password, the four account-state flags and the authorities.
		super(loginId, password, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
		this.tenantId = tenantId;
		this.userId = userId;
		this.email = email;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public int getTenantId() {
		return tenantId;
	}

	public int getUserId() {
		return userId;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
