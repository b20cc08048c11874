/*
 * Handles DELETE /cache/flush/{tenantId}. It parses the path segment into a tenant id, checks the
 * caller's role against the tenant in the session, then builds a new cache service from the
 * platform properties. With that service it flushes everything or deletes only the entries tagged
 * with one tenant id, and it always shuts the service down afterward. flush must call
 * initializeCache before reading m_cacheService; when caching is disabled the field is left unset
 * and the reply is "No Cache In Service".
 */
package com.selnenia.dcba.platform.core.cache.rest;

import com.selnenia.dcba.platform.core.cache.CacheConfiguration;
import com.selnenia.dcba.platform.core.cache.CacheService;
import com.selnenia.dcba.platform.core.cache.FuzzyCacheBuilder;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.PlatformProperties;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.security.SecurityHelper;
import com.selnenia.dcba.platform.util.DellLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * REST endpoint that flushes cache entries. Instances are per request, and each instance holds its
 * own cache service field.
 */
@Path("/cache")
@Service
@Scope(value = "perrequest")
public final class CacheServiceResource extends AbstractResource {

    private static DellLogger m_logger = new DellLogger(CacheServiceResource.class);

    /**
     * Set only by initializeCache; it stays null while the cacheEnabled property is false.
     */
    private CacheService m_cacheService;

    @DELETE
    @Path("/flush/{tenantId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response flush(@PathParam("tenantId") String tenantIdStr, @Context UriInfo uriInfo) {

        // Encoding used below: -1 means no tenant given, 0 means all tenants, and any other parsed
        // number is one tenant, e.g. "all" gives 0 and "42" gives 42.
        int tenantIdForCacheUse = -1; // -1 indicates do nothing (error)
        if (null != tenantIdStr) {
            if (tenantIdStr.equals("all")) {
                tenantIdForCacheUse = 0;
            } else {
                try {
                    tenantIdForCacheUse = Integer.valueOf(tenantIdStr);
                } catch (NumberFormatException nfe) {
                    // A segment such as "abc" is rejected here, before any role check.
                    return createErrorResponse(Response.Status.BAD_REQUEST,
                            "Tenant id must be \"all\" or a number");
                }
            }
        }

        UserContext userContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.USER_CONTEXT);
        int tenantIdInSession = userContext.getTenantId();

        if (!isDCBAAdmin()) { // Tenant Admin
            if (!isTenantAdmin(tenantIdInSession)) {
                return createErrorResponse(Response.Status.UNAUTHORIZED,
                        "You need to be a Tenant Administrator to perform this operation");
            }
            // Verify the tenantId has user's tenant id (if not set tenantId as user's tenant id to flush its cache)
            if (tenantIdForCacheUse > 0 && tenantIdForCacheUse != tenantIdInSession) {
                // For example, session tenant 7 asking for "9" is refused, while "7", "all" or no
                // id fall through to the narrowing below.
                return createErrorResponse(Response.Status.UNAUTHORIZED, "You cannot flush other tenant's cache");
            } else {
                // A tenant admin's request is narrowed to the session tenant, so "all" with
                // session tenant 7 deletes only tag "7".
                tenantIdForCacheUse = tenantIdInSession;
            }
        } else { // DCBA Admin
            // An administrator of the DCBA tenant who gives no id gets an ordinary response and
            // nothing is flushed.
            if(-1 == tenantIdForCacheUse) {
                return createResponse("No tenant id (or \"all\") specified so do nothing");
            }
        }

        String respMesg = "No Cache In Service";
        try {
            initializeCache();
            try {
                // If the service is missing or disabled, respMesg keeps its default and the call
                // still succeeds.
                if (null != m_cacheService && m_cacheService.isEnabled()) {
                    if (tenantIdForCacheUse == 0) {
                        m_cacheService.flushAll();
                        respMesg = "All cache servers are flushed";
                    } else {
                        List<String> tagList = new ArrayList<String>();
                        // The tag is the tenant id in decimal, e.g. 42 becomes "42".
                        tagList.add(String.valueOf(tenantIdForCacheUse));
                        m_cacheService.deleteKeysByTagList(tagList);
                        respMesg = String.format("Cache for tenant id %d is flushed", tenantIdForCacheUse);
                    }
                }
            } finally {
                // shutdown the cache services
                if (null != m_cacheService) {
                    // Runs even when the flush throws, because a new service is built on each call
                    // and must be released.
                    m_cacheService.shutdown();
                }
            }
        } catch (Exception e) {
            m_logger.error("CacheServiceResource: Cache Service initialziation failed - %s", e.toString());
            // Any failure in building the service, flushing or shutting down ends here and becomes
            // an error response.
            return createErrorResponse(e);
        }

        return createResponse(respMesg);
    }

    /**
     * Requires both membership of the DCBA tenant and the administrator role.
     */
    private boolean isDCBAAdmin() {
        if (SecurityHelper.isDCBATenant() && SecurityHelper.isDCBAAdministrator()) {
            return true;
        }
        return false;
    }

    /**
     * Requires both authorization for the given tenant and the tenant administrator role.
     */
    private boolean isTenantAdmin(int tenantId) {
        if (SecurityHelper.isTenantAuthorized(tenantId) && SecurityHelper.isTenantAdministrator()) {
            return true;
        }
        return false;
    }

    private void initializeCache() throws Exception {
        InputStream is = null;
        try {
            // Only this property decides whether a service is built; when it is false
            // m_cacheService is not assigned.
            if (PlatformProperties.getInstance().getBooleanProperty("cacheEnabled")) {
                m_logger.debug("== > Cache enabled!");

                // Initialize a new cache service builder
                FuzzyCacheBuilder cacheBuilder = new FuzzyCacheBuilder();
                CacheConfiguration cacheConfig = new CacheConfiguration(PlatformProperties.getInstance()
                        .getAsProperty());
                // The builder receives every platform property, wrapped in a CacheConfiguration.
                m_cacheService = cacheBuilder.createCacheService(cacheConfig);

            } else {
                m_logger.debug("== > Cache disabled!");
            }
        } catch (IOException ioe) {
            // IOException is logged and, like any other failure, is wrapped and rethrown
            // so that flush returns an error response.
            m_logger.error("CacheServiceResource: IOException while reading analytics cache properties file - %s",
                    ioe.toString());
            throw new Exception("Failed to read analytics cache properties", ioe);
        } catch (Exception e) {
            // IOException is caught first, so only other failures get this generic message; the
            // cause is kept in both cases.
            throw new Exception("Failed to initialize analytics cache", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ioe2) {
            }
        }
    }

}
