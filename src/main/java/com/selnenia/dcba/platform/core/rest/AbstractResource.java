/*
 * Static helpers turn entities, lists and error messages into JAX-RS Response objects, plus two
 * logging helpers for subclasses. Success paths wrap the entity in GenericResponseEntity and start
 * from Response.ok; the callback variants let the caller adjust the builder before build is
 * called. Error helpers all funnel into createErrorResponse(Status, String), defaulting to 500.
 */
package com.selnenia.dcba.platform.core.rest;

import com.selnenia.dcba.platform.util.DellLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;

public class AbstractResource {
    
    /**
     * Private constructor is reachable only from the enclosing class's factory methods, which wrap
     * each view passed to createResponse.
     */
    protected static final class GenericResponseEntity<T> extends GenericEntity<T> {
    	private GenericResponseEntity(T entity) {
            super(entity);
    	}
    }
    
    public static Response createErrorResponse(Response.Status statusCode, String message) {
        return Response.status(statusCode).entity(message).build();
    }
    
    public static Response createErrorResponse(String message) {
        return createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, message);
    }

    public static Response createErrorResponseWithStatus(String msg, Throwable th, Response.Status statusCode) {
        // Example: message "load failed" with an IllegalStateException carrying "x" gives body
        // "load failed: java.lang.IllegalStateException: x".
        return createErrorResponse(statusCode,(msg + ": " + th.toString()));
    }

    public static Response createErrorResponse(String msg, Throwable th) {
        return createErrorResponse(msg + ": " + th.toString());
    }

    public static Response createErrorResponse(Throwable th) {
        return createErrorResponse(th.toString());
    }
    
    /**
     * The entity goes in unwrapped; the callback may add headers or change status on the 200
     * builder and must return a builder for build.
     */
    public static <T> Response createRawResponse(Object entity, ResponseCreationCallback callback) {
    	return callback.call(Response.ok(entity)).build();
    }
    
    //
    // create responses
    //
    
    public static <T> Response createResponse(List<T> views) {
    	return Response.ok(new GenericResponseEntity<List<T>>(views)).build();
    }
    
    public static <T> Response createResponse(List<T> views, ResponseCreationCallback callback) {
    	return callback.call(Response.ok(new GenericResponseEntity<List<T>>(views))).build();
    }
    
    public static <T> Response createResponse(T view) {
    	return Response.ok(new GenericResponseEntity<T>(view)).build();
    }
    
    public static <T> Response createResponse(T view, ResponseCreationCallback callback) {
    	return callback.call(Response.ok(new GenericResponseEntity<T>(view))).build();
    }
    
    protected void debugException(final Throwable th, final String msg, Log log) {
        // The trace is gathered only when debug output is enabled, and is then written through
        // error, prefixed with DUPLICATE and the message.
        if (log.isDebugEnabled()) {
            StringWriter sw = new StringWriter();
            sw.append("DUPLICATE: ").append(msg);
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            log.error(sw.toString());
        }
    }

    /**
     * Produces a 303 See Other; a malformed uri string makes the URI constructor throw
     * URISyntaxException.
     */
    public static Response createRedirectResponse(final String uri) throws URISyntaxException {
        Response.ResponseBuilder rb = Response.seeOther(new URI(uri));
        return rb.build();
    }
    
    
    /**
     * Unlike the Log overload, this writes on every call, with no level check.
     */
    protected void debugException(final Throwable th, final String msg, DellLogger log) {
            StringWriter sw = new StringWriter();
            sw.append("DUPLICATE: ").append(msg);
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            log.error(sw.toString());
    }
    
	public static Response createEmptyResponse() {
		return Response.status(Response.Status.OK).build();
	}	
}
