package com.selnenia.dcba.platform.security.federation.dao;

import com.selnenia.dcba.platform.entitymanagement.exception.AlreadyExistsException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.security.federation.entity.TenantCredential;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/** Interface for tenant credential dao
 * 
 * @see TenantCredentialDao
 *
 */
public interface ITenantCredential {

	/** Creates tenant credential 
	 * @param tenantCredential TenantCredential entity to be created
	 * @return TenantCredential
	 * @throws AlreadyExistsException 
	 * @throws Exception 
	 */
	@Transactional(
			readOnly = false,
			propagation = Propagation.REQUIRED
			)
	TenantCredential createTenantCredential(TenantCredential tenantCredential)
	throws AlreadyExistsException, Exception;

	/** Delete tenant credential 
	 * @param tenantCredentialId tenant credential identifier 
	 * @throws NotFoundException 	
	 * @throws Exception 
	 */
	void deleteTenantCredential(int tenantCredentialId)
	throws NotFoundException, Exception;

	/** Gets tenant credential 
	 * @param tenantCredentialId tenant credential id 
	 * @return TenantCredential 	
	 * @throws Exception 
	 */
	TenantCredential getTenantCredential(int tenantCredentialId)
	throws Exception;

	/** Gets tenant credential 
	 * @param tenantAppId tenant application id
	 * @param name Tenant credential name 
	 * @return TenantCredential   	
	 * @throws Exception 
	 */
	TenantCredential getTenantCredential(int tenantAppId, String name)
	throws Exception;

	/** Updates tenant credential   
	 * @param toUpdate tenant credential to be updated 	
	 * @return TenantCredential
	 * @throws Exception 
	 */
	TenantCredential updateTenantCredential(
			TenantCredential toUpdate) throws Exception;

	/** Gets tenant credential   
	 * @param tenantAppId tenant application id 	
	 * @return TenantCredential 
	 */
	TenantCredential getCredentialByTenantAppId(Integer tenantAppId);
}
