/*
 * Declares the tenant resource operations of the service layer: looking up, saving and deleting
 * resources, and reading the access-control entries that link resources to tenants, users and
 * roles. Overloads narrow the same lookups by type, subtype or instance lists, or by a single
 * subtype or type string. Dashboard methods return file content joined with chart configuration.
 * The copy, preference and delete methods each take an access-control entry for the resource they
 * act on. Every method except the last getResourceValue overload declares Exception.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.Resource;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantResourceAccessControl;

import java.util.List;

public interface ResourceService extends DCBAService {

    public List<Resource> getTenantResources(int tenantId) throws Exception;

    /**
     * Same tenant lookup as above, narrowed by type and subtype lists; the next overload adds a
     * list of instances.
     */
    public List<Resource> getTenantResources(int tenantId, List<String> resourceTypes, List<String> resourceSubTypes)
            throws Exception;

    public List<Resource> getTenantResources(int tenantId, List<String> resourceTypes, List<String> resourceSubTypes,
            List<String> resourceInstances) throws Exception;

    public Resource getResource(Integer resourceId) throws Exception;

    /**
     * This overload takes a type string and declares Exception; the one at the end takes only the
     * id and declares no checked exception.
     */
    public String getResourceValue(int resourceId, String type) throws Exception;

    public Resource saveResource(Resource resource) throws Exception;

    public void deleteResource(int resourceId) throws Exception;

    /**
     * The overload below names the resource by a type string instead of by numeric id.
     */
    public TenantResourceAccessControl getACLInfoForResource(int tenantId, int userId, int roleId, int resourceId)
            throws Exception;

    public TenantResourceAccessControl getACLInfoForResource(int tenantId, int userId, int roleId, String type)
            throws Exception;

    /**
     * List form of the single file-name lookup declared next.
     */
    public List<TenantResourceAccessControl> getACLInfoForResourceFileNames(int tenantId, int userId, int roleId,
            List<String> types) throws Exception;

    public TenantResourceAccessControl getACLInfoForResourceFileName(int tenantId, int userId, int roleId, String type)
            throws Exception;

    public List<TenantResourceAccessControl> getACLInfoForUserResources(int tenantId, int userId, int roleId)
            throws Exception;

    public List<TenantResourceAccessControl> getACLInfoForUserResources(int tenantId, int userId, int roleId,
            String resourceSubType) throws Exception;

    public List<TenantResourceAccessControl> getACLInfoForRoleResources(int tenantId, int userId, int roleId)
            throws Exception;

    public List<TenantResourceAccessControl> getACLInfoForRoleResources(int tenantId, int userId, int roleId,
            String resourceSubTypes) throws Exception;

    /**
     * The other overload selects by tenant, dashboard id, user preference, role and instance
     * instead.
     */
    public String getDashboardFileContentWithChartsConfig(int roleId, int userId, String resourceSubType)
            throws Exception;

    public List<TenantResourceAccessControl> getACLInfoForUserManagedResources(int tenantId, int userId)
            throws Exception;

    public List<TenantResourceAccessControl> getACLInfoForUserManagedResources(int tenantId, int userId,
            String resourceType) throws Exception;

    public List<TenantResourceAccessControl> getACLInfoForUserDashboardPreferences(int tenantId, int userId)
            throws Exception;

    public String getDashboardFileContentWithChartsConfig(int tenantId, int dashboardId, int userPreference,
    		int roleId, String resourceInstance) throws Exception;

    public Resource copyDashboard(int tenantId, int userId, String originalResourceSubTypeId,
    		TenantResourceAccessControl acl) throws Exception;

    public Resource createOrUpdatePreference(int tenantId, int userId, String originalResourceSubTypeId,
    		TenantResourceAccessControl acl) throws Exception;

    /**
     * The upper-case name is part of this contract, so implementations and callers must use it
     * exactly.
     */
    public void DeleteResourceAndAcl(int tenantId, int userId, TenantResourceAccessControl acl) throws Exception;

    public String getResourceValue(int resourceId);
}
