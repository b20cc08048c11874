/*
 * Manages tenant credentials as thin wrappers around an ITenantCredential DAO, which must be set
 * through the setter before any call. Writes run in REQUIRED transactions, and reads call the DAO
 * directly. A soft delete marks a record with status "D" and saves it, while a hard delete removes
 * it through the DAO. updateMetadata and createOrUpdateFederation first look a record up, then
 * update it or create it.
 */
package com.selnenia.dcba.platform.security.federation.service;

import com.selnenia.dcba.platform.entitymanagement.service.NoOpResultsListenerDCBAService;
import com.selnenia.dcba.platform.security.federation.dao.ITenantCredential;
import com.selnenia.dcba.platform.security.federation.entity.TenantCredential;
import com.selnenia.dcba.platform.util.DellLogger;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class implements teh contract for managing TenantCredentials.
 * 
 */
public class TenantCredentialServiceImpl extends NoOpResultsListenerDCBAService implements
		TenantCredentialService {

	/**
	 * Set through setTenantCredentialDao; every method dereferences it, so it must be set before
	 * use.
	 */
	private ITenantCredential tenantCredentialDao = null;

	protected static DellLogger log = new DellLogger(
			TenantCredentialServiceImpl.class);

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public TenantCredential createCredential(TenantCredential toCreate) throws Exception {
		TenantCredential credential = tenantCredentialDao
				.createTenantCredential(toCreate);
		return credential;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteCredential(int credentialId) throws Exception {
		// Soft delete: the record is fetched, marked "D" and written back, so it stays in the
		// store; if the DAO returns null for the id, the setter call throws.
		TenantCredential c = tenantCredentialDao.getTenantCredential(credentialId);
		c.setStatus("D");
		tenantCredentialDao.updateTenantCredential(c);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteCredentialByTenantAppId(int tenantId) throws Exception {
		// This overload always hard deletes, removing the row by the credential id found for the
		// tenant app id; a missing record leaves t null and the call throws.
		TenantCredential t = tenantCredentialDao.getCredentialByTenantAppId(tenantId);
		tenantCredentialDao.deleteTenantCredential(t.getCredentialId());
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteCredentialByTenantAppId(int tenantAppId, boolean hardDelete)
			throws Exception {
		// false routes through deleteCredential for a soft delete, true removes the row; either
		// path needs the tenant app lookup to find a record.
		if (!hardDelete) {
			TenantCredential t = tenantCredentialDao.getCredentialByTenantAppId(tenantAppId);
			deleteCredential(t.getCredentialId());
		} else {
			TenantCredential t = tenantCredentialDao.getCredentialByTenantAppId(tenantAppId);
			tenantCredentialDao.deleteTenantCredential(t.getCredentialId());
		}
	}

	@Override
	public TenantCredential getCredential(int credentialId) throws Exception {
		return tenantCredentialDao.getTenantCredential(credentialId);
	}

	@Override
	public TenantCredential getCredential(int tenantId, String name) throws Exception {
		return tenantCredentialDao.getTenantCredential(tenantId, name);
	}

	@Override
	public String getMetadata(int tenantId, String name) throws Exception {
		TenantCredential credential = tenantCredentialDao.getTenantCredential(
				tenantId, name);

		// Throws if no credential matches the tenant id and name, since credential is then null.
		return credential.getMetadata();
	}

	public void setTenantCredentialDao(ITenantCredential tenantCredentialDao) {
		this.tenantCredentialDao = tenantCredentialDao;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public TenantCredential updateCredential(TenantCredential toUpdate) throws Exception {
		TenantCredential credential = tenantCredentialDao
				.updateTenantCredential(toUpdate);
		return credential;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void updateMetadata(int tenantId, String name, String metadata) throws Exception {
		// Read-modify-write in one transaction: loads by tenant and name, replaces only the
		// metadata, then saves the whole entity.
		TenantCredential credential = this.getCredential(tenantId, name);
		credential.setMetadata(metadata);
		this.updateCredential(credential);
	}

	@Override
	public TenantCredential getCredentialByTenantAppId(Integer tenantId) {
		return tenantCredentialDao.getCredentialByTenantAppId(tenantId);
	}

	@Override
	public TenantCredential createOrUpdateFederation(TenantCredential tc) throws Exception {
		// Upsert keyed on tenant app id: if tenant app 7 already has credential 12, tc takes id 12
		// and is passed to updateCredential; if nothing is found, tc is created as a new record.
		TenantCredential existing = getCredentialByTenantAppId(tc
				.getTenantAppId());
		if (existing == null) {
			return createCredential(tc);
		} else {
			// Copying the stored id ties the update to the existing row for this tenant app.
			tc.setCredentialId(existing.getCredentialId());
			return updateCredential(tc);
		}

	}


}
