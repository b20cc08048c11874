/*
 * Serves GET /acls. It reads the caller's tenant, role and user from the UserContext held by
 * ExecutionContext. The optional type query parameter picks one of three ResourceService queries.
 * EntityViewMapping then shapes the access-control rows into a flat list or a tree, depending on
 * outputFormat. AuthorizationException maps to 403 Forbidden; every other failure, including the
 * id checks, goes through createErrorResponse. A null or empty result always yields an empty JSON
 * list in either format.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantResourceAccessControl;
import com.selnenia.dcba.platform.entitymanagement.exception.AuthorizationException;
import com.selnenia.dcba.platform.entitymanagement.rest.views.EntityViewMapping;
import com.selnenia.dcba.platform.entitymanagement.rest.views.ResourceView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.TreeNode;
import com.selnenia.dcba.platform.entitymanagement.service.ResourceService;
import com.selnenia.dcba.platform.entitymanagement.service.TenantObjAccessControlService;
import com.selnenia.dcba.platform.util.DellLogger;
import com.selnenia.dcba.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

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

@Path("/acls")
@Service
@Scope(value = "perrequest")
public class UserAccessControlResource extends AbstractResource {

  private static final DellLogger log = new DellLogger(UserAccessControlResource.class);

  @Context
  private ResourceService resourceService;

  @Context
  private TenantObjAccessControlService tenantObjAclService;

  @GET
  @Produces({MediaType.APPLICATION_JSON})
  public Response getAccessControlResources(@Context UriInfo uriInfo) {
    EntityViewMapping mapping = new EntityViewMapping();
    MultivaluedMap<String, String> queryParams = uriInfo.getQueryParameters();
    boolean outputFormatFlatFlag = false;
    List<ResourceView> resourceAclViews = null;
    List<TenantResourceAccessControl> resourceAcls = null;
    TreeNode<ResourceView> tree = null;
    int tenantId = 0;
    int roleId = -1;
    int userId = 0;
    String outputFormat = null;
    String type = null;
    String typeParamValue = null;

    try {
      UserContext userContext = ExecutionContext.get(com.selnenia.dcba.platform.core.context.Context.USER_CONTEXT);
      tenantId = userContext.getTenantId();
      // Non-positive ids count as invalid. The plain Exception thrown here is caught by the
      // Throwable handler, so it gives the generic error response, not 403.
      if (tenantId <= 0) {
        throw new Exception("Invalid tenantId");
      }
       
      // The role is looked up per application: application 1 for tenant 1, application 2 otherwise.
      if (tenantId == DCBAConstants.DCBA_TENANT_ID) {
        roleId = userContext.getRoleIdForApp(DCBAConstants.DCBA_PLATFORM_APPID);
      } else {
        roleId = userContext.getRoleIdForApp(DCBAConstants.DCBA_ANALYTICS_APPID);
      }
      
      // A role id of 0 or less means the user has no role in the chosen application, and the
      // request stops before any resource query.
      if (roleId <= 0) {
        throw new Exception("No role found");
      }
      userId = userContext.getUserId();
      if (userId <= 0) {
        throw new Exception("Invalid userId");
      }
      outputFormat = queryParams.getFirst("outputFormat");
      // Only a case-insensitive "flat" selects flat output. An absent, empty or any other value
      // selects the tree.
      if (null != outputFormat && outputFormat.length() > 0 && outputFormat.equalsIgnoreCase("flat")) {
        outputFormatFlatFlag = true;
      }

      typeParamValue = queryParams.getFirst("type");

      // The type parameter is matched case-sensitively against each enum's type name, and the
      // enum's code is passed on. A value matching no name leaves type null, so the request falls
      // back to all of the user's resources.
      if (!StringUtil.isEmpty(typeParamValue)) {
        //Get the type from enum , based on the user given type
        for (DCBAConstants.ResourceTypeEnum resourceType : DCBAConstants.ResourceTypeEnum.values()) {
          //if type matches, then assign proper type value to "type" variable declared above to be passed to DB layer
          if (typeParamValue.equals(resourceType.getTypeName())) {
            type = resourceType.getType();
          }
        }
      }

      // The managed-resources branch passes the type code where the other two pass the role id.
      // Only the code "P", compared case-insensitively, takes that branch.
      if (StringUtil.isEmpty(type)) {//retrieve all resources mapped to logged in user
        resourceAcls = resourceService.getACLInfoForUserResources(tenantId, userId, roleId);
      } else if (type.equalsIgnoreCase("P")) {
        //retrieve managed resources of logged in user
        resourceAcls = resourceService.getACLInfoForUserManagedResources(tenantId, userId, type);
      } else {//retrieve resources of the requested type
        resourceAcls = resourceService.getACLInfoForUserResources(tenantId, userId, roleId, type);
      }

      // Only one of resourceAclViews and tree is filled, chosen by the same flag that picks the
      // returned object at the end.
      if (resourceAcls != null && resourceAcls.size() > 0) {
        if (outputFormatFlatFlag){
          resourceAclViews = mapping.mapResourceACLListToViewList(tenantId, userId,roleId, resourceAcls);
        } else { 
          tree = mapping.populateResourceACLsTree(tenantId, userId, roleId, resourceAcls);
        }
      } else {
          log.debug("No access control resource for the role %s ", roleId);
      }
    } catch (AuthorizationException authEx) {
      return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
    } catch (Throwable th) {
      log.error(
          "UserAccessControlResource:getAccessControlResources() :  Error occurred while retrieving tenant access control resource details: "
              + th.getMessage());
      return createErrorResponse(th);
    }
    
    // This check sits after the try because neither view was built for an empty result, so both
    // formats fall back to an empty list here.
    if (resourceAcls == null || resourceAcls.size() == 0){
       return createResponse(new ArrayList());
    }
    
    if (outputFormatFlatFlag){
      return createResponse(resourceAclViews);
    } else {
      return createResponse(tree);
    }
  }
}
