package com.selnenia.dcba.platform.security.federation.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.security.federation.entity.TenantFederation;

/**
 * Contract for managing TenantFederations.
 */
public interface TenantFederationService extends DCBAService {
	/**
	 * Add new entity.
	 * @param toCreate Entity to add.
	 * @return Newly added entity.
	 */
	TenantFederation createFederation(TenantFederation toCreate) throws Exception;

	/**
	 * Delete existing entity with specified id.
	 * @param tenantAppId Unique id for entity.
	 */
	void deleteFederationByTenantAppId(int tenantAppId) throws Exception;

	/**
	 * Delete existing entity with specified id.
	 * @param credentialId Unique id for entity.
	 */
	void deleteFederation(int credentialId, boolean hardDelete) throws Exception;

	/**
	 * Delete existing entity with specified federationId.
	 * We are doing a soft delete where the status is
	 * set to delete record
	 * @param federationId Unique id for entity.
	 */
	void deleteFederation(int federationId) throws Exception;

	/**
	 * Delete existing federation with specified tenantId and name.
	 * We are doing a soft delete where the status is
	 * set to delete record
	 * @param tenantId Unique id for entity.
	 * @param name Name of the federation.
	 */
	void deleteFederation(int tenantId, String name) throws Exception;

	/**
	 * Delete existing federation with specified tenantId and name.
	 * @param tenantId Unique id for entity.
	 * @param name Name of the federation.
	 * @param hardDelete boolean flag specifying if a hard delete should be done.
	 *  if this is false the status of the entity is set to delete else it is
	 *  removed from teh underlying data store.
	 */
	void deleteFederation(int tenantId, String name, boolean hardDelete) throws Exception;
	/**
	 * Update existing entity.
	 * @param toUpdate Entity to update.
	 * @return Newly updated entity.
	 */
	TenantFederation updateFederation(TenantFederation toUpdate) throws Exception;

	/**
	 * Get entity with specified id.
	 * @param credentialId Unique id for entity.
	 * @return Entity.  Null if not found.
	 */
	TenantFederation getFederation(int credentialId) throws Exception;

	/**
	 * This looks up a federation by tenant and name, with no soft-delete status filter applied
	 * here.
	 */
	TenantFederation getFederation(int tenantId, String name) throws Exception;

	/**
	 * The implementation resolves this by tenant app id, not tenant id. It throws
	 * NullPointerException when nothing matches.
	 */
	String getMetadata(int tenantId) throws Exception;
	
	/**
	 * This replaces the metadata of the federation found by tenant and name. That pair must exist
	 * or the call throws.
	 */
	public void updateMetadata(int tenantId, String name, String metadata) throws Exception;

	/**
	 * This upserts by tenant app id: it creates when none exists, otherwise it updates that record
	 * under its existing federation id. The argument is modified in place.
	 */
	TenantFederation createOrUpdateFederation(TenantFederation tc) throws Exception;

	/**
	 * The argument is a tenant app id; it is passed unchanged to the DAO lookup.
	 */
	TenantFederation getFederationByTenantAppId(int federationId) throws Exception;
}
