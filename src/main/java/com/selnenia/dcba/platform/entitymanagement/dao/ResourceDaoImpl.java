/*
 * Builds HQL text for Resource and TenantResourceAccessControl queries and runs it through the
 * inherited Hibernate template. The two list queries first check their arguments. They then start
 * from a "where 1=1" statement and append one AND group for each filter supplied. A private helper
 * builds each group, turning a list into an OR chain of conditions, and the ordering clause is
 * added last. The single-value lookups return the value of the first Resource that matches a file
 * name or id, and throw NotFoundException when nothing matches.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.DCBAConstants.AccessControlEntityTypeEnum;
import com.selnenia.dcba.platform.core.DCBAConstants.ResourceScopeEnum;
import com.selnenia.dcba.platform.core.DCBAConstants.ResourceTypeEnum;
import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Resource;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantResourceAccessControl;
import com.selnenia.dcba.platform.entitymanagement.exception.AllCriterionNullOrEmptyException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.util.DellLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceDaoImpl extends CreateableModifiableEntityDao<Resource>
		implements ResourceDao {
	private static final DellLogger log = new DellLogger(
			ResourceDaoImpl.class);

	@Override
	protected Class<Resource> targetClass() {
		return Resource.class;
	}

	@Override
	public String getResourceValue(String resourceName, int userId) {
		// Matches on resourceFileName only. The query has no ordering, so when several rows share
		// a file name, whichever row the database returns first is used.
		List<?> resourceList = getHibernateTemplate().findByNamedParam(
				"FROM Resource r where r.resourceFileName=:resourceName ",
				"resourceName", resourceName);
		// An empty result is reported as NotFoundException rather than as a null value.
		if (resourceList.isEmpty()) {
			throw new NotFoundException("resource not found:" + resourceName);
		}
		Resource rs = (Resource) resourceList.get(0);
		return rs.getResourceValue();
	}

	@Override
	public String getResourceValue(int resourceId) {
		// Same pattern as the file-name lookup, keyed by the resource id.
		List<?> resourceList = getHibernateTemplate().findByNamedParam(
				"FROM Resource r where r.resourceId=:resourceId ",
				"resourceId", resourceId);
		if (resourceList.isEmpty()) {
			throw new NotFoundException("resource not found for the Id " + resourceId);
		}
		Resource rs = (Resource) resourceList.get(0);
		return rs.getResourceValue();
	}

	/**
	 * This returns list of resources for the given tenantId, resourceScope and resourceType
	 * @param tenantId
	 * @param resourceScope
	 * @param resourceType
	 * @param resourceFileNames
	 * @return
	 */
	@Override
	public List<Resource> getTenantResources(int tenantId, List<String> resourceScope, List<String> resourceType, List<String> resourceFileNames){

		// The check below needs a non-empty scope list, a non-zero tenantId or a non-empty type
		// list. File names alone do not count, so tenantId 0 with null scope and type lists and
		// ["a.json"] throws AllCriterionNullOrEmptyException.
		log.debug("Executing ResourceDaoImpl.getResources");
		//Sanity Check
		if (( resourceScope != null && resourceScope.size() != 0) || tenantId != 0 || ( resourceType != null && resourceType.size() != 0)) {
			;
		}else
			throw new AllCriterionNullOrEmptyException("getResources invoked with resouceScope=null, tenantId=0, and resourceType=null");

		// The always-true "1=1" lets every later filter begin with " AND", whichever filters are
		// present.
		StringBuffer sqlStmt = new StringBuffer("FROM Resource resource where 1=1 ");

		//prepare resource filter condition
		if (resourceScope != null && resourceScope.size() > 0) {
			// A scope list takes precedence over the tenant-only branch. tenantId is then used
			// only inside the scope helper, and a non-global scope with tenantId 0 throws there.
			sqlStmt.append(getResourceScopeSqlStmt(tenantId, resourceScope));
		} else if (tenantId != 0) {
			// Without scopes, tenantId 5 yields " AND (tenantId=5 OR (tenantId=1 AND
			// scope='<GLOBAL scope>'))". That returns the tenant's rows plus the global rows owned
			// by tenant 1.
			sqlStmt.append(" AND (tenantId=" + tenantId + " OR (tenantId=1 AND scope='" + ResourceScopeEnum.GLOBAL.getScope() + "'))");
		}

		//prepare resource type filter condition
		if (resourceType != null && resourceType.size() > 0) {
			// An unknown type string makes the helper throw NotFoundException before any query
			// runs.
			sqlStmt.append(getResourceTypeSqlStmt(tenantId, resourceType));
		}

		//prepare resource file name condition
		if (resourceFileNames != null && resourceFileNames.size() > 0) {
			sqlStmt.append(getResourceFileNameSqlStmt(tenantId, resourceFileNames));
		}
		if (log.isDebugEnabled()) {
			log.debug("getResources SQL Stmt:"+sqlStmt.toString());
		}
		// Added after all filters because ORDER BY must close the HQL statement, so the debug log
		// above shows the statement without it.
		sqlStmt.append(" order by resource.parentId, resource.resourceId");

		List<Resource> resourceList = (List<Resource>) getHibernateTemplate().find(sqlStmt.toString());
		// An empty result is only logged here; callers receive the empty list.
		if (resourceList.isEmpty()) {
			log.debug("Resource not found for tenantId:"+tenantId+ ", resourceScope="+resourceScope+
					", resourceType="+resourceType);
		}
		log.debug("getResources returning resourceList");
		return resourceList;
	}

	/**
	 * This method is used to access resource Id, name, file name, value, value_type and resource type.
	 * This method returns list of resource access control records. It should be used to access record from
	 * this view
	  @param tenantId
	  @param userId
	  @param roleId
	  @param addUserManagedResources
	  @return List<Resource>
	 * from tndrs_role_usr_resrc_access_ctrl_vw.
	 */
	@Override
	public List<TenantResourceAccessControl> getUserResourceAccessControl(int tenantId, int userId, int roleId, boolean addUserManagedResources,
			List<String> resourceTypes, List<Integer> resourceIds, List<String> resourceNames,
			List<String> resourceFileNames){

		log.debug("Executing getUserResourceAccessControl");
		// Both ids must be non-zero; if either is 0 the method throws
		// AllCriterionNullOrEmptyException.
		if (tenantId != 0 && userId != 0) {
			;
		}else
			throw new AllCriterionNullOrEmptyException("getUserResourceAccessControl invoked with tenantId="+tenantId+", or userId="+userId+". This method must be executed by passing valid User Id and Tenant Id.");

		// The query needs at least one source of entries: a role, or the resources the user
		// manages.
		if (roleId == 0 && addUserManagedResources == false)
			throw new AllCriterionNullOrEmptyException("getUserResourceAccessControl invoked with roleId=0 and addUserManagedResources=false. This API should be invoked to access data to get resources accessed via role or resources created by user.");

		// The role and user group is appended right after this, so rows are narrowed to the
		// access-control entries of the role, the user, or both.
		StringBuffer sqlStmt = new StringBuffer("FROM TenantResourceAccessControl where 1=1 ");

		//prepare role and user specific query
		sqlStmt.append(getRoleAndUserManagedSqlStmt(tenantId, userId, roleId, addUserManagedResources));

		//prepare resource type filter condition
		if (resourceTypes != null && resourceTypes.size() > 0) {
			// Uses the same type helper as getTenantResources, so the same five types are accepted
			// and any other string throws NotFoundException.
			sqlStmt.append(getResourceTypeSqlStmt(tenantId, resourceTypes));
		}

		//prepare resource id condition
		if (resourceIds != null && resourceIds.size() > 0) {
			// Ids go into the statement as bare numbers, while names and file names below are
			// quoted strings.
			sqlStmt.append(getResourceIdSqlStmt(tenantId, resourceIds));
		}

		//prepare resource name condition
		if (resourceNames != null && resourceNames.size() > 0) {
			sqlStmt.append(getResourceNameSqlStmt(tenantId, resourceNames));
		}

		//prepare resource file name condition
		if (resourceFileNames != null && resourceFileNames.size() > 0) {
			sqlStmt.append(getResourceFileNameSqlStmt(tenantId, resourceFileNames));
		}
		// Filters from different lists are joined with AND, so a row must pass every supplied
		// list, while the values inside one list are alternatives.
		log.debug("getUserResourceAccessControl SQL Stmt: %s",sqlStmt.toString());
		// parents before children, as the access tree is built in this order
		sqlStmt.append(" order by resourceParentId, resourceId");
		// The result is returned even when empty; unlike getTenantResources, nothing special
		// happens for that case.
		List<TenantResourceAccessControl> resourceList =
			(List<TenantResourceAccessControl>) getHibernateTemplate().find(sqlStmt.toString());
		log.debug("getResources returning resourceList");
		for (TenantResourceAccessControl resource : resourceList) {
			log.debug("resource : %s",resource.toString());
		}
		return resourceList;
	}

	/**
	 * Looks up the preference access control records of the user.
	 * The records are not evaluated; this method always returns null.
	  @param tenantId
	  @param userId
	  @param roleId
	  @return null
	 */
	@Override
	public List<TenantResourceAccessControl> getAclInfoForUserDashboardPreferences(
			int tenantId, int userId, int roleId){
		log.debug("Executing getUserResourceAccessControl");
		if (tenantId != 0 && userId != 0) {
			;
		}else
			throw new AllCriterionNullOrEmptyException("getUserResourceAccessControl invoked with tenantId="+tenantId+", or userId="+userId+". This method must be executed by passing valid User Id and Tenant Id.");

		StringBuffer sqlStmt = new StringBuffer("FROM TenantResourceAccessControl where 1=1 ");
		//prepare role and user specific query
		if(roleId != 0){
			// With a non-zero roleId the flag is passed as true, so the user's own entries are
			// included along with the role's. With roleId 0, no entity filter is added at all.
			sqlStmt.append(getRoleAndUserManagedSqlStmt(tenantId, userId, roleId, true));
		}

		List<String> resourceTypes = new ArrayList<String>();
		resourceTypes.add(ResourceTypeEnum.PREFERENCE.getType());
		// Only preference-type rows are selected, through the same type helper the other queries
		// use.
		sqlStmt.append(getResourceTypeSqlStmt(tenantId, resourceTypes));
		log.debug("getUserPreferences SQL Stmt:"+sqlStmt.toString());
		List<TenantResourceAccessControl> preferenceList =
			(List<TenantResourceAccessControl>) getHibernateTemplate().find(sqlStmt.toString());

		if(preferenceList == null || preferenceList.size() == 0)
			return null;

		log.debug("getResources returning resourceList");
		return null;
	}

	/**
	 * Parses the user preference and reads its viewableDashboards entry.
	 * @param preference - jsonstring
	 * @return null
	 * @throws JSONException
	 */
	private List<String> getChartsFromUserPreferences(String preference) throws JSONException{
		// org.json throws JSONException when the text is not a JSON object, and get throws it
		// again when the viewableDashboards key is absent.
		JSONObject json = new JSONObject(preference);
		json.get("viewableDashboards");
		return null;
	}


	/**
	 * private routine : prepares sql statement to filter by resource scope
	 * @param tenantId
	 * @param resourceScope
	 * @return
	 */
	private StringBuffer getResourceScopeSqlStmt(int tenantId, List<String> resourceScope){

		// Callers pass only non-empty lists, because the buffer is created on the first element
		// and only appended to after that.
		StringBuffer sqlBuffer = null;
		if( resourceScope != null){
			for(int i=0; i < resourceScope.size(); i++){
				if(i==0){
					sqlBuffer = new StringBuffer(" AND (");
				}
				else
					sqlBuffer.append(" OR ");

				// Every scope except global needs a tenant; for example, scope TENANT with
				// tenantId 0 throws NotFoundException.
				if (! resourceScope.get(i).equals(ResourceScopeEnum.GLOBAL.getScope()) && tenantId == 0)
					throw new NotFoundException("getResource invoked with tenantId = 0. When resource scope is "+resourceScope.get(i)+", tenantId must be passed.");
				// Scopes [GLOBAL, TENANT] with tenantId 7 give " AND ( (tenantId=1 AND
				// scope='<GLOBAL scope>') OR  (tenantId=7 AND scope='<TENANT scope>'))".
				if(resourceScope.get(i).equals(ResourceScopeEnum.GLOBAL.getScope())){
					sqlBuffer.append(" (tenantId=1 AND scope='"+ResourceScopeEnum.GLOBAL.getScope()+"')");
				} else if(resourceScope.get(i).equals(ResourceScopeEnum.TENANT.getScope())){
					sqlBuffer.append(" (tenantId="+ tenantId + " AND scope='"+ResourceScopeEnum.TENANT.getScope()+"')");
				}else {
					// Any string other than the two enum scopes is rejected; the comparison uses
					// equals, so it is case-sensitive.
					throw new NotFoundException("getResource invoked with invalid resourceScope. ResouceScope: "+resourceScope.get(i));
				}
			}
			// Closes the parenthesis opened on the first element, keeping the whole OR chain
			// grouped under a single AND.
			sqlBuffer.append(")");
		}
		return sqlBuffer;
	}

	/**
	 * Turns the type list into " AND ( (type='...') OR ...)". Each entry must exactly equal one of
	 * the five enum types, or NotFoundException is thrown. The condition text is taken from the
	 * enum constant, and the list must be non-empty, as with the scope helper.
	 */
	private StringBuffer getResourceTypeSqlStmt(int tenantId, List<String> resourceType){
		StringBuffer sqlBuffer = null;
		if( resourceType != null){
			for(int i=0; i < resourceType.size(); i++){
				if(i==0){
					sqlBuffer = new StringBuffer(" AND (");
				}else
					sqlBuffer.append(" OR ");
				if(resourceType.get(i).equals(ResourceTypeEnum.DASHBOARD.getType())){
					sqlBuffer.append(" (type='"+ResourceTypeEnum.DASHBOARD.getType()+"')");
				} else if(resourceType.get(i).equals(ResourceTypeEnum.CHART.getType())){
					sqlBuffer.append(" (type='"+ResourceTypeEnum.CHART.getType()+"')");
				} else if(resourceType.get(i).equals(ResourceTypeEnum.CONFIG.getType())){
					sqlBuffer.append(" (type='"+ResourceTypeEnum.CONFIG.getType()+"')");
				} else if(resourceType.get(i).equals(ResourceTypeEnum.PREFERENCE.getType())){
					sqlBuffer.append(" (type='"+ResourceTypeEnum.PREFERENCE.getType()+"')");
				} else if(resourceType.get(i).equals(ResourceTypeEnum.KPI.getType())){
					sqlBuffer.append(" (type='"+ResourceTypeEnum.KPI.getType()+"')");
				}else {
					throw new NotFoundException("getResourceTypeSqlStmt invoked with invalid resourceType. ResouceType: "+resourceType.get(i));
				}
			}
			sqlBuffer.append(")");
		}
		return sqlBuffer;
	}

	/**
	 * Returns null when roleId is not positive and the flag is false. For roleId 3, userId 42 and
	 * the flag set, it gives " AND ( (entityType='<ROLE type>' AND entityId=3) OR
	 * (entityType='<USER type>' AND entityId=42))". With only one source, just that source's
	 * condition sits inside the group.
	 */
	private StringBuffer getRoleAndUserManagedSqlStmt(int tenantId, int userId, int roleId, boolean addUserManagedResources){
		StringBuffer sqlBuffer = null;
		//prepare role specific sql query
		if( roleId > 0 || addUserManagedResources){
			sqlBuffer = new StringBuffer(" AND (");
			if(roleId > 0 && addUserManagedResources){ //add resource created by user and role
				sqlBuffer.append(" (entityType='"+AccessControlEntityTypeEnum.ROLE.getType()+"' AND entityId="+roleId+")");
				sqlBuffer.append(" OR (entityType='"+AccessControlEntityTypeEnum.USER.getType()+"' AND entityId="+userId+")");
			}else if(roleId > 0){ //add resources assigned to user role
				sqlBuffer.append(" (entityType='"+AccessControlEntityTypeEnum.ROLE.getType()+"' AND entityId="+roleId+")");
			}else if(addUserManagedResources) { //add resources created by user
				sqlBuffer.append(" (entityType='"+AccessControlEntityTypeEnum.USER.getType()+"' AND entityId="+userId+")");
			}
			sqlBuffer.append(")");
		}

		return sqlBuffer;
	}

	/**
	 * For ids [4, 9] the result is " AND ( (resourceId=4) OR  (resourceId=9))". The list must be
	 * non-empty, because the buffer is created on the first element.
	 */
	private StringBuffer getResourceIdSqlStmt(int tenantId, List<Integer> resourceIds){

		StringBuffer sqlBuffer = null;
		//prepare resource id sql query
		if( resourceIds != null){
			for(int i=0; i<resourceIds.size(); i++){
				if(i==0)
					sqlBuffer = new StringBuffer(" AND (");
				else sqlBuffer.append(" OR ");
				sqlBuffer.append(" (resourceId="+resourceIds.get(i)+")");
			}
			sqlBuffer.append(")");
		}
		return sqlBuffer;
	}

	private StringBuffer getResourceFileNameSqlStmt(int tenantId, List<String> resourceFileNames){
		StringBuffer sqlBuffer = null;
		//prepare resource file name sql query
		if( resourceFileNames != null){
			for(int i=0; i<resourceFileNames.size(); i++){
				if(i==0)
					sqlBuffer = new StringBuffer(" AND (");
				else sqlBuffer.append(" OR ");
				// Single quotes are doubled, following the HQL string-literal rule, so
				// o'brien.json becomes 'o''brien.json'. String.valueOf turns a null element into
				// the text null.
				sqlBuffer.append(" (resourceFileName='"+String.valueOf(resourceFileNames.get(i)).replace("'", "''")+"')");
			}
			sqlBuffer.append(")");
		}
		return sqlBuffer;
	}

	private StringBuffer getResourceNameSqlStmt(int tenantId, List<String> resourceNames){
		StringBuffer sqlBuffer = null;
		//prepare resource name sql query
		if( resourceNames != null){
			for(int i=0; i<resourceNames.size(); i++){
				if(i==0)
					sqlBuffer = new StringBuffer(" AND (");
				else sqlBuffer.append(" OR ");
				// Same quoting as the file-name helper, applied to resourceName.
				sqlBuffer.append(" (resourceName='"+String.valueOf(resourceNames.get(i)).replace("'", "''")+"')");
			}
			sqlBuffer.append(")");
		}
		return sqlBuffer;
	}

}
