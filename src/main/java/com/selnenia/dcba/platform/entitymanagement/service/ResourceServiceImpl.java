/*
 * Reads, saves and deletes resource records and per-tenant access entries through two DAOs that
 * are injected by setters and are null until set. Most lookups wrap their arguments in one-element
 * or fixed lists and pass them as filters to resourceDao.getUserResourceAccessControl, with unused
 * filters left null. The listing variants then drop entries whose access type equals the None
 * constant. The dashboard methods parse dashboard JSON, fetch the chart resources it names, and
 * add a chartConfigs array and a link. copyDashboard and createOrUpdatePreference save a resource
 * first, then use its returned id to write an edit access entry for the user.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.context.Context;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.entitymanagement.dao.ResourceDao;
import com.selnenia.dcba.platform.entitymanagement.dao.TenantObjAccessControlDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Resource;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantObjAccessControl;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantResourceAccessControl;
import com.selnenia.dcba.platform.util.DellLogger;
import com.selnenia.dcba.platform.util.JsonUtil;
import com.selnenia.dcba.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of interface @see ResourceService
 *
 */
public class ResourceServiceImpl extends NoOpResultsListenerDCBAService
implements ResourceService {

	/**
	 * Shared by all instances; each debug message is built only inside an isDebugEnabled check, so
	 * the string concatenation costs nothing when debug is off.
	 */
	private static final DellLogger log = 
		new DellLogger(ResourceServiceImpl.class);

	/**
	 * Handles every resource read, save and delete in this class; it is null until setResourceDao
	 * is called.
	 */
	private ResourceDao resourceDao;
	/**
	 * Used only by copyDashboard, DeleteResourceAndAcl and createOrUpdatePreference, which write
	 * or remove access rows next to a resource.
	 */
	private TenantObjAccessControlDao tenantObjAccessControlDao;

	public void setTenantObjAccessControlDao(TenantObjAccessControlDao dao) {
		this.tenantObjAccessControlDao = dao;
	}

	public void setResourceDao(ResourceDao dao) {
		this.resourceDao = dao;
	}

	/**
	 * Fixed default query: config, dashboard and chart types in global or tenant scope, with no
	 * file-name filter (null).
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public List<Resource> getTenantResources(int tenantId) throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("getting all resources");
		}
		
		List<String> resourceTypeList = new ArrayList<String> ();
		resourceTypeList.add(DCBAConstants.ResourceTypeEnum.CONFIG.getType());
		resourceTypeList.add(DCBAConstants.ResourceTypeEnum.DASHBOARD.getType());
		resourceTypeList.add(DCBAConstants.ResourceTypeEnum.CHART.getType());
		
		// User scope is not requested, so the per-user records that copyDashboard and
		// createOrUpdatePreference write with scope "U" are not asked for here.
		List<String> resourceScopeList = new ArrayList<String> ();
		resourceScopeList.add(DCBAConstants.ResourceScopeEnum.GLOBAL.getScope());
		resourceScopeList.add(DCBAConstants.ResourceScopeEnum.TENANT.getScope());
		
		return resourceDao.getTenantResources(
				tenantId, resourceScopeList, resourceTypeList, null);
	}
	
	/**
	 * Same DAO query as the default overload, but the caller chooses the scope and type filters;
	 * the file-name filter stays null.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public List<Resource> getTenantResources(int tenantId, 
			List<String> resourceScope, List<String> resourceType) 
			throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("returning all resources");
		}
		return resourceDao.getTenantResources(
				tenantId, resourceScope, resourceType, null);
	}

	/**
	 * Passes all three caller filters through unchanged.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public List<Resource> getTenantResources(int tenantId, 
			List<String> resourceScope, List<String> resourceType
			,List<String> resourceFileNames) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("returning all resources");
		}
		return resourceDao.getTenantResources(
				tenantId, resourceScope, resourceType, resourceFileNames);
	}

	@Transactional(propagation=Propagation.REQUIRED)
	public Resource getResource(Integer resourceId) throws Exception {
		return resourceDao.getById(resourceId);
	}

	/**
	 * The DAO takes the name first and the user id second, which is the reverse of this method's
	 * parameter order.
	 */
	@Override
	public String getResourceValue(int userId, String resourceName)
			throws Exception {
		return resourceDao.getResourceValue(resourceName, userId);
	}

	@Override 
	@Transactional(propagation=Propagation.REQUIRED)
	public Resource saveResource(Resource resource) throws Exception {
		// Audit fields are stamped only when a user context is present; without one the resource
		// is saved exactly as passed in.
		UserContext userContext = (UserContext) 
				ExecutionContext.get(Context.USER_CONTEXT);
		if (null != userContext) {
			// A non-null id means update, so only the modified fields change. A null id means
			// insert, which sets the creator, the creation time and version 1.
			if (null != resource.getResourceId()) {
				resource.setModifiedBy(userContext.getUserId());
				resource.setModifiedTimestamp(
						new Date(System.currentTimeMillis()));
			} else {
				resource.setCreatedBy(userContext.getUserId());
				resource.setCreatedTimestamp(
						new Date(System.currentTimeMillis()));
				resource.setVersionNumber(1);
			}
		}
		return resourceDao.save(resource);
	}

	@Transactional(propagation=Propagation.REQUIRED)
	@Override
	public void deleteResource(int resourceId) throws Exception {
		resourceDao.delete(resourceId);
	}

	/**
	 * The id is wrapped in a one-element list for the id filter. Returns the first row the DAO
	 * gives back, or null when the result is null or empty.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public TenantResourceAccessControl getACLInfoForResource(int tenantId, 
			int userId, int roleId, int resourceId) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Executing getACLInfoForResource");
		}
		List<Integer> resourceIds = new ArrayList<Integer>();
		resourceIds.add(Integer.valueOf(resourceId));

		List<TenantResourceAccessControl> results = 
				resourceDao.getUserResourceAccessControl(tenantId, userId, 
						roleId, true, null, resourceIds, null, null);
		if (results != null && results.size() > 0) {
			return results.get(0);
		}
		return null;
	}

	/**
	 * Same single-row lookup, filtered by resource name instead of id.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public TenantResourceAccessControl getACLInfoForResource(int tenantId, 
			int userId, int roleId, String resourceName) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Executing getACLInfoForResource");
		}
		List<String> resourceNames = new ArrayList<String> ();
		resourceNames.add(resourceName);

		List<TenantResourceAccessControl> results = resourceDao.
				getUserResourceAccessControl(tenantId, userId, 
						roleId, true, null, null, resourceNames, null);
		if (results != null && results.size() > 0) {
			return results.get(0);
		}
		return null;
	}

	/**
	 * Returns the DAO list as it is: unlike the getACLInfoFor*Resources listings, entries of type
	 * None are not removed.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public List<TenantResourceAccessControl> getACLInfoForResourceFileNames(
			int tenantId, int userId, int roleId, 
			List<String> resourceFileNames) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Executing getACLInfoForResourceFileNames");
		}
		return resourceDao.getUserResourceAccessControl(
				tenantId, userId, roleId, 
				true, null, null, null, resourceFileNames);
	}

	/**
	 * Single file-name lookup: first matching row, or null if there is none.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public  TenantResourceAccessControl getACLInfoForResourceFileName(
			int tenantId, int userId, int roleId, 
			String resourceFileName) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Executing getACLInfoForResource");
		}
		List<String> resourceFileNames = new ArrayList<String> ();
		resourceFileNames.add(resourceFileName);

		List<TenantResourceAccessControl> results = 
				resourceDao.getUserResourceAccessControl(
				tenantId, userId, roleId, true, null, 
				null, null, resourceFileNames);
		if (results != null && results.size() > 0) {
			return results.get(0);
		}
		return null;
	}

	/**
	 * Queries every resource for this user and role with no type, id, name or file filter, then
	 * removes entries whose access type is None.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public List<TenantResourceAccessControl> getACLInfoForUserResources(
			int tenantId, int userId, int roleId) 
			throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Executing getACLInfoForResource: " +
					"tenantId:" + tenantId + ", userId:" + 
					userId  + ", roleId:" + roleId);
		}

		List<TenantResourceAccessControl> allResourcesWithAcl = 
				resourceDao.getUserResourceAccessControl(
						tenantId,userId,roleId,
						true,null,null,null,null);
		return this.getACLForResourcesWithViewOrEditPermision(
				allResourcesWithAcl, userId);
	}

	/**
	 * Same as the overload above, narrowed to a single resource type.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public List<TenantResourceAccessControl> getACLInfoForUserResources(
			int tenantId, int userId, int roleId, String resourceType) 
			throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Executing getACLInfoForResource: " +
					"tenantId:" + tenantId + ", userId:" + userId  + ", " +
					"roleId:" + roleId + ", resourceType:" + resourceType);
		}
		List<String> resourceTypes = new ArrayList<String>();
		resourceTypes.add(resourceType);
		List<TenantResourceAccessControl> allResourcesWithAcl = 
				resourceDao.getUserResourceAccessControl(
						tenantId, userId, roleId, true, resourceTypes, 
						null, null, null);
		return this.getACLForResourcesWithViewOrEditPermision(
				allResourcesWithAcl, userId);
	}

	/**
	 * Differs from the user-level type query only in passing false for the fourth DAO argument;
	 * the None filtering is the same.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public List<TenantResourceAccessControl> getACLInfoForRoleResources(
			int tenantId, int userId, int roleId, String resourceType) 
			throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Executing getACLInfoForRoleResources: " +
					"tenantId:" + tenantId + ", userId" + userId  + 
					", roleId:" + roleId + ", resourceType:" + resourceType);
		}
		List<String> resourceTypes = new ArrayList<String>();
		resourceTypes.add(resourceType);
		List<TenantResourceAccessControl> 
		allResourcesWithAcl = resourceDao.getUserResourceAccessControl(
				tenantId, userId, roleId, 
				false, resourceTypes, null, null, null);
		return this.getACLForResourcesWithViewOrEditPermision(
				allResourcesWithAcl, userId);
	}

	/**
	 * Role-level query with no type filter; it passes false like the typed role variant.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public List<TenantResourceAccessControl> getACLInfoForRoleResources(
			int tenantId, int userId, int roleId) 
			throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Executing getACLInfoForRoleResources: " +
					"tenantId:" + tenantId + "userId" + userId  + 
					", roleId:" + roleId);
		}
		List<TenantResourceAccessControl> 
		allResourcesWithAcl = resourceDao.getUserResourceAccessControl(
				tenantId, userId, roleId, 
				false, null, null, null, null);
		return this.getACLForResourcesWithViewOrEditPermision(
				allResourcesWithAcl, userId);
	}

	/**
	 * Passes 0 as the role id with the user-level flag, and filters out None entries.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public List<TenantResourceAccessControl> getACLInfoForUserManagedResources(
			int tenantId, int userId) 
			throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Executing getACLInfoForResource: " +
					"tenantId:" + tenantId + ", userId:" + userId);
		}

		List<TenantResourceAccessControl> 
		allResourcesWithAcl = resourceDao.getUserResourceAccessControl(
				tenantId, userId, 0, 
				true, null, null, null, null);
		return this.getACLForResourcesWithViewOrEditPermision(
				allResourcesWithAcl, userId);
	}

	/**
	 * Typed version of the role-0 query above.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public List<TenantResourceAccessControl> getACLInfoForUserManagedResources(
			int tenantId, int userId, String resourceType) 
			throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Executing getACLInfoForResource: " +
					"tenantId:" + tenantId + ", userId:" + userId  + 
					", resourceType:" + resourceType);
		}
		List<String> resourceTypes = new ArrayList<String>();
		resourceTypes.add(resourceType);
		List<TenantResourceAccessControl> allResourcesWithAcl = 
				resourceDao.getUserResourceAccessControl(
						tenantId, userId, 0, 
						true, resourceTypes, null, null, null);
		return this.getACLForResourcesWithViewOrEditPermision(
				allResourcesWithAcl, userId);
	}

	/**
	 * Builds a new list and leaves the input untouched, keeping entries in their original order.
	 * For example, three entries with access types E, None and E yield the two E entries. A null
	 * input list, or an entry with a null access type, throws NullPointerException.
	 */
	private List<TenantResourceAccessControl> 
	getACLForResourcesWithViewOrEditPermision(
			List<TenantResourceAccessControl> allResourcesWithAcl, int userId) 
			throws Exception {

		List<TenantResourceAccessControl> 
		resourcesWithAcl = new ArrayList<TenantResourceAccessControl>();

		for(TenantResourceAccessControl resourceAcl : allResourcesWithAcl) {
			if(!resourceAcl.getAccessControlType().equals(
					DCBAConstants.AclTypes.None.getType())) {
				resourcesWithAcl.add(resourceAcl);
			}
		}
		return resourcesWithAcl;
	}

	/**
	 * Returns null when the content is null. Otherwise it returns the re-serialized JSON with
	 * chartConfigs and link added.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public String getDashboardFileContentWithChartsConfig(
			int tenantId, int resourceId, String dashboardContent) 
					throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Executing getDashboardFileContentWithChartsConfig");
		}

		JSONObject dashboardJsonObj = null;
		if(dashboardContent != null) {

			// Malformed JSON makes the org.json constructor throw a JSONException before any DAO
			// call.
			dashboardJsonObj = new JSONObject(dashboardContent);
			// The chart file names listed under "charts" become the file-name filter for the
			// resource query.
			List<String> chartFiles = JsonUtil.getStringValuesFromJSONObject(
					dashboardContent, "charts");
			List<String> resourceTypes = new ArrayList<String>();
			resourceTypes.add(DCBAConstants.ResourceTypeEnum.CHART.getType());
			List<String> resourceScopes = new ArrayList<String>();
			resourceScopes.add(DCBAConstants.ResourceScopeEnum.GLOBAL.getScope());
			resourceScopes.add(DCBAConstants.ResourceScopeEnum.TENANT.getScope());

			// Looks up global or tenant chart resources whose file names are in chartFiles.
			List<Resource> resources = 
					resourceDao.getTenantResources(
							tenantId, resourceScopes,resourceTypes,chartFiles);

			JSONArray chartConfigArray = new JSONArray();
			// The three keys, the "chart" label and the file name are handed to
			// JsonUtil.getJsonObject to build each config entry.
			List<String> searchKeys = new ArrayList<String>();
			searchKeys.add("id");
			searchKeys.add("chartTitle");
			searchKeys.add("chartType");

			for(Resource res : resources) {
				// Charts with an empty stored value are skipped, so chartConfigs can have fewer
				// entries than "charts".
				if(!StringUtil.isEmpty(res.getResourceValue())) {
					chartConfigArray.put(JsonUtil.getJsonObject(
							res.getResourceValue(), "chart", 
							searchKeys, res.getResourceFileName()));
				}
			}
			// JSONObject.put replaces any chartConfigs or link keys already in the incoming
			// dashboard.
			dashboardJsonObj.put("chartConfigs", chartConfigArray);
			// For example, resourceId 42 gives "/Home?dbid=42".
			String link = "/Home?dbid="+(resourceId);
			dashboardJsonObj.put("link", link);
		}
		if (dashboardJsonObj != null) {
			return dashboardJsonObj.toString();
		}
		return dashboardContent;
	}

	/**
	 * Fetches preference-type access rows for the user with role id 0; None entries are not
	 * filtered out.
	 */
	@Override
	@Transactional(propagation=Propagation.REQUIRED)
	public List<TenantResourceAccessControl> getACLInfoForUserDashboardPreferences(
			int tenantId, int userId) throws Exception {

		List<String> resourceTypes = new ArrayList<String>();
		resourceTypes.add(DCBAConstants.ResourceTypeEnum.PREFERENCE.getType());

		List<TenantResourceAccessControl> resourceAclList =
				resourceDao.getUserResourceAccessControl(
						tenantId, userId, 0, 
						true, resourceTypes, null, null, null);

		return resourceAclList;
	}

	/**
	 * Unlike the tenant-scope overload, the charts come from the user and role access query, so
	 * only charts that the DAO returns for this user and role get configs.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public String getDashboardFileContentWithChartsConfig(
			int tenantId, int userId, int roleId, 
			int resourceId, String dashboardContent) 
			throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Executing getDashboardFileContentWithChartsConfig");
		}

		JSONObject dashboardJsonObj = null;
		if(dashboardContent != null) {

			dashboardJsonObj = new JSONObject(dashboardContent);
			List<String> chartFiles = JsonUtil.getStringValuesFromJSONObject(
					dashboardContent, "charts");
			List<TenantResourceAccessControl> 
			resourceAcls = resourceDao.getUserResourceAccessControl(
					tenantId, userId, roleId, 
					true, null, null, null, chartFiles);
			JSONArray chartConfigArray = new JSONArray();
			List<String> searchKeys = new ArrayList<String>();
			searchKeys.add("id");
			searchKeys.add("chartTitle");
			searchKeys.add("chartType");

			for(TenantResourceAccessControl resourceAcl : resourceAcls) {
				if(!StringUtil.isEmpty(resourceAcl.getResourceValue())) {
					chartConfigArray.put(JsonUtil.getJsonObject(
							resourceAcl.getResourceValue(), "chart", searchKeys, 
							resourceAcl.getResourceFileName()));
				}
			}
			dashboardJsonObj.put("chartConfigs", chartConfigArray);
			String link = "/Home?dbid="+(resourceId);
			dashboardJsonObj.put("link", link);
		}
		if (dashboardJsonObj != null) {
			return dashboardJsonObj.toString();
		}
		return dashboardContent;
	}

	@Override
	@Transactional(propagation=Propagation.REQUIRED)
	public Resource copyDashboard(int tenantId, int userId, 
			String dashboardName, TenantResourceAccessControl objAcl) 
					throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("In call to copy dashboard");
		}
		// The copy takes file name, value and type from the source entry. It gets user scope,
		// parent 0, version 1, and the name "u"+userId+"_"+dashboardName, so user 7 copying
		// "Sales" gives "u7_Sales".
		Resource resource = new Resource();
		resource.setResourceFileName(objAcl.getResourceFileName());
		resource.setResourceValue(objAcl.getResourceValue());
		resource.setType(objAcl.getType());
		resource.setTenantId(tenantId);
		resource.setParentId(0);
		resource.setScope("U");
		resource.setResourceName("u"+userId+"_"+dashboardName);
		resource.setCreatedBy(userId);
		resource.setCreatedTimestamp(new Date(System.currentTimeMillis()));
		resource.setVersionNumber(1);
		resource.setAccessible("T");
		// Saving comes first because the access row below needs the id generated for the new
		// resource.
		resource = resourceDao.save(resource);

		// Grants the copying user (entity type "U") access type "E" on the new resource.
		TenantObjAccessControl acl = new TenantObjAccessControl();
		acl.setEntityId(userId);
		acl.setEntityType("U");
		acl.setAccessControlType("E");
		acl.setResourceId(resource.getResourceId());
		acl.setCreatedBy(userId);
		acl.setCreatedTimestamp(new Date(System.currentTimeMillis()));
		acl.setVersionNumber(1);
		tenantObjAccessControlDao.createTenantObjAccessControl(acl);
		return resource;
	}

	@Override
	@Transactional(propagation=Propagation.REQUIRED)
	public void DeleteResourceAndAcl(int tenantId, int userId, 
			TenantResourceAccessControl objAcl) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("In deleteResourceAndAcl");
		}
		// The access row is deleted before the resource. A null access-control id or resource id
		// throws NullPointerException at intValue().
		tenantObjAccessControlDao.delete(objAcl.getObjAccessControlId().intValue());
		resourceDao.delete(objAcl.getResourceId().intValue());
	}

	/**
	 * A resource id greater than 0 counts as an existing resource and is updated. For the ACL, only
	 * an id greater than 0 counts as existing. Both the file name and the resource name are
	 * "preference_" plus the user id, for example "preference_7".
	 */
	@Override
	@Transactional(propagation=Propagation.REQUIRED)
	public Resource createOrUpdatePreference(int tenantId, int userId, 
			String preference, TenantResourceAccessControl objAcl) throws Exception {
		// The same prefix builds both the file name and the resource name.
		String PREFRENCE_NAME_PREFIX = "preference_";
		if (log.isDebugEnabled()) {
			log.debug("In call to copy dashboard");
		}
		Resource resource = new Resource();
		if(objAcl!=null && objAcl.getResourceId()!=null && objAcl.getResourceId()>0) {
			resource.setResourceId(objAcl.getResourceId());
			resource.setModifiedBy(userId);
			resource.setModifiedTimestamp(new Date(System.currentTimeMillis()));
		}else {
			resource.setCreatedBy(userId);
			resource.setCreatedTimestamp(new Date(System.currentTimeMillis()));
			resource.setVersionNumber(1);
		}
		resource.setResourceFileName(PREFRENCE_NAME_PREFIX+userId);
		resource.setTenantId(tenantId);
		resource.setParentId(0);
		resource.setScope("U");
		resource.setType("P");
		resource.setResourceName(PREFRENCE_NAME_PREFIX+userId);
		resource.setResourceValue(preference);

		// Saved before the access row so that resource.getResourceId() holds the id to link,
		// including for a newly inserted preference.
		resource = resourceDao.save(resource);

		// The access row is built from userId, "U" and "E" on every call, whether or not an
		// existing id is reused.
		TenantObjAccessControl acl = new TenantObjAccessControl();

		if(objAcl!=null && objAcl.getObjAccessControlId()!=null && objAcl.getObjAccessControlId() > 0) {
			acl.setObjAccessControlId(objAcl.getObjAccessControlId());
			acl.setModifiedBy(userId);
			acl.setModifiedTimestamp(new Date(System.currentTimeMillis()));
		}else {
			acl.setCreatedBy(userId);
			acl.setCreatedTimestamp(new Date(System.currentTimeMillis()));
			acl.setVersionNumber(1);
		}
		acl.setEntityId(userId);
		acl.setEntityType("U");
		acl.setAccessControlType("E");
		acl.setResourceId(resource.getResourceId());
		// The create call is used for both new rows and rows that carry an existing id.
		tenantObjAccessControlDao.createTenantObjAccessControl(acl);
		return resource;
	}

	@Override
	public String getResourceValue(int kpiId) {
		return resourceDao.getResourceValue(kpiId);
	}
}
