/*
 * Lets the session tenant with id 1 switch request tracing on or off for a chosen tenant through a
 * GET call on an internal path. It reads the caller's tenant from the UserContext held in
 * ExecutionContext. It then passes the tenantId query parameter to ExecutionContext.enableTracing
 * or disableTracing and returns a confirmation message.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.util.DellLogger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Path("/internal/logging")
@Service
@Scope("perrequest")
public class LoggingResource extends AbstractResource {
	private static final DellLogger log = new DellLogger(LoggingResource.class);

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response enableLogging(@Context UriInfo ui) {
		MultivaluedMap<String, String> queryParams = ui.getQueryParameters();
		String responseMsg = null;
		try {
			UserContext userContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.USER_CONTEXT);
			int tenantIdInSession = userContext.getTenantId();
			// Any session tenant other than 1 is refused with a plain Exception, which the
			// Throwable handler below turns into an error response like any other failure.
			if (tenantIdInSession != 1) throw new Exception("Not authorized");
			String tenantId = queryParams.getFirst("tenantId");
			String enableLog = queryParams.getFirst("enableLog");
			// Boolean.parseBoolean treats only a case-insensitive "true" as true, so a missing or
			// misspelled enableLog value takes the disable branch.
			Boolean enableFlag = Boolean.parseBoolean(enableLog);
			if (enableFlag) {
				// A missing or non-numeric tenantId makes Integer.parseInt throw
				// NumberFormatException before tracing is touched, and the request ends in the
				// error response.
				ExecutionContext.enableTracing(Integer.parseInt(tenantId));
				responseMsg = "Logging is enabled for tenantId : " + tenantId;
			} else {
				ExecutionContext.disableTracing(Integer.parseInt(tenantId));
				responseMsg = "Logging is disabled for tenantId : " + tenantId;
			}

		} catch (Throwable th) {
			String msg = "LoggingResource:enableLogging() :  Error occurred while enabling log: "
					+ th.getMessage();
			log.error(msg);
			debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return createResponse(responseMsg);
	}
}
