/*
 * Implements the access-control service as thin wrappers over a TenantObjAccessControlDao injected
 * through its setter. The reads forward a role, entity or resource id to the matching DAO query
 * and return its list unchanged. Writes reject null input and then route to the DAO's bulk save,
 * or choose update versus create for a single entry by its id.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.entitymanagement.dao.TenantObjAccessControlDao;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantObjAccessControl;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class TenantObjAccessControlServiceImpl extends NoOpResultsListenerDCBAService implements TenantObjAccessControlService {

    private static final Log log = LogFactory.getLog(TenantObjAccessControlServiceImpl.class);

    private TenantObjAccessControlDao tenantAccessControlDao;
    

    /**
     * Read-only transaction. The DAO result is returned as is, with no filtering or copying here.
     */
    @Transactional(readOnly = true,  propagation = Propagation.REQUIRED)
    public List<TenantObjAccessControl> getStaticConfigPermissionsForRole(int roleId) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("TenantObjAccessControlServiceImpl : getting permission list for role "+roleId);
        }
        
        List<TenantObjAccessControl> configPermissionsList = tenantAccessControlDao.getAllResourcePermissionByRole(roleId);
        
        if (log.isDebugEnabled()) {
            log.debug("TenantObjAccessControlServiceImpl : returning permission list for a role");
        }
        return configPermissionsList;
    }

    @Transactional( propagation = Propagation.REQUIRED)
    public List<TenantObjAccessControl> createOrUpdateStaticConfigPermissions( List<TenantObjAccessControl> tenantObjAclsList) throws Exception {
    	
    	// Both null and empty lists are refused with a checked Exception before the DAO is
    	// touched. This also keeps the get(0) in the debug line below from failing.
    	if(tenantObjAclsList== null || tenantObjAclsList.isEmpty()){
    		throw new Exception("AccessControlPermission list is empty");
    	}
    	
 	    if(log.isDebugEnabled()){
 	    	// Only the first entry's entity id is logged, even when the list mixes entities.
 	    	log.debug("TenantObjAccessControlServiceImpl: Set resource permissions for the role : "+tenantObjAclsList.get(0).getEntityId());
	    }

    	// The DAO decides per entry whether to update or create. The return value is whatever list
    	// it produces.
    	return tenantAccessControlDao.updateOrCreateTenantObjAccessControl(tenantObjAclsList);

    }
    
    public void setTenantAccessControlDao(TenantObjAccessControlDao dao) {
    	tenantAccessControlDao = dao;
    }

	/**
	 * Unlike the role lookup, this read is not marked readOnly, so it runs in a read-write
	 * transaction.
	 */
	@Transactional( propagation = Propagation.REQUIRED)
	public List<TenantObjAccessControl> getPermissionsForEntityId(
			int entityId) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("TenantObjAccessControlServiceImpl : getting permission list for entityId "+entityId);
        }
        
        List<TenantObjAccessControl> configPermissionsList = tenantAccessControlDao.getAllResourcePermissionByEntityId(entityId);
        
        if (log.isDebugEnabled()) {
            log.debug("TenantObjAccessControlServiceImpl : returning config permission list for an entityId");
        }
        return configPermissionsList;
	}

	/**
	 * This method has the same shape as the entity lookup, but its query is keyed by resource id.
	 */
	@Transactional( propagation = Propagation.REQUIRED)
	public List<TenantObjAccessControl> getPermissionsForResourceId(
			int resourceId) throws Exception {
		if (log.isDebugEnabled()) {
            log.debug("TenantObjAccessControlServiceImpl : getting permission list for resourceId "+resourceId);
        }
        
        List<TenantObjAccessControl> configPermissionsList = tenantAccessControlDao.getAllResourcePermissionByResourceId(resourceId);
        
        if (log.isDebugEnabled()) {
            log.debug("TenantObjAccessControlServiceImpl : returning config permission list for an resourceId");
        }
        return configPermissionsList;
	}


	@Override
	public void deleteobjAcl(int objAclId) {
		
		
		// The id is passed straight to the DAO, with no existence check here.
		tenantAccessControlDao.delete(objAclId);
		
		
	}


	@Override
	public TenantObjAccessControl createOrUpdateStaticConfigPermission(
			TenantObjAccessControl tenantObjAcl) throws Exception {
	      	// A null entry is refused with a checked Exception. The method carries no
	      	// @Transactional annotation of its own.
	      	if(tenantObjAcl== null){
	    		throw new Exception("AccessControlPermission  is empty");
	    	}

	 	    if(log.isDebugEnabled()){
	 	    	log.debug("TenantObjAccessControlServiceImpl: Set resource permissions for the role : "+tenantObjAcl.getEntityId());
		    }

	    	// Both null and 0 count as unsaved. An id of 0 or null goes to create, while an id of
	    	// 5 goes to update.
	    	if(tenantObjAcl.getObjAccessControlId()!=null && tenantObjAcl.getObjAccessControlId()!=0)
	    	return tenantAccessControlDao.updateTenantObjAccessControl(tenantObjAcl);
	    	else
	    		return tenantAccessControlDao.createTenantObjAccessControl(tenantObjAcl);


	}
}
