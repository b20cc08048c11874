/*
 * Stores and reads TenantObjAccessControl rows through the inherited HibernateTemplate and
 * rethrows DataAccessException as UncategorizedTenantObjAccessControlException. Reads go by record
 * id or through named queries keyed by entity id or resource id. Before any write, one of two
 * private checks runs. Create needs an entity id and a resource id that are not their unknown
 * constants, plus a non-null access control type. Update also requires a record id that is not its
 * unknown constant. updateOrCreateTenantObjAccessControl picks create or update for each list
 * item, while updateTenantObjAccessControl also confirms that the row exists before merging.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.security.multitenancy.MultitenantConstants;
import com.selnenia.dcba.platform.core.dao.CreateableModifiableEntityDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantObjAccessControl;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedTenantObjAccessControlException;

import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 *
 *  This is the data access object interface implementation class holds all the CRUD functions logic
 *  for tenant object access control resources.
 * 
 */
public class TenantObjAccessControlDaoImpl extends CreateableModifiableEntityDao<TenantObjAccessControl> implements TenantObjAccessControlDao {

    @Override
    protected Class<TenantObjAccessControl> targetClass() {
        return TenantObjAccessControl.class;
    }

    @Override
    public TenantObjAccessControl getTenantObjAccessControl(int objAccessControlId) throws UncategorizedTenantObjAccessControlException {
        try {
            // HibernateTemplate.get returns null for a missing id, and
            // updateTenantObjAccessControl turns that null into NotFoundException.
            return (TenantObjAccessControl) this.getHibernateTemplate().get(TenantObjAccessControl.class, objAccessControlId);
        } catch (DataAccessException e) {
            throw new UncategorizedTenantObjAccessControlException("DataAccess exception", e);
        }
    }

    @Override
    public List<TenantObjAccessControl> getAllResourcePermissionByRole(int roleId) throws UncategorizedTenantObjAccessControlException {
        Assert.notNull(roleId, "RoleId cann't be null or empty");
        try {
            // The role id is bound to the named parameter entityId, the same name the entity-id
            // query uses.
            return this.getHibernateTemplate().findByNamedQueryAndNamedParam("TenantObjAccessControl.findAllResourcePermissionsByRole", "entityId", roleId);
        } catch (DataAccessException e) {
            throw new UncategorizedTenantObjAccessControlException("DataAccess exception", e);
        }
    }

    @Override
    public List<TenantObjAccessControl> getAllResourcePermissionByEntityId(int entityId) throws UncategorizedTenantObjAccessControlException {
        Assert.notNull(entityId, "entityId cann't be null or empty");
        try {
            return this.getHibernateTemplate().findByNamedQueryAndNamedParam("TenantObjAccessControl.findAllResourcePermissionsByEntityId", "entityId", entityId);
        } catch (DataAccessException e) {
            throw new UncategorizedTenantObjAccessControlException("DataAccess exception", e);
        }
    }

    @Override
    public List<TenantObjAccessControl> getAllResourcePermissionByResourceId(int resourceId) throws UncategorizedTenantObjAccessControlException {
        Assert.notNull(resourceId, "resourceId cann't be null or empty");
        try {
            return this.getHibernateTemplate().findByNamedQueryAndNamedParam("TenantObjAccessControl.findAllResourcePermissionsByResourceId", "resourceId", resourceId);
        } catch (DataAccessException e) {
            throw new UncategorizedTenantObjAccessControlException("DataAccess exception", e);
        }
    }

    /**
     * Saves or updates each entry in list order inside one transaction, joining the caller's if
     * one exists, and returns the same list. A null or empty list throws. Each entry is checked
     * just before its own write, so an invalid entry stops the loop after earlier entries were
     * already handed to Hibernate. Unlike updateTenantObjAccessControl, the update path does no
     * existence lookup first.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false)
    public List<TenantObjAccessControl> updateOrCreateTenantObjAccessControl(List<TenantObjAccessControl> aclList) throws UncategorizedTenantObjAccessControlException {
        
        if (aclList != null && !aclList.isEmpty()) {
            for (TenantObjAccessControl acl : aclList) {
                // An id of null or -1 marks a new entry. Any other id is checked and stored as an
                // update; new entries are stored with save.
                boolean existing = acl.getObjAccessControlId() != null && acl.getObjAccessControlId() != MultitenantConstants.TENANT_OBJ_ACCESS_CONTROL_ID_UNKNOWN;
                if (existing) {
                    assertTeantObjAccessControlForUpdate(acl);
                } else {
                    assertTeantObjAccessControlForCreate(acl);
                }
                try {
                    if (existing) {
                        this.getHibernateTemplate().update(acl);
                    } else {
                        this.getHibernateTemplate().save(acl);
                    }
                } catch (DataAccessException e) {
                    throw new UncategorizedTenantObjAccessControlException("DataAccess exception", e);
                }
            }
            return aclList;
        }  else {
        throw new UncategorizedTenantObjAccessControlException("Access control permission list is null or empty");
        }
    }
    
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false)
    public TenantObjAccessControl createTenantObjAccessControl(TenantObjAccessControl toCreate) throws UncategorizedTenantObjAccessControlException{
        
        // Only the create checks run, so the record id is not examined before save. The instance
        // passed in is returned.
        assertTeantObjAccessControlForCreate(toCreate);
        
        try {
            this.getHibernateTemplate().save(toCreate);
            return toCreate;
        } catch (DataAccessException e) {
            throw new UncategorizedTenantObjAccessControlException("DataAccess exception", e);
        }
    }

    /**
     * The record must pass the update checks and exist by id, otherwise NotFoundException is
     * thrown. The merged persistent instance is then updated and returned in place of the
     * argument.
     */
    @Override
    public TenantObjAccessControl updateTenantObjAccessControl(TenantObjAccessControl tenantObjAclToUpdate) throws NotFoundException, UncategorizedTenantObjAccessControlException {
        
        assertTeantObjAccessControlForUpdate(tenantObjAclToUpdate);

        TenantObjAccessControl dbTenantObjAcl = this.getTenantObjAccessControl(tenantObjAclToUpdate.getObjAccessControlId());

        if (dbTenantObjAcl != null) {
            try {
                TenantObjAccessControl merged = this.getHibernateTemplate().merge(tenantObjAclToUpdate);
                this.getHibernateTemplate().update(merged);
                return merged;
            } catch (DataAccessException e) {
                throw new UncategorizedTenantObjAccessControlException("DataAccess exception", e);
            }
        }

        throw new NotFoundException("No record found for the Tenat");

    }
    
    /**
     * Each failing check throws IllegalArgumentException with its message. The ids are compared
     * with != against their unknown constants.
     */
    private void assertTeantObjAccessControlForCreate(TenantObjAccessControl tenantObjAclToCreate) {
        Assert.notNull(tenantObjAclToCreate, "Tenant object access control cann't be null");
        Assert.isTrue(tenantObjAclToCreate.getEntityId() != MultitenantConstants.TENANT_ROLE_ID_UNKNOWN, "Tenant role id for setting permissions is invalid");
        Assert.isTrue(tenantObjAclToCreate.getResourceId() != MultitenantConstants.RESOURCE_ID_UNKNOWN, "Resource id for setting permissions is invalid");
        Assert.notNull(tenantObjAclToCreate.getAccessControlType(), "Access control type cann't be null");
    }
    
    /**
     * Adds the record-id check to the create checks. In the batch method, entries routed here have
     * already passed that test through its existing flag.
     */
    private void assertTeantObjAccessControlForUpdate(TenantObjAccessControl tenantObjAclToUpdate) {
        Assert.notNull(tenantObjAclToUpdate, "Tenant object access control cann't be null");
        Assert.isTrue(tenantObjAclToUpdate.getObjAccessControlId() != MultitenantConstants.TENANT_OBJ_ACCESS_CONTROL_ID_UNKNOWN, "Tenant access control id for setting permissions is invalid");
        Assert.isTrue(tenantObjAclToUpdate.getEntityId() != MultitenantConstants.TENANT_ROLE_ID_UNKNOWN, "Tenant role id for setting permissions is invalid");
        Assert.isTrue(tenantObjAclToUpdate.getResourceId() != MultitenantConstants.RESOURCE_ID_UNKNOWN, "Resource id for setting permissions is invalid");
        Assert.notNull(tenantObjAclToUpdate.getAccessControlType(), "Access control type cann't be null");
    }

}
