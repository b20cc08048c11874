/*
 * Mutable bean that carries one application across the REST layer: its id and name, the id and
 * name of its type, and a list of parameter beans of the nested ApplicationParameterNewView type.
 * Every field starts null and the class checks nothing, so a reader must expect null for any field
 * the sender did not set.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import java.util.List;

/**
 * JSON bean for one application with its type and parameters.
 */
public class ApplicationView {

	private Integer appId;

	private String appName;

	private Integer appTypeId;

	private String appTypeName;

	/**
	 * Null until set; the setter keeps the caller's list itself, not a copy, so later changes to
	 * that list show through the getter.
	 */
	private List<ApplicationParameterNewView> appParametersView;

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Integer getAppTypeId() {
		return appTypeId;
	}

	public void setAppTypeId(Integer appTypeId) {
		this.appTypeId = appTypeId;
	}

	public String getAppTypeName() {
		return appTypeName;
	}

	public void setAppTypeName(String appTypeName) {
		this.appTypeName = appTypeName;
	}

	public List<ApplicationParameterNewView> getAppParametersView() {
		return appParametersView;
	}

	public void setAppParametersView(List<ApplicationParameterNewView> appParametersView) {
		this.appParametersView = appParametersView;
	}

	/**
	 * One parameter of the application.
	 */
	public static class ApplicationParameterNewView {

		/**
		 * A boxed Integer, so a parameter that has no id yet is represented as null.
		 */
		private Integer appParamId;

		private String paramName;

		private String paramValue;

		/**
		 * paramValueText is a second string for the same parameter, set and read independently of
		 * paramValue.
		 */
		private String paramValueText;


		public Integer getAppParamId() {
			return appParamId;
		}

		public void setAppParamId(Integer appParamId) {
			this.appParamId = appParamId;
		}

		public String getParamName() {
			return paramName;
		}

		public void setParamName(String paramName) {
			this.paramName = paramName;
		}

		public String getParamValue() {
			return paramValue;
		}

		public void setParamValue(String paramValue) {
			this.paramValue = paramValue;
		}

		public String getParamValueText() {
			return paramValueText;
		}

		public void setParamValueText(String paramValueText) {
			this.paramValueText = paramValueText;
		}
	}
}
