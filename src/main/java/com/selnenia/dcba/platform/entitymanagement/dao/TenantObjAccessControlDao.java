package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantObjAccessControl;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedTenantObjAccessControlException;

import java.util.List;

/**
 *
 *  This is the data access object interface holds all the CRUD functions logic
 *  for tenant object access control resources.
 * 
 */
public interface TenantObjAccessControlDao extends HibernateTemplateDao<TenantObjAccessControl> {

    /**
     * Returns the entry with this id, or null when there is none.
     */
    public TenantObjAccessControl getTenantObjAccessControl(int objAccessControlId) throws UncategorizedTenantObjAccessControlException;

    /**
     * Get resource permissions details for all the resources of the given role
     * @param roleId
     * @return
     * @throws UncategorizedTenantObjAccessControlException
     */
    public List<TenantObjAccessControl> getAllResourcePermissionByRole(int roleId) throws UncategorizedTenantObjAccessControlException;

    /**
     * Get resource permissions details by given entity Id
     * @param entityId
     * @return
     * @throws UncategorizedTenantObjAccessControlException
     */
    public List<TenantObjAccessControl> getAllResourcePermissionByEntityId(int entityId) throws UncategorizedTenantObjAccessControlException;


    /**
     * Get resource permissions details by given resourceId
     * @param resourceId
     * @return
     * @throws UncategorizedTenantObjAccessControlException
     */
    public List<TenantObjAccessControl> getAllResourcePermissionByResourceId(int resourceId) throws UncategorizedTenantObjAccessControlException;

    /**
     * Entity id and resource id must not be -1, and the access control type must be set.
     */
    public TenantObjAccessControl createTenantObjAccessControl(TenantObjAccessControl toCreate) throws UncategorizedTenantObjAccessControlException;

    /**
     * Throws NotFoundException when no record has the entry's id.
     */
    public TenantObjAccessControl updateTenantObjAccessControl(TenantObjAccessControl toUpdate) throws NotFoundException, UncategorizedTenantObjAccessControlException;
    
    /**
     * Saves every entry in the list, checked as an update or as a create. A null or empty list is
     * rejected.
     */
    public List<TenantObjAccessControl> updateOrCreateTenantObjAccessControl(List<TenantObjAccessControl> aclList) throws UncategorizedTenantObjAccessControlException;

}
