package com.selnenia.dcba.platform.security.federation.dao;

import com.selnenia.dcba.platform.entitymanagement.exception.AlreadyExistsException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.security.federation.entity.TenantFederation;

import java.util.HashMap;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.util.Assert;

/**
 * Tenant federationDao implementation
 * 
 * This class implement the methods of ITenantFederation.
 * This allow creating, deleting, updating and getting the Tenant Federation entity 
 * from the database
 * @see TenantFederation 
 *
 */
public class TenantFederationDao extends DCBABaseDao implements ITenantFederation  {

	/** create federation  
	 * @param toCreate federation
	 * @return TenantFederation
	 * @throws Exception Exception 
	 */
	@Override
	public TenantFederation createTenantFederation(TenantFederation toCreate) throws AlreadyExistsException, Exception {	
		// Save failures are rethrown as a plain Exception with the Spring exception as cause. This
		// method itself raises no AlreadyExistsException.
		try {
			hibernateTemplate.save(toCreate);
		} catch (DataAccessException e) {
			throw new Exception("DataAccess exception", e);
		}
		return toCreate;
	}

	/** delete federation 
	 * @param tenantFederationId federation id 
	 * @throws NotFoundException Exception is nto found 	
	 * @throws Exception 
	 */
	@Override
	public void deleteTenantFederation(int tenantFederationId)
	throws NotFoundException, Exception {

		TenantFederation toDelete = getTenantFederation(tenantFederationId);
		if (null == toDelete) {
			throw new NotFoundException(tenantFederationId + "");
		}
		try {
			// Delete failures are rewrapped the same way as in create.
			hibernateTemplate.delete(toDelete);
		} catch (DataAccessException e) {
			throw new Exception("DataAccess exception", e);
		}
	}

	/**  delete federation 
	 * @param tenantAppId tenant application id 
	 * @param federationName federation name 
	 * @throws Exception Exception 
	 * @throws NotFoundException Not Found exception 
	 */
	public void deleteTenantFederation(int tenantAppId, String federationName)
	throws NotFoundException, Exception {

		// A null name returns at once, with no query and no delete.
		if (null == federationName)
			return;
		TenantFederation toDelete = getTenantFederation(tenantAppId, federationName);
		if (null == toDelete) {
			throw new NotFoundException(federationName);
		}
		try {
			hibernateTemplate.delete(toDelete);
		} catch (DataAccessException e) {
			throw new Exception("DataAccess exception", e);
		}


	}

	/** get tenant federation 
	 * @param tenantFederationId federation id 
	 * @throws Exception Exception 	
	 * @return TenantFederation
	 */
	@Override
	public TenantFederation getTenantFederation(int tenantFederationId)
	throws Exception {
		
		HashMap<String, Object> queryParams = new HashMap<String, Object>();
		// The key must match the parameter name in TenantFederation.findTenantFederationById.
		queryParams.put("federationId", new Integer(tenantFederationId));

		List<TenantFederation> federations = (List<TenantFederation>) 
		executeNamedQuery("TenantFederation.findTenantFederationById", 	queryParams);

		// An empty result gives null. If several rows match, only the first is returned.
		return federations.size() == 0 ? null : federations.get(0);		
	}


	/**
	 * Gets tenants' federation data
	 * 
	 * @param tenantAppId tenant application id 
	 * @param name federation name
	 * @return TenantFederation federation
	 * @throws Exception Exception 	 
	 */
	@Override
	public TenantFederation getTenantFederation(int tenantAppId, String name)
	throws Exception {

		HashMap<String, Object> queryParams = new HashMap<String, Object>();
		// The int is autoboxed to Integer, which matches the explicit boxing used elsewhere. The
		// key names must match the named query's parameters.
		queryParams.put("tenantAppId", tenantAppId);
		queryParams.put("federationName", name); 

		List<TenantFederation> federations = (List<TenantFederation>) 
		executeNamedQuery("TenantFederation.findTenantFederationsByName", queryParams);
		return federations.size() == 0 ? null : federations.get(0);
	}

	/** update federation 	 
	 * @param toUpdate tenant federation needed to be updated
	 * @return TenantFederation tenant federation 
	 * @throws   Exception Exception 
	 */
	@Override
	public TenantFederation updateTenantFederation(
			TenantFederation toUpdate) throws Exception {
		
		Assert.notNull(toUpdate, "Tenant federation object cann't be null");
		// getFederationId() returns an object, so a null id throws NullPointerException at
		// intValue before any query runs. Checking existence first turns an unknown id into
		// NotFoundException instead of letting merge create a new row.
		TenantFederation dbFederation = getTenantFederation(
				toUpdate.getFederationId().intValue());
		if ( null == dbFederation) {
			throw new NotFoundException(toUpdate.getFederationId() + "");
		}
		// Merge returns the persistent instance carrying the copied state, and that instance is
		// what gets updated and returned.
		TenantFederation merged = (TenantFederation) hibernateTemplate
		.merge(toUpdate);
		if (merged != null)
			try {
				hibernateTemplate.update(merged);
				return merged;
			} catch (DataAccessException e) {
				throw new Exception("DataAccess exception", e);
			}
		else
			throw new NotFoundException(toUpdate.getFederationId() + "");
	}

	/**
	 * Unlike getTenantFederation, this method wraps query failures in RuntimeException, so callers
	 * see only unchecked exceptions. An empty result gives null, and otherwise the first row is
	 * returned.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public TenantFederation getFederationByTenantAppId(int tenantAppId) {
		HashMap<String, Object> queryParams = new HashMap<String, Object>();
		queryParams.put("tenantAppId", new Integer(tenantAppId)) ;

		List<TenantFederation> credentials;
		try {
			credentials = (List<TenantFederation>)
			executeNamedQuery("TenantFederation.findTenantFederations", queryParams);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (credentials.isEmpty())
			return null;
		return credentials.get(0);
	}

}
