/*
 * Declares reads of tenant object access-control entries by role, entity or resource id, single
 * and bulk create-or-update, and deletion by id. Every method except deleteobjAcl declares a
 * checked Exception.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantObjAccessControl;

import java.util.List;

public interface TenantObjAccessControlService extends DCBAService {
    /* get all the permissions for a given role  */ 
    public List<TenantObjAccessControl> getStaticConfigPermissionsForRole(int roleId) throws Exception;
        
    public List<TenantObjAccessControl> getPermissionsForEntityId(int entityId) throws Exception;

    public List<TenantObjAccessControl> getPermissionsForResourceId(int resourceId) throws Exception;

    /**
     * The bulk variant takes and returns a list, while the single-entry variant below returns one
     * entry.
     */
    public List<TenantObjAccessControl> createOrUpdateStaticConfigPermissions(List<TenantObjAccessControl> tenantObjAclsList) throws Exception;
    
    public TenantObjAccessControl createOrUpdateStaticConfigPermission(TenantObjAccessControl tenantObjAcl) throws Exception;

	public void deleteobjAcl(int objAclId);
}
