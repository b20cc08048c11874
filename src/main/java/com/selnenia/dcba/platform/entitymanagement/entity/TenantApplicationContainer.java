/*
 * Bundles a tenant application row with its application, its type, two parameter lists and an
 * optional federation and credential, so they can travel together as one Serializable value. It
 * holds references only: the constructor and setters store what they are given without copying it,
 * and no method reads across fields.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.security.federation.entity.TenantCredential;
import com.selnenia.dcba.platform.security.federation.entity.TenantFederation;

import java.io.Serializable;
import java.util.List;

public class TenantApplicationContainer  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private TenantApplication tenantApp;
	private Application app;
	private ApplicationType type;
	private List <ApplicationParameter> appParameters;
	private List <TenantApplicationParameter> parameters;
	
	/**
	 * Federation and credential are not constructor arguments. They stay null until their setters
	 * are called.
	 */
	private TenantFederation tenantFederation= null;
	private TenantCredential tenantCredential =null;
	
	
	
	public TenantFederation getTenantFederation() {
		return tenantFederation;
	}
	public void setTenantFederation(TenantFederation tenantFederation) {
		this.tenantFederation = tenantFederation;
	}
	public TenantCredential getTenantCredential() {
		return tenantCredential;
	}
	public void setTenantCredential(TenantCredential tenantCredential) {
		this.tenantCredential = tenantCredential;
	}
	/**
	 * Stores the given objects and lists as they are. Changes the caller later makes to those
	 * lists are therefore visible through the getters.
	 */
	public TenantApplicationContainer(TenantApplication tenantApp, Application app, ApplicationType type,
			List<ApplicationParameter> appParameters, List<TenantApplicationParameter> parameters) {
		super();
		this.tenantApp = tenantApp;
		this.app = app;
		this.type = type;
		this.appParameters = appParameters;
		this.parameters = parameters;
		
	}
	
	/**
	 * Leaves every field null, for callers that fill the container through its setters.
	 */
	public TenantApplicationContainer() {
	
	}
	
	public Application getApp() {
		return app;
	}

	public void setApp(Application app) {
		this.app = app;
	}

	public List<ApplicationParameter> getAppParameters() {
		return appParameters;
	}

	public void setAppParameters(List<ApplicationParameter> appParameters) {
		this.appParameters = appParameters;
	}

	/**
	 * Returns the field that the constructor or setType fills. The getter and setter use different
	 * names for it.
	 */
	public ApplicationType getAppType() {
		return type;
	}

	public void setType(ApplicationType type) {
		this.type = type;
	}

	public List<TenantApplicationParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<TenantApplicationParameter> parameters) {
		this.parameters = parameters;
	}

	public TenantApplication getTenantApp() {
		return tenantApp;
	}

	public void setTenantApp(TenantApplication tenantApp) {
		this.tenantApp = tenantApp;
	}
	
}
