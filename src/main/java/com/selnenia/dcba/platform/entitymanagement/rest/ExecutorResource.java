/*
 * Provides REST endpoints to create, delete, fetch one and list executors. Each one delegates to
 * ExecutorService and converts the resulting ExecutorContainer objects into ExecutorView objects
 * for the JSON response. Every handler wraps only the service call in a try block, logs any
 * Throwable with its class name and the relevant id, and returns the inherited error response. The
 * unfiltered listing also reads offset and total-result figures from the SearchContext in
 * ExecutionContext after its service call returns.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.dao.FindByCriteria;
import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;
import com.selnenia.dcba.platform.entitymanagement.rest.views.ExecutorView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.View;
import com.selnenia.dcba.platform.entitymanagement.service.ExecutorService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Path("/executors")
@Service
@Scope("perrequest")
public class ExecutorResource extends AbstractResource {
    private static final Log log = LogFactory.getLog(ExecutorResource.class);

    @Context
    private ExecutorService service;

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    public Response create(ExecutorView view) {
        ExecutorContainer container = null;
        try {
            container = service.saveExecutor(view.asExecutorContainer());
        } catch (Throwable th) {
            String msg = "ExecutorResource:create(executor) : " + th.getClass().getName()
                    + " occurred while retrieving executor details: " + th.getMessage();
            log.error(msg);
            debugException(th, msg, log);
            return createErrorResponse(th);
        }
        return createResponse(convert(container));
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{id}")
    public Response delete(@PathParam("id") int executorId) {
        ExecutorContainer container = null;
        try {
            container = service.deleteExecutor(executorId);
        } catch (Throwable th) {
            String msg = "ExecutorResource:deleteExecutor(" + executorId + ") : " + th.getClass().getName()
                    + " occurred while retrieving executor details: " + th.getMessage();
            log.error(msg);
            debugException(th, msg, log);
            return createErrorResponse(th);
        }
        return createResponse(convert(container));
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{id}")
    public Response getExecutor(@PathParam("id") int executorId) {
        ExecutorContainer container = null;
        try {
            container = service.getExecutor(executorId);
        } catch (Throwable th) {
            String msg = "ExecutorResource:getExecutor(" + executorId + ") : " + th.getClass().getName()
                    + " occurred while retrieving executor details: " + th.getMessage();
            log.error(msg);
            debugException(th, msg, log);
            return createErrorResponse(th);
        }
        return createResponse(convert(container));
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getExecutors() {
        List<ExecutorContainer> containers = null;
        View<ExecutorView> view = new View<ExecutorView>();
        try {
            // The single isNotNull condition on executorId matches every executor that has an id,
            // so the whole set is requested through the criteria-based query.
            containers = service.getExecutorsByCriteria(Arrays
                    .asList(new FindByCriteria[] { FindByCriteria.isNotNull("executorId") }));
        } catch (Throwable th) {
            String msg = "ExecutorResource:getExecutors() : " + th.getClass().getName()
                    + " occurred while retrieving executor details: " + th.getMessage();
            log.error(msg);
            debugException(th, msg, log);
            return createErrorResponse(th);
        }
        // The SearchContext is read after the query, so its offset and total count describe the
        // list just fetched. The list is wrapped in a View carrying those paging figures rather
        // than returned as a bare array.
        SearchContext searchContext = (SearchContext) ExecutionContext
                .get(com.selnenia.dcba.platform.core.context.Context.SEARCH_CONTEXT);
        view.setOffset(searchContext.getOffsetView());
        view.setTotalResults(searchContext.getTotalResults());
        view.setList(convert(containers));
        return createResponse(view);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/applications/{appId}")
    public Response getExecutors(@PathParam("appId") int appId) {
        List<ExecutorContainer> containers = null;
        try {
            containers = service.getExecutorsForApplicationId(appId);
        } catch (Throwable th) {
            String msg = "ExecutorResource:getExecutors(appId[" + appId + "]) : " + th.getClass().getName()
                    + " occurred while retrieving executor details: " + th.getMessage();
            log.error(msg);
            debugException(th, msg, log);
            return createErrorResponse(th);
        }
        return createResponse(convert(containers));
    }

    private ExecutorView convert(ExecutorContainer container) {
        return new ExecutorView(container);
    }

    /**
     * Converts the containers in list order, one view each, so the response order matches what the
     * service returned.
     */
    private List<ExecutorView> convert(List<ExecutorContainer> containers) {
        List<ExecutorView> views = new ArrayList<ExecutorView>();
        for (ExecutorContainer container : containers) {
            views.add(convert(container));
        }
        return views;
    }
}
