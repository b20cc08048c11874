/*
 * Hook that receives a response builder and returns it, possibly modified, before build.
 */
package com.selnenia.dcba.platform.core.rest;

import javax.ws.rs.core.Response;

public interface ResponseCreationCallback {
	
	public abstract Response.ResponseBuilder call(Response.ResponseBuilder builder);

}
