/*
 * Mutable holder that carries a Salesforce partner connection together with its connector
 * configuration, the user info result and the global describe result, so that one return value can
 * bring all four back to a caller. Every field starts null and stays null until its setter is
 * called, and nothing checks that the four values belong to the same session.
 */
package com.selnenia.dcba.platform.connectors;

import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.ws.ConnectorConfig;

public class PartnerConnectionRespone {
	private PartnerConnection connection;
	private ConnectorConfig config;
	private GetUserInfoResult userInfo;
	private DescribeGlobalResult describeGlobalResult;
	
	
	public PartnerConnection getConnection() {
		return connection;
	}
	public void setconnection(PartnerConnection connection) {
		this.connection = connection;
	}
	public ConnectorConfig getConfig() {
		return config;
	}
	public void setConfig(ConnectorConfig config) {
		this.config = config;
	}
	public GetUserInfoResult getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(GetUserInfoResult userInfo) {
		this.userInfo = userInfo;
	}
	public DescribeGlobalResult getDescribeGlobalResult() {
		return describeGlobalResult;
	}
	public void setDescribeGlobalResult(DescribeGlobalResult describeGlobalResult) {
		this.describeGlobalResult = describeGlobalResult;
	}
	
	
	
	

}
