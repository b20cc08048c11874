/*
 * Mutable request body with three string fields, all null until set; the class checks nothing, so
 * a login type, user name or password the sender left out reaches the handler as null.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

/**
 * JSON body of a credentials check against an application's login (loginType "SFDC").
 */
public class UserOperationVerifyView {

	private String loginType;

	private String userName;

	private String password;

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
