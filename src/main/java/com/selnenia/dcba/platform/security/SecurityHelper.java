/*
 * Provides static authorization checks and identity lookups for the current request. Tenant, user
 * and role ids come from the UserContext held in ExecutionContext, while role names come from the
 * Spring Security authentication in SecurityContextHolder. Tenant 1 passes every tenant check, and
 * any other tenant passes only for its own id. Resource checks fetch an ACL through the
 * ResourceService bean and compare its access control type with the requested one. The id getters
 * throw when the stored value is zero or negative.
 */
package com.selnenia.dcba.platform.security;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.context.Context;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantResourceAccessControl;
import com.selnenia.dcba.platform.entitymanagement.exception.AuthorizationException;
import com.selnenia.dcba.platform.entitymanagement.service.ResourceService;
import com.selnenia.dcba.platform.entitymanagement.service.UserDetailsImpl;
import com.selnenia.dcba.platform.util.DellLogger;
import com.selnenia.dcba.platform.util.StringUtil;

import javax.ws.rs.core.MultivaluedMap;

import org.springframework.security.Authentication;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.context.SecurityContextHolder;

public class SecurityHelper {
    private static final DellLogger log = new DellLogger(SecurityHelper.class);

    /**
     * Returns true only when the session tenant is 1; any other tenant is logged as an error and
     * rejected.
     */
    public static boolean isDCBATenant() {
        UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
        int tenantIdInSession = userContext.getTenantId();

        if (tenantIdInSession != 1) {
            String msg = "TenantId present in the session is not authorized to do this operation.";
            log.error(msg + " : %s", tenantIdInSession);
            return false;
        }
        return true;

    }

    /**
     * Session tenant 1 may act for any tenant, and other tenants may act only for themselves. For
     * example, session 5 asking for 7 returns false, while session 5 asking for 5 returns true.
     */
    public static boolean isValidTenant(int tenantId) {
        UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
        int tenantIdInSession = userContext.getTenantId();

        if ((tenantIdInSession != 1) && (tenantIdInSession != tenantId)) {
            String msg = "TenantId present in the session is not authorized to do this operation.";
            log.error(msg + " : %s", tenantIdInSession);
            return false;
        }
        return true;
    }

    /**
     * Applies the same rule as isValidTenant but does not log the rejection.
     */
    public static boolean isTenantAuthorized(int tenantId) {
        UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
        int tenantIdInSession = userContext.getTenantId();

        if ((tenantIdInSession != 1) && (tenantIdInSession != tenantId)) {
            return false;
        }
        return true;
    }

    /**
     * Compares against the exact, case-sensitive authority name "Super User". Returns false when
     * no principal is found in the session.
     */
    public static boolean isDCBAAdministrator() {

        UserDetailsImpl authUserDetails = getAuthenticationObjFromSession();

        if (null != authUserDetails) {
            GrantedAuthority[] authorities = authUserDetails.getAuthorities();
            for (GrantedAuthority authority : authorities) {
                if (authority.getAuthority().equals("Super User")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same scan as isDCBAAdministrator, but looks for the authority "Sys Admin".
     */
    public static boolean isTenantAdministrator() {

        UserDetailsImpl authUserDetails = getAuthenticationObjFromSession();

        if (null != authUserDetails) {
            GrantedAuthority[] authorities = authUserDetails.getAuthorities();
            for (GrantedAuthority authority : authorities) {
                if (authority.getAuthority().equals("Sys Admin")) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Take the tenant id from the "tenantId" query param if present and check that the session may act for it.
     * Otherwise take the tenant id from the session.
     */
    public static int getTenantId(MultivaluedMap<String, String> queryParams)
            throws AuthorizationException, Exception {
        int tenantId = -1;
        UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);

        // If the parameter is repeated, only its first value is used.
        String tenantIdStr = queryParams.getFirst("tenantId");

        // If tenantId query param is passed then, do authorization.
        if (!StringUtil.isEmpty(tenantIdStr)) {
            try {
                tenantId = Integer.parseInt(tenantIdStr);
            } catch (NumberFormatException nfex) {
                // The NumberFormatException is not chained, so a value such as "abc" surfaces only
                // with this message.
                throw new IllegalArgumentException("Invalid tenant id format. Tenant id must be integer");
            }
            // Only tenant 1 or the same tenant as in the session may access this API
            int tenantIdInSession = userContext.getTenantId();
            if ((tenantIdInSession != 1) && (tenantIdInSession != tenantId)) {
                throw new AuthorizationException("Tenant not authorized to invoke the requested operation");
            }

        } else {
            // If tenant information isn't passed then
            // Get the tenant Id from Session
            tenantId = userContext.getTenantId();
        }
        // This check covers both paths. For example, a query value of 0 from session tenant 1
        // passes the authorization check but is rejected here.
        if (tenantId <= 0) {
            throw new Exception("Invalid tenantId");
        }
        return tenantId;
    }

    public static int getTenantId() throws Exception {
        UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
        int tenantId = userContext.getTenantId();
        if (tenantId <= 0) {
            throw new Exception("Invalid tenantId");
        }
        return tenantId;
    }

    public static int getRoleIdForAnalyticsApp() throws Exception {
        UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
        int roleId = userContext.getRoleIdForApp(DCBAConstants.DCBA_ANALYTICS_APPID);
        // A zero or negative role id means the user has no role in the analytics application.
        if (roleId <= 0) {
            throw new Exception("No role found for the DCBA Analytics application");
        }
        return roleId;
    }

    public static int getUserId() throws Exception {
        UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
        int userId = userContext.getUserId();
        if (userId <= 0) {
            throw new Exception("Invalid userId");
        }
        return userId;
    }

    /**
     * Picks the platform-app role for the DCBA_TENANT_ID tenant and the analytics-app role
     * otherwise. It then looks up the ACL for that tenant, user, role and the operation's resource
     * name.
     */
    public static boolean isOperationAuthorized(DCBAConstants.CrudOperations reqOperation) {

        UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
        int tenantId = userContext.getTenantId();
        int roleId = -1;

        if (tenantId == DCBAConstants.DCBA_TENANT_ID) {
            roleId = userContext.getRoleIdForApp(DCBAConstants.DCBA_PLATFORM_APPID);

        } else {
            roleId = userContext.getRoleIdForApp(DCBAConstants.DCBA_ANALYTICS_APPID);

        }

        int userId = userContext.getUserId();

        ResourceService resourceService = DCBAApplicationContext.getBean(ResourceService.class);

        TenantResourceAccessControl resourceAcl = null;
        try {

            resourceAcl = resourceService.getACLInfoForResource(tenantId, userId, roleId, reqOperation.getResourceName());
        } catch (Throwable e) {

            // Any failure in the lookup, including an Error, is logged and treated as a denial
            // instead of being propagated.
            log.error("Error while retrieving resource access control info for a resource %s %s", e.toString(),
                    e.getCause());
            return false;

        }

        // A missing ACL denies the request here, whereas isUserAuthorizedForResource allows it.
        if (resourceAcl == null) {

            log.error("Access control is not defined for the user %s for operation %s", userId, reqOperation.name());
            return false;
        }

        // A "V" request is granted by either an "E" or a "V" access control type.
        if (reqOperation.getAclType().equalsIgnoreCase("V")) {
            // For example, a requested "V" with a stored "e" returns true, because this comparison
            // ignores case.
            if (resourceAcl.getAccessControlType().equalsIgnoreCase("E") || resourceAcl.getAccessControlType().equalsIgnoreCase("V")) {
                return true;
            }
        }

        // Every other case needs an exact, case-sensitive match. For example, a requested "E" with
        // a stored "V" returns false.
        if (!resourceAcl.getAccessControlType().equals(reqOperation.getAclType())) {
            return false;
        }

        return true;
    }

    public static boolean isUserAuthorizedForResource(int tenantId, int userId, int roleId, int resourceId)
            throws Exception {

        // Access is denied only when the resource ACL is explicitly set to None
        ResourceService resourceService = DCBAApplicationContext.getBean(ResourceService.class);

        // Unlike isOperationAuthorized, this method looks the resource up by id, and lookup
        // failures propagate to the caller.
        TenantResourceAccessControl resourceAcl = resourceService.getACLInfoForResource(tenantId, userId, roleId,
                resourceId);
        if ((resourceAcl != null) && resourceAcl.getAccessControlType().equals(DCBAConstants.AclTypes.None.getType())) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when there is no security context or no authentication. Otherwise the principal
     * is cast to UserDetailsImpl, so a principal of another type throws ClassCastException.
     */
    public static UserDetailsImpl getAuthenticationObjFromSession() {
        UserDetailsImpl authUserDetails = null;
        if (SecurityContextHolder.getContext() != null) {
            if (SecurityContextHolder.getContext().getAuthentication() != null) {
                Authentication auth = SecurityContextHolder.getContext().getAuthentication();
                log.debug("Authentication object from session: ", auth);
                if (null != auth) {
                    authUserDetails = (UserDetailsImpl) auth.getPrincipal();
                }
            } else {
                log.info("No authentication object in the session");
            }
        }
        return authUserDetails;
    }
}
