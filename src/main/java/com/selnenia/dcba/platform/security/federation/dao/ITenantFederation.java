package com.selnenia.dcba.platform.security.federation.dao;

import com.selnenia.dcba.platform.entitymanagement.exception.AlreadyExistsException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.security.federation.entity.TenantFederation;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/** Interface _ federation DAO operations
 * @see TenantFederationDao
 *
 */
public interface ITenantFederation {

	/** create federation   
	 * @param tenantFederation federation entity
	 * @return TenantFederation federation entity
	 * @throws AlreadyExistsException entry already exists
	 * @throws Exception 
	 */
	@Transactional(
			readOnly = false,
			propagation = Propagation.REQUIRED
			)
	TenantFederation createTenantFederation(TenantFederation tenantFederation)
	throws AlreadyExistsException, Exception;

	/**  delete tenant federation 
	 * @param tenantFederationId tenant federation id 
	 * @throws NotFoundException Not Found exception 
	 */
	void deleteTenantFederation(int tenantFederationId)
	throws NotFoundException, Exception;


	/** get tenant federation
	 * @param tenantFederationId tenant federation Id
	 * @return TenantFederation tenant federation 
	 */
	TenantFederation getTenantFederation(int tenantFederationId)
	throws Exception;

	/** get tenant federation
	 * @param tenantAppId tenant application id 
	 * @param name federation name
	 * @return  TenantFederation
	 * @throws Exception Exception 
	 */
	TenantFederation getTenantFederation(int tenantAppId, String name)
	throws Exception;

	/**  Update tenant federation 
	 * @param toUpdate tenant federation 
	 * @return TenantFederation tenant federation updated 
	 * @throws Exception Exception 
	 */
	TenantFederation updateTenantFederation(
			TenantFederation toUpdate) throws Exception;

	/**
	 * Gets the federation for a tenant application id. The shown implementation returns null when
	 * none matches and the first row when several match. It wraps query failures in
	 * RuntimeException, although Exception is declared, so callers that hold only this interface
	 * must still handle the checked Exception.
	 */
	TenantFederation getFederationByTenantAppId(int tenantAppId)
			throws Exception;

}
