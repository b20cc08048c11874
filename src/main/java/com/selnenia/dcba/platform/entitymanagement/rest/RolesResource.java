/*
 * Exposes tenant role management over REST under /roles: create, delete, list, criteria search and
 * bulk update. Each handler resolves the tenant id from the query parameters through
 * SecurityHelper, then checks the matching CRUD permission before calling UserRoleService, and
 * maps entities to RoleView through an EntityViewMapping built around that same service. An
 * AuthorizationException becomes a 403 response, and any other Throwable is logged and passed to
 * createErrorResponse. The list endpoints take paging values from the SearchContext held in
 * ExecutionContext, which they read after the service call.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.SearchContext;
import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.exception.AuthorizationException;
import com.selnenia.dcba.platform.entitymanagement.rest.views.EntityViewMapping;
import com.selnenia.dcba.platform.entitymanagement.rest.views.RoleView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.View;
import com.selnenia.dcba.platform.entitymanagement.service.DataAccessControlService;
import com.selnenia.dcba.platform.entitymanagement.service.TenantObjAccessControlService;
import com.selnenia.dcba.platform.entitymanagement.service.UserRoleService;
import com.selnenia.dcba.platform.security.SecurityHelper;
import com.selnenia.dcba.platform.util.DellLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Path("/roles")
@Service
@Scope("perrequest")
public class RolesResource extends AbstractResource {

	private static final DellLogger log = new DellLogger(RolesResource.class); 

	/**
	 * Every handler delegates to this service and also passes it to EntityViewMapping;
	 * setUserRoleService can replace the injected instance.
	 */
	@Context
	private UserRoleService userRoleService;
	
	@Context
	private TenantObjAccessControlService tenantObjAclService;

	@Context
	private DataAccessControlService dacService;

	/**
	 * This REST API creates a new Role for the tenant together with its ACL and DAC update info.
	 *   
	 * @param uriInfo
	 * @param roleView
	 * @return
	 */
	@POST
	@Path("/new")
	@Consumes("application/json")
	@Produces("application/json")
	public Response createTenantRole(@Context UriInfo uriInfo, RoleView roleView){				

		RoleView view 			= null;
		// Left null until the permission check passes, so a rejected caller never builds a
		// mapping.
		EntityViewMapping mapping = null;

		try {
			// If tenant resolution throws, the error falls to the generic Throwable branch rather
			// than the 403 branch.
			int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.CREATE_ROLE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			mapping = new EntityViewMapping(userRoleService);
			// The calls run inside out: the view becomes a Role with id -1 and the create flag
			// true, createRole stores it with the request's DAC update and ACL, and the saved role
			// is mapped back using the ACL from the request rather than one read from storage.
			view = mapping.mapRoleToView(userRoleService.createRole(mapping.mapViewToRole(tenantId, -1, roleView, true), roleView.getDacUpdate(), roleView.getAcl()), roleView.getAcl());

		} catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch(Throwable th) {
			// The exception class name is logged along with the message, because the message alone
			// can be null or vague.
			log.error("RolesResource:createTenantRole(roleView) : " + th.getClass().getName() + " occurred while creating tenant role: " + th.getMessage());
			return createErrorResponse(th);
		}
		return createResponse(view);
	}
	
	/**
	 * This REST API deletes the Role with the given id.
	 * @param tenantRoleId
	 * @param uriInfo
	 * @return
	 */
	@DELETE
	@Produces("application/json")
	@Path("/{id}")
	public Response deleteTenantRole(@PathParam("id") Integer tenantRoleId, @Context UriInfo uriInfo) {
		// The flag becomes true only after deleteRoleByRoleId returns without throwing; every
		// failure returns an error response instead of this map.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("success", false);
		try{
			if (null == tenantRoleId) {
				throw new Exception("Tenant role ID is null");
			}
			// The returned tenant id is discarded, and the delete below is keyed by role id alone;
			// only the call's exceptions affect the outcome.
			SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.DELETE_ROLE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			userRoleService.deleteRoleByRoleId(tenantRoleId);
			map.put("success", true);
		}catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
			log.error("RolesResource:deleteTenantRole(id) : " + th.getClass().getName() + " occurred while deleting tenant role: " + th.getMessage());
			return createErrorResponse(th);
		}
		return createResponse(map);	
	}

	/**
	 * This REST API fetches all the Roles of the tenant. 
	 * The roles returned are based on tenantId.
	 * @param uriInfo
	 * @return
	 */
	@GET
	@Produces("application/json")
	public Response getRoles(@Context UriInfo uriInfo) {

		List<RoleView> roles 			= null;
		View<RoleView> view 				= new View<RoleView>();
		EntityViewMapping mapping = null;
		try {
			int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.READ_ROLE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			mapping = new EntityViewMapping(userRoleService);
			// Roles are fetched by tenant id alone, so the result holds only this tenant's roles.
			roles = mapping.mapRoleListToViewList(userRoleService.getRolesByTenantId(tenantId));

			// Offset and total come from the request's search context rather than from the size of
			// the role list.
			SearchContext searchContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.SEARCH_CONTEXT);
			// If no search context is present, this line throws a NullPointerException, which the
			// Throwable branch turns into an error response.
			view.setOffset(searchContext.getOffsetView());
			view.setTotalResults(searchContext.getTotalResults());
			view.setList(roles);
		}catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
			log.error("RolesResource:getRoles() : Exception occurred while retrieving role details : " + th.getMessage());
			return createErrorResponse(th);
		}
		return createResponse(view);
	}

	/**
	 * This REST API fetches the Roles matching the given criteria. 
	 * The roles returned are based on status, roleName, startPage, tenantAppId and tenantId.
	 * @param uriInfo
	 * @return
	 */
	@GET
	@Produces("application/json")
	@Path("/search")
	public Response search(@Context UriInfo uriInfo) {

		List<RoleView> roles 	= null;
		View<RoleView> view 		= new View<RoleView>();
		// Unlike the other handlers, the mapping is built before the permission check; it only
		// wraps the service.
		EntityViewMapping mapping = new EntityViewMapping(userRoleService);
		
		try {
			MultivaluedMap<String, String> queryParams 	= uriInfo.getQueryParameters();
			int tenantId 								= SecurityHelper.getTenantId(queryParams);
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.READ_ROLE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			// Absent status or roleName are passed as null, and an absent startPage or tenantAppId
			// defaults to 0. For example, ?roleName=admin&startPage=2 calls
			// getRolesWithCriteria(null, "admin", 2, tenantId, 0). A non-numeric number makes new
			// Integer throw NumberFormatException, which ends in an error response.
			roles = mapping.mapRoleListToViewList(userRoleService.getRolesWithCriteria(
					queryParams.getFirst("status"), 
					queryParams.getFirst("roleName"), 
					null != queryParams.getFirst("startPage") ? new Integer(queryParams.getFirst("startPage")) : 0,
					tenantId,
					null != queryParams.getFirst("tenantAppId") ? new Integer(queryParams.getFirst("tenantAppId")) : 0));
			
			SearchContext searchContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.SEARCH_CONTEXT);
			view.setOffset(searchContext.getOffsetView());
			view.setTotalResults(searchContext.getTotalResults());
			view.setList(roles);
		}catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
			log.error("RolesResource:search(criteria) : " + th.getClass().getName() + " occurred while retrieving tenant role details: " + th.getMessage());
			return createErrorResponse(th);
		}
		return createResponse(view);
	}
	
	/**
	 * This REST API updates the passed Roles and
	 * returns the updated list of roles and their associated ACL info. 
	 * @param tenantRoleId
	 * @param uriInfo
	 * @param roleViewList
	 * @return
	 */
	@PUT
	@Path("/{id}")
	@Consumes("application/json")
	@Produces("application/json")
	public Response updateTenantRole(@PathParam("id") Integer tenantRoleId, @Context UriInfo uriInfo, List<RoleView> roleViewList){				

		RoleView view 	= null;
		List<RoleView> roleViewListResp = null;
		EntityViewMapping mapping = new EntityViewMapping(userRoleService);

		try {
			int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_ROLE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			// For a null or empty body, no role is updated and the response carries a null list.
			if (roleViewList != null && !roleViewList.isEmpty()) {
				roleViewListResp = new ArrayList<RoleView>();
				for(RoleView roleView : roleViewList) {
					// Every entry is mapped with the same path id and the update flag false, so
					// all entries target one role. Results are appended in request order, and a
					// failure partway returns an error even though earlier entries were already
					// updated.
					view = mapping.mapRoleToView(userRoleService.updateRole(mapping.mapViewToRole(tenantId, tenantRoleId, roleView, false), roleView.getDacUpdate(), roleView.getAcl()), roleView.getAcl());
					roleViewListResp.add(view);
				}
			}
		} catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch(Throwable th) {
			log.error("RolesResource:updateTenantRole(roleView) : " + th.getClass().getName() + " occurred while updating tenant role: " + th.getMessage());
			return createErrorResponse(th);
		}
		return createResponse(roleViewListResp);
	}

	/**
	 * @return the dacService
	 */
	public DataAccessControlService getDACService() {
		// getDACService and getDacService read the same field, and both setters write it, so
		// either naming reaches one DataAccessControlService.
		return dacService;
	}

	/**
	 * @param dACService the dacService to set
	 */
	public void setDACService(DataAccessControlService dACService) {
		this.dacService = dACService;
	}
	
	public void setUserRoleService(UserRoleService roleService) {
		// Replacing the service here affects only handlers that run afterwards, since each builds
		// its EntityViewMapping from this field at call time.
		this.userRoleService = roleService;
	}
	
	public void setTenantObjAclService(TenantObjAccessControlService tenantAclService) {
		// Stores the ACL service; no handler shown reads this field.
		this.tenantObjAclService= tenantAclService;
	}

	/**
	 * @return the dacService
	 */
	public DataAccessControlService getDacService() {
		return dacService;
	}

	/**
	 * @param dacService the dacService to set
	 */
	public void setDacService(DataAccessControlService dacService) {
		this.dacService = dacService;
	}
	
}
