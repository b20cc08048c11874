/*
 * Serves GET /timezones as JSON. It asks TimeZoneService for the time zone entities and copies
 * each one's id, name and UTC offset into a TimeZoneView. The list then goes out through the
 * inherited createResponse. Any Throwable raised during the lookup or the copying is logged, and
 * createErrorResponse builds the reply instead.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.entity.TimeZone;
import com.selnenia.dcba.platform.entitymanagement.rest.views.TimeZoneView;
import com.selnenia.dcba.platform.entitymanagement.service.TimeZoneService;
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

@Path("/timezones")
@Service
@Scope("perrequest")
public class TimeZoneResource extends AbstractResource {

    private static final DellLogger log = new DellLogger(
            TimeZoneResource.class);

    @Context
    private TimeZoneService timeZoneService;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTimeZones() {
        List<TimeZone> timeZones = null;
        List<TimeZoneView> timeZoneViews = new ArrayList<TimeZoneView>();
        try {
            timeZones = timeZoneService.getTimeZones();
            // A null or empty result from the service leaves timeZoneViews empty, so the client
            // receives an empty JSON list rather than an error.
            if (null != timeZones && !timeZones.isEmpty()) {
                for (TimeZone tz : timeZones) {
                    // intValue() unboxes the id, so a null id throws NullPointerException, which
                    // the catch below turns into an error response.
                    timeZoneViews.add(new TimeZoneView(tz.getTimeZoneId()
                            .intValue(), tz.getTimeZoneName(), tz.getUtcOffset()));
                }
            }
        } catch (Throwable th) {
            String msg = "TimeZoneResource:getTimeZones() :  Error occurred while retrieving timezone details: "
                    + th.getMessage();
            log.error(msg);
            // The same message goes both to the error log and, with the throwable, to the
            // inherited debugException.
            debugException(th, msg, log);
            return createErrorResponse(th);
        }
        return createResponse(timeZoneViews);
    }

}
