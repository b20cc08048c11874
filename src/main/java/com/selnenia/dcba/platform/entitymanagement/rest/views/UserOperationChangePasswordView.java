package com.selnenia.dcba.platform.entitymanagement.rest.views;

/**
 * A password change of a user: the new password and the old one it replaces.
 */
public class UserOperationChangePasswordView {

	private final String password;

	private final int userId;

	private final String oldPassword;

	public UserOperationChangePasswordView(String password, int userId, String oldPassword) {
		this.password = password;
		this.userId = userId;
		this.oldPassword = oldPassword;
	}

	public String getPassword() {
		return password;
	}

	public int getUserId() {
		return userId;
	}

	public String getOldPassword() {
		return oldPassword;
	}
}
