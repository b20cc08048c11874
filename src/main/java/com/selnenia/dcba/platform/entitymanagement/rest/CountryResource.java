/*
 * Exposes a GET endpoint that returns every country from CountryService as a JSON list of
 * CountryView objects. Any failure during lookup or conversion is logged and returned as an error
 * response through the AbstractResource helpers.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.entity.Country;
import com.selnenia.dcba.platform.entitymanagement.rest.views.CountryView;
import com.selnenia.dcba.platform.entitymanagement.service.CountryService;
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

@Path("/countries")
@Service
@Scope("perrequest")
public class CountryResource extends AbstractResource {
	private static final DellLogger log = new DellLogger(CountryResource.class);

	@Context
	private CountryService countryService;

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCountries() {
		List<Country> countries = null;
		// The list starts empty, so a null or empty result from the service still produces an
		// empty JSON list rather than an error.
		List<CountryView> countryViews = new ArrayList<CountryView>();
		try {
			countries = countryService.getCountries();

			if (countries != null && !countries.isEmpty()) {
				for (Country c : countries) {
					countryViews.add(new CountryView(c));
				}
			}
		} catch (Throwable th) {
			String msg = "CountryResource:getCountrie() :  Error occurred while retrieving country details: "
					+ th.getMessage();
			log.error(msg);
			debugException(th, msg, log);
			return createErrorResponse(th);
		}
		return createResponse(countryViews);
	}
}
