package com.selnenia.dcba.platform.security.federation.dao;

import com.selnenia.dcba.platform.entitymanagement.exception.AlreadyExistsException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.security.federation.entity.TenantCredential;

import java.util.HashMap;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.util.Assert;

/** 
 * 
 * This class implement the methods of ITenantCredential.
 * This classallow the creating deleting updating and getting the Tenant Credential entity 
 * from the DB.
 * 
 *
 */
public class TenantCredentialDao extends DCBABaseDao implements  ITenantCredential {



	/** create credential 
	 *
	 *@param toCreate tenant credential
	 * @return TenantCredential 
	 * @throws Exception 
	 */
	@Override
	public TenantCredential createTenantCredential(
			TenantCredential  toCreate) throws AlreadyExistsException, Exception {
		// Save failures are rethrown as a plain Exception with the Spring exception as cause. This
		// method itself raises no AlreadyExistsException.
		try {
			hibernateTemplate.save(toCreate);
		} catch (DataAccessException e) {
			throw new Exception("DataAccess exception", e);
		}
		return toCreate;
	}

	/** delete tenant credential 
	 * @param tenantCredentialId tenant credential id
	 * @throws NotFoundException if the credential is not found 
	 * @throws Exception Exception 
	 */
	@Override
	public void deleteTenantCredential(int tenantCredentialId)
	throws NotFoundException, Exception {

		TenantCredential toDelete = getTenantCredential(tenantCredentialId);
		if (null == toDelete) {
			throw new NotFoundException(tenantCredentialId + "");
		}
		
		try {
			// Delete failures are rewrapped the same way as in create.
			hibernateTemplate.delete(toDelete);
		} catch (DataAccessException e) {
			throw new Exception("DataAccess exception", e);
		}

	}

	/** get tenant credential 
	 * @param tenantCredentialId tenant credential id
	 * @return TenantCredential 
	 * @throws Exception Exception 
	 */
	@Override
	public TenantCredential getTenantCredential(int tenantCredentialId)
	throws Exception {
		HashMap<String, Object> queryParams = new HashMap<String, Object>();
		// The key must match the parameter name declared in the named query.
		queryParams.put("credentialId", new Integer(tenantCredentialId));
		List<TenantCredential> credentials = (List<TenantCredential>)
		executeNamedQuery("TenantCredential.findTenantCredentialById", queryParams);
		// An empty result gives null instead of an exception. If several rows match, only the
		// first is used.
		return credentials.size() == 0 ? null : credentials.get(0);		
	}


	/** get credential 
	 * @param tenantAppId  tenant application id
	 * @param name credential name 
	 * @return TenantCredential
	 * @throws Exception Exception
	 */
	@Override
	public TenantCredential getTenantCredential(int tenantAppId, String name)
	throws Exception {
		HashMap<String, Object> queryParams = new HashMap<String, Object>();
		queryParams.put("tenantAppId", new Integer(tenantAppId)) ;
		queryParams.put("credentialName", name); 

		List<TenantCredential> credentials = (List<TenantCredential>)
		executeNamedQuery("TenantCredential.findTenantCredentialsByName", queryParams);
		return credentials.size() == 0 ? null : credentials.get(0);
	}

	/**  update tenant credential
	 * @param toUpdate tenant credential that need to be updated 
	 * @return TenantCredential 
	 * @throws Exception Exception 
	 */
	@Override
	public TenantCredential updateTenantCredential(
			TenantCredential toUpdate) throws Exception {
		Assert.notNull(toUpdate, "Tenant credential object cann't be null");
		// The existence check comes first, so an unknown id yields NotFoundException with the id
		// as its message instead of letting merge create a new row.
		TenantCredential dbCredential = getTenantCredential(
				toUpdate.getCredentialId());
		if (null == dbCredential) {
			throw new NotFoundException(toUpdate.getCredentialId() + "");
		}

		// Merge copies the state onto the persistent instance and returns that instance, while the
		// argument stays detached.
		TenantCredential merged = (TenantCredential) hibernateTemplate
		.merge(toUpdate);
		if (merged != null)
			try {
				hibernateTemplate.update(merged);
				return merged;
			} catch (DataAccessException e) {
				throw new Exception("DataAccess exception", e);
			}
			else
				throw new NotFoundException(toUpdate.getCredentialId() + "");
	}

	/** get tenant credential 
	 * @param tenantAppId tenant application id 
	 * @return TenantCredential 
	 */
	@Override
	@SuppressWarnings("unchecked")
	public TenantCredential getCredentialByTenantAppId(Integer tenantAppId) {
		HashMap<String, Object> queryParams = new HashMap<String, Object>();
		// The Integer argument is unboxed here, so a null tenantAppId throws NullPointerException.
		queryParams.put("tenantAppId", new Integer(tenantAppId)) ;
		
		List<TenantCredential> credentials;
		// Query failures are rethrown as RuntimeException, so this method declares no checked
		// exception. An empty result gives null.
		try {
			credentials = (List<TenantCredential>)
			executeNamedQuery("TenantCredential.findTenantCredentials", queryParams);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (credentials.isEmpty()) {
			return null;
		}
		return credentials.get(0);
	}
}
