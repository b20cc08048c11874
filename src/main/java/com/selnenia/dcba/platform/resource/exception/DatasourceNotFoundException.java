package com.selnenia.dcba.platform.resource.exception;

/**
 * No datasource could be found or built for a name or tenant.
 */
public class DatasourceNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public DatasourceNotFoundException(String msg) {
		super(msg);
	}

	public DatasourceNotFoundException(String msg, Throwable t) {
		super(msg, t);
	}
}
