/*
 * Exposes a GET endpoint that returns every industry from IndustryService as a JSON list of
 * IndustryView entries built from each industry's id and name. Failures are logged and turned into
 * an error response.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.entity.Industry;
import com.selnenia.dcba.platform.entitymanagement.rest.views.IndustryView;
import com.selnenia.dcba.platform.entitymanagement.service.IndustryService;
import com.selnenia.dcba.platform.util.DellLogger;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Path("/industries")
@Service
@Scope("perrequest")
public class IndustryResource extends AbstractResource {
	private static final DellLogger log = new DellLogger(IndustryResource.class);

	@Context
	private IndustryService industryService;

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getIndustries() {
		List<Industry> industries = null;
		// The list stays empty when the service returns null or no industries, so the endpoint
		// then answers with an empty list.
		List<IndustryView> industryViews = new ArrayList<IndustryView>();
		try {
			industries = industryService.getIndustries();

			if (industries != null && !industries.isEmpty()) {
				for (Industry ind : industries) {
					// The id is unboxed with intValue(), so an industry with a null id throws
					// inside the try block and the whole request becomes an error response.
					industryViews.add(new IndustryView(ind.getIndustryId().intValue(),
							ind.getIndustryName()));
				}
			}
		} catch (Throwable th) {
			String msg = "IndustryResource:getIndustries() :  Error occurred while retrieving industry details: "
					+ th.getMessage();
			log.error(msg);
			debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return createResponse(industryViews);
	}
}
