/*
 * Mutable bean linking one user to one role with a status and an activation date; the ids are
 * primitive ints, so an unset id reads as 0, while status and activationDate stay null.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import java.util.Date;

/**
 * JSON bean for one role of a user.
 */
public class UserRoleView {

	private Date activationDate;

	private int roleId;

	private int userId;

	private String status;

	public Date getActivationDate() {
		return activationDate;
	}

	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
