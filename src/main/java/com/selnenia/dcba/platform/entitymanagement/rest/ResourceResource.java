package com.selnenia.dcba.platform.entitymanagement.rest;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.rest.AbstractResource;
import com.selnenia.dcba.platform.entitymanagement.entity.Resource;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantObjAccessControl;
import com.selnenia.dcba.platform.entitymanagement.exception.AuthorizationException;
import com.selnenia.dcba.platform.entitymanagement.rest.views.EntityViewMapping;
import com.selnenia.dcba.platform.entitymanagement.rest.views.ResourceDetailsView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.ResourceView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.TreeNode;
import com.selnenia.dcba.platform.entitymanagement.service.ResourceService;
import com.selnenia.dcba.platform.entitymanagement.service.TenantObjAccessControlService;
import com.selnenia.dcba.platform.security.SecurityHelper;
import com.selnenia.dcba.platform.util.DellLogger;
import com.selnenia.dcba.platform.util.StringUtil;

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

@Path("/resources")
@Service
@Scope("perrequest")
public class ResourceResource extends AbstractResource {
	
	private static final DellLogger log = new DellLogger(ResourceResource.class); 
	
	@Context
	private ResourceService resourceService;
	
	@Context
	private TenantObjAccessControlService tenantObjAclService;
	
	/**
	 * This method gets the resources of a tenant that match the given resource type and/or resource scope. The input filter is a combination of the following : <br />
	 * <ul> 
	 * <li> type - String - matched against the resource type names.
	 * <br />					Specifies the type of resources to be returned</li>
	   <li> scope - String - matched against the resource scope names.
	   <br />					 Specifies the scope of the resources to be returned</li>
	   <li> outputFormat - optional - valid value is "flat".
	   <br />					 Specifies the format in which data is to be returned, otherwise a tree is returned</li>
	 *</ul>
	 * At least one of type or scope must be a valid value.
	 * @param uriInfo - mandatory - UriInfo - API context info
	 * @return Response - mandatory - Response Object
	 */
	@GET
    @Produces("application/json")
	@Path("/search")
	public Response search(@Context UriInfo uriInfo) {

		List<Resource> resources 		= null;
		EntityViewMapping mapping 		= new EntityViewMapping();
		List<ResourceView> resourceViews= null;
		TreeNode<ResourceView> tree 	= null;
		boolean outputFormatFlatFlag 	= false;
		MultivaluedMap<String, String> queryParams = uriInfo.getQueryParameters();
		
		try {
			
			int tenantId = SecurityHelper.getTenantId(queryParams);
			
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.READ_RESOURCE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			
			String outputFormat = queryParams.getFirst("outputFormat");
			if ( null != outputFormat && outputFormat.length() > 0 ) {
				if ( outputFormat.equalsIgnoreCase("flat") )
					outputFormatFlatFlag = true;
			}
			
			List<String> resourceScopeList = new ArrayList<String>();
			String scopeParamValue = queryParams.getFirst("scope");
			
			// If scope parameter value is passed then only populate resourceScopeList, 
			// otherwise leave it empty
			if (!StringUtil.isEmpty(scopeParamValue)) {
				for (DCBAConstants.ResourceScopeEnum resourceScope : DCBAConstants.ResourceScopeEnum.values()) {
					if (scopeParamValue.equals(resourceScope.getScopeName())) {
						resourceScopeList.add(resourceScope.getScope());
					}
				}
			}

			List<String> resourceTypeList = new ArrayList<String>();
			String typeParamValue = queryParams.getFirst("type");
			// If type parameter value is passed then only populate resourceTypeList, 
			// otherwise leave it empty
			if (!StringUtil.isEmpty(typeParamValue)) {
				for (DCBAConstants.ResourceTypeEnum resourceType : DCBAConstants.ResourceTypeEnum.values()) {
					if (typeParamValue.equals(resourceType.getTypeName())) {
						resourceTypeList.add(resourceType.getType());
					}
				}
			}
			
			// At least one valid scope or type is required
			if(resourceScopeList.isEmpty() && resourceTypeList.isEmpty())
			{
				throw new IllegalArgumentException("scope and type query parameters are not passed OR the value passed is not a valid input.");
			}
			else
			{
				resources = resourceService.getTenantResources(tenantId, resourceScopeList, resourceTypeList);
				if(resources!= null && resources.size() > 0)
				{
					if ( outputFormatFlatFlag) {
						if ( resources != null && resources.size() > 0 )
							resourceViews = mapping.mapResourceListToViewList(tenantId, resources);
					} else {
						tree = mapping.populateResourcesTree(tenantId, resources);
					}
				}
			}
		}catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
			log.error("Resource:search(criteria) :  Error occurred while retrieving tenant resources details: " + th.getMessage());
			return createErrorResponse(th);
		}
		
		if( resources ==null || resources.size()==0) {
			return createResponse(new ArrayList<ResourceView>());
		} else {
			if ( outputFormatFlatFlag )
				return createResponse(resourceViews);
			else 
				return createResponse(tree);
		}
	}
	
	@POST
    @Path("/")
    @Consumes("application/json")
    @Produces("application/json")	
	public Response createResource(ResourceDetailsView view, @Context UriInfo uriInfo) {
		
		EntityViewMapping mapping 				= new EntityViewMapping();
		ResourceDetailsView resourceDetailView 	= null;
		
		try {
			
			int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_RESOURCE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			
			resourceDetailView = mapping.mapResourceDetailsToView(resourceService.saveResource(mapping.mapViewToResource(tenantId,-1, view, true)));
			
		}catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		}catch(Throwable th) {
			log.error("ResourceResource:createResource(viewList) :  occurred while creating resource: " + th.getMessage());
			return createErrorResponse(th);
		}
        return createResponse(resourceDetailView);
	}

	
	@PUT
    @Path("/{id}")
    @Consumes("application/json")
    @Produces("application/json")
	public Response updateResource(@PathParam("id") Integer resourceId, ResourceDetailsView view, @Context UriInfo uriInfo) {
		
		EntityViewMapping mapping 				= new EntityViewMapping();
		ResourceDetailsView resourceDetailView 	= null;
		
		try {
			
			if (null == resourceId) {
				throw new Exception("Resource ID is null");
			}
			
			int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_RESOURCE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			Resource stored = resourceService.getResource(resourceId);
			if (stored != null && ofAnotherTenant(stored, tenantId)) {
				throw new AuthorizationException("Not authorized to update the resource of another tenant");
			}
			
			resourceDetailView = mapping.mapResourceDetailsToView(resourceService.saveResource(mapping.mapViewToResource(tenantId, resourceId, view, false)));
			
		}catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch(Throwable th) {
			log.error("ResourceResource:updateResource() :  occurred while updating resource: " + th.getMessage());
			return createErrorResponse(th);
		}
        return createResponse(resourceDetailView);
	}
	
	/**
	 * This REST API copies a dashboard/chart resource into the tenant taken from the query parameters.
	 * The destination resource's scope and name are taken from the passed view.
	 * Dashboards are placed under the company dashboards node, charts under the company charts node.
	 * @param resourceId
	 * @param view
	 * @param uriInfo
	 * @return
	 */
	@POST
    @Path("/{id}/copy")
    @Consumes("application/json")
    @Produces("application/json")
	public Response copyResource(@PathParam("id") Integer resourceId, ResourceView view, @Context UriInfo uriInfo) {
		
		ResourceView resourceView 	= null;
		EntityViewMapping mapping 	= new EntityViewMapping(); 
		
		try {
			
			if (null == resourceId) {
				throw new Exception("Resource ID passed for the copy operation is null");
			}
			
			int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.UPDATE_RESOURCE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}

			Resource fromResource = resourceService.getResource(resourceId);
			
			if(fromResource == null)
			{
				throw new Exception("Resource for the passed resource id doesn't exist");
			}
			if (ofAnotherTenant(fromResource, tenantId)) {
				throw new AuthorizationException("Not authorized to copy the resource of another tenant");
			}
		
			Resource toResource = new Resource();
			toResource.setResourceFileName(fromResource.getResourceFileName());
			toResource.setResourceValue(fromResource.getResourceValue());
			toResource.setType(fromResource.getType());
			toResource.setTenantId(tenantId);// resource's tenantId
			//Set Company_Charts or Company_Dashboards parent ids to store under company children heirarchy
			if(fromResource.getType().equals(DCBAConstants.ResourceTypeEnum.DASHBOARD.getType())){
				toResource.setParentId(DCBAConstants.ResourcesEnum.Company_Dashboards.getId());
			}else if(fromResource.getType().equals(DCBAConstants.ResourceTypeEnum.CHART.getType())){
				toResource.setParentId(DCBAConstants.ResourcesEnum.Company_Charts.getId()); 
			} else {
				toResource.setParentId(0);
			}
			toResource.setScope(view.getScope());
			toResource.setResourceName(view.getName());
			Resource resource = resourceService.saveResource(toResource);
			resourceView = mapping.mapResourceToView(tenantId, resource);		

		}catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		}catch(Throwable th) {
			log.error("ResourceResource:copyResource() :  occurred while copying resource: " + th.getMessage());
			return createErrorResponse(th);
		}
        return createResponse(resourceView);
	}
	
	/**
	 * This REST API returns the resources of the tenant as a tree.
	 * Dashboard contents are merged with the latest charts configuration.
	 */
	@GET
    @Produces("application/json")
	public Response getResources(@Context UriInfo uriInfo) {

		List<Resource> resources 	= null;
		EntityViewMapping mapping 	= new EntityViewMapping();
		TreeNode<ResourceView> tree = null;
		
		try {
			
			int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.READ_RESOURCE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			
			resources = resourceService.getTenantResources(tenantId);
			String dashboardWithChartConfig = null;
			if(resources!= null && resources.size() > 0)
			{
				for (final Resource resource : resources) {
					if (resource != null) {						
						// For fetching the latest charts configuration n the dashboards, while sending the data back
						// to the client.
						if (resource.getType().equals(DCBAConstants.ResourceTypeEnum.DASHBOARD.getType())) {
							dashboardWithChartConfig = resourceService.getDashboardFileContentWithChartsConfig(
									tenantId, resource.getResourceId(),	resource.getResourceValue());
							resource.setResourceValue(dashboardWithChartConfig);
						}
					}
				}
				tree = mapping.populateResourcesTree(tenantId, resources);
	
			}
	
		}catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
			String msg = "ResourceResource:getResources() :  Error occurred while retrieving resource details: " + th.getMessage();
			log.error(msg);
			debugException(th, msg, log);
			return createErrorResponse(th);
		}
		
		if( resources ==null || resources.size()==0) {
			return createResponse(new ArrayList<ResourceView>());
		} else {
			return createResponse(tree);
		}
	}

	@GET
    @Produces("application/json")
	@Path("/{id}")
	public Response getResource(@PathParam("id") Integer resourceId, @Context UriInfo uriInfo) {
		
		ResourceDetailsView view 	= null; 
		EntityViewMapping mapping 	= new EntityViewMapping();
		
		try {
			
			// Gets a particular row from Resources table based on the passed resourceId.
			
			if (null == resourceId) {
				throw new Exception("Resource ID is null");
			}
			
			int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.READ_RESOURCE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			
			Resource resource = resourceService.getResource(resourceId);
			// For fetching the latest charts configuration n the dashboards, while sending the data back
			// to the client.
			
			if (resource != null) {
				if (ofAnotherTenant(resource, tenantId)) {
					throw new AuthorizationException("Not authorized to read the resource of another tenant");
				}
				if (resource.getType().equals(DCBAConstants.ResourceTypeEnum.DASHBOARD.getType())) {
					String dashboardWithChartConfig = resourceService.getDashboardFileContentWithChartsConfig(tenantId, resourceId, resource.getResourceValue());
					resource.setResourceValue(dashboardWithChartConfig);
				}
				
				view = mapping.mapResourceDetailsToView(resource);
			} else {
				return createErrorResponse("No resource found for the passed resource id");
			}
			
		}catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
			String msg = "ResourceResource:getResource(id) :  error occurred while getting Resource: "+ th.getMessage();
			log.error(msg);
			return createErrorResponse(th);
		}
		
		return createResponse(view);
	}
	
	/**
	 * This API deletes a resource and its access control entries from Resources table
	 * 
	 * @param resourceId
	 * @param uriInfo
	 * @return
	 */
	@DELETE
	@Produces("application/json")
	@Path("/{id}")
	public Response deleteResource(@PathParam("id") Integer resourceId, @Context UriInfo uriInfo) {
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("success", false);
		try {
			if (null == resourceId) {
				throw new Exception("Resource ID is null");
			}
			int tenantId = SecurityHelper.getTenantId(uriInfo.getQueryParameters());
			
			if (!SecurityHelper.isOperationAuthorized(DCBAConstants.CrudOperations.DELETE_RESOURCE)) {
				throw new AuthorizationException("User not authorized to invoke the requested operation");
			}
			
			// exception - global scope resource cannot be deleted and throw AuthorizationException
			Resource resource = resourceService.getResource(resourceId);
			if (resource.getScope().equals(DCBAConstants.ResourceScopeEnum.GLOBAL.getScope())) {
				throw new AuthorizationException("Not authorized to delete the global scope resource");
			}
			if (ofAnotherTenant(resource, tenantId)) {
				throw new AuthorizationException("Not authorized to delete the resource of another tenant");
			}
			
			List<TenantObjAccessControl> objAcls = tenantObjAclService.getPermissionsForResourceId(resourceId);
			for (TenantObjAccessControl objAcl: objAcls) {
				tenantObjAclService.deleteobjAcl(objAcl.getObjAccessControlId());
			}
			
			resourceService.deleteResource(resourceId);
			map.put("success", true);
			
		}catch(AuthorizationException authEx) {
			return createErrorResponseWithStatus("", authEx, Response.Status.FORBIDDEN);
		} catch (Throwable th) {
			log.error("ResourceResource:deleteResource(id) :  Exception occurred while deleting Resource: " + th.getMessage());
		}
		
		return createResponse(map);
	}
	
	public TenantObjAccessControlService getTenantObjAclService() {
		return tenantObjAclService;
	}

	/** A resource that is not global and belongs to a tenant other than the given one. */
	private static boolean ofAnotherTenant(Resource resource, int tenantId) {
		return !resource.getScope().equals(DCBAConstants.ResourceScopeEnum.GLOBAL.getScope()) && resource.getTenantId() != tenantId;
	}
}
