package com.selnenia.dcba.platform.security.federation.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.security.federation.entity.TenantCredential;

/**
 * Contract for managing TenantCredentials.
 */
public interface TenantCredentialService extends DCBAService {
	/**
	 * Add new entity.
	 * @param toCreate Entity to add.
	 * @return Newly added entity.
	 */
	TenantCredential createCredential(TenantCredential toCreate) throws Exception;

	/**
	 * Delete existing entity with specified tenant app id.
	 * The entity is removed from the underlying data store.
	 * @param tenantAppId Unique id for entity.
	 */
	void deleteCredentialByTenantAppId(int tenantAppId) throws Exception;
	/**
	 * Delete existing entity with specified tenant app id.
	 * @param tenantAppId Unique id for entity.
	 * @param hardDelete boolean flag specifying if a hard delete should be done.
	 */
	void deleteCredentialByTenantAppId(int tenantAppId, boolean hardDelete) throws Exception;


	/**
	 * Delete existing entity with specified id.
	 * We are doing a soft delete where the status is
	 * set to delete record
	 * @param credentialId Unique id for entity.
	 */
	void deleteCredential(int credentialId) throws Exception;

	/**
	 * Update existing entity.
	 * @param toUpdate Entity to update.
	 * @return Newly updated entity.
	 */
	TenantCredential updateCredential(TenantCredential toUpdate) throws Exception;

	/**
	 * Get entity with specified id.
	 * @param credentialId Unique id for entity.
	 * @return Entity.  Null if not found.
	 */
	TenantCredential getCredential(int credentialId) throws Exception;

	TenantCredential getCredential(int tenantId, String name) throws Exception;

	String getMetadata(int tenantId, String name) throws Exception;
	
	/**
	 * This replaces the metadata of the credential found by tenant and name. That pair must
	 * already exist.
	 */
	public void updateMetadata(int tenantId, String name, String metadata) throws Exception;

	/**
	 * The argument is a tenant app id. createOrUpdateFederation uses it to choose between create
	 * and update.
	 */
	TenantCredential getCredentialByTenantAppId(Integer tenantId);

	/**
	 * This upserts by tenant app id: it creates when no credential exists, otherwise it overwrites
	 * the stored one under its existing credential id.
	 */
	TenantCredential createOrUpdateFederation(TenantCredential tc) throws Exception;
}
