package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Resource;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantResourceAccessControl;

import java.util.List;

/**
 * Read operations on tenant resources and their access controls. getResourceValue is overloaded:
 * one form looks up by resource name within a tenant, the other by resource id alone. For
 * getUserResourceAccessControl, includeInactive selects whether inactive resources are part of the
 * result, and the lists narrow it by type, id, name and value.
 */
public interface ResourceDao extends HibernateTemplateDao<Resource>
{
    /**
     * @param resourceName
     * @param tenantId
     * @return resource value
     */
	public abstract String getResourceValue(String resourceName, int tenantId);

    /**
     * @param tenantId
     * @param resourceTypes
     * @param resourceNames
     * @param resourceValues
     * @return List<Resource>
     */
	public abstract List<Resource> getTenantResources(int tenantId, List<String> resourceTypes,
			List<String> resourceNames, List<String> resourceValues);

	   /**
     * @param userId
     * @param tenantId
     * @param roleId
     * @param includeInactive - Flag to include inactive resources
     * @param resourceTypes
     * @param resourceIds
     * @param resourceNames
     * @param resourceValues
     * @return List<TenantResourceAccessControl>
     */
	public abstract List<TenantResourceAccessControl> getUserResourceAccessControl(int userId,
			int tenantId, int roleId, boolean includeInactive, List<String> resourceTypes, List<Integer> resourceIds, List<String> resourceNames, List<String> resourceValues);

    /**
     * @param userId
     * @param tenantId
     * @param roleId
     * @return List<TenantResourceAccessControl>
     */
	public abstract List<TenantResourceAccessControl> getAclInfoForUserDashboardPreferences(int userId, int tenantId,
			int roleId);

    /**
     * @param resourceId
     * @return resourceValue
     */
	public abstract String getResourceValue(int resourceId);
}
