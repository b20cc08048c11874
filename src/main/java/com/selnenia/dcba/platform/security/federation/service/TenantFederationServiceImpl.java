/*
 * Manages tenant federations over an ITenantFederation DAO, which Spring can autowire or the
 * setter can supply. Soft deletes set status "D" and save the record, and hard deletes remove the
 * row. The overloads with a boolean choose between the two, and the name-based ones look the
 * federation up first. getMetadata looks up by tenant app id, and the name-based deletes skip
 * missing records instead of failing. Only some methods carry REQUIRED transactions;
 * updateFederation and the name-based deletes have none.
 */
package com.selnenia.dcba.platform.security.federation.service;

import com.selnenia.dcba.platform.entitymanagement.service.NoOpResultsListenerDCBAService;
import com.selnenia.dcba.platform.security.federation.dao.ITenantFederation;
import com.selnenia.dcba.platform.security.federation.entity.TenantFederation;
import com.selnenia.dcba.platform.util.DellLogger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class implements teh contract for managing TenantFederations.
 * 
 */
public class TenantFederationServiceImpl extends NoOpResultsListenerDCBAService implements
		TenantFederationService {

	@Autowired
	private ITenantFederation tenantFederationDao = null;

	protected static DellLogger log = new DellLogger(
			TenantFederationServiceImpl.class);

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public TenantFederation createFederation(TenantFederation toCreate) throws Exception {
		TenantFederation credential = tenantFederationDao
				.createTenantFederation(toCreate);
		return credential;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteFederation(int federationId) throws Exception {
		// Soft delete: the record stays in the store with status "D"; if the DAO returns null for
		// the id, the setter call throws.
		TenantFederation c = tenantFederationDao.getTenantFederation(federationId);
		c.setStatus("D");
		tenantFederationDao.updateTenantFederation(c);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteFederation(int federationId, boolean hardDelete)
			throws Exception {
		// false keeps the record and marks it "D"; true removes it by id directly, without reading
		// it first.
		if (!hardDelete) {
			deleteFederation(federationId);
		} else {
			tenantFederationDao.deleteTenantFederation(federationId);
		}
	}
	
	@Override
	public void deleteFederation(int tenantId, String name) throws Exception {
		// A null result means nothing matches this tenant and name, so the call does nothing; a
		// match is soft deleted by its id.
		TenantFederation federation = tenantFederationDao.getTenantFederation(tenantId, name);
		if (null != federation) {
			deleteFederation(federation.getFederationId().intValue());
		}
	}

	@Override
	public void deleteFederation(int tenantId, String name, boolean hardDelete)
			throws Exception {
		// The hard path repeats the lookup and passes the Integer id straight to the DAO, again
		// skipping a missing record.
		if (!hardDelete) {
			deleteFederation(tenantId, name);
		} else {
			TenantFederation federation = tenantFederationDao.getTenantFederation(tenantId, name);
			if (null != federation) {
				tenantFederationDao.deleteTenantFederation(federation.getFederationId());
			}
		}
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteFederationByTenantAppId(int tenantAppId) throws Exception {
		// Always a soft delete; unlike the name-based overloads, a missing record leaves tf null
		// and the call throws.
		TenantFederation tf = tenantFederationDao.getFederationByTenantAppId(tenantAppId);
		deleteFederation(tf.getFederationId().intValue());
	}

	@Override
	public TenantFederation getFederation(int federationId) throws Exception {
		return tenantFederationDao.getTenantFederation(federationId);
	}

	@Override
	public TenantFederation getFederation(int credentialId, String name) throws Exception {
		return tenantFederationDao.getTenantFederation(credentialId, name);
	}

	@Override
	public String getMetadata(int tenantAppId) throws Exception {
		// The argument is used as a tenant app id, so this reads the federation that
		// getFederationByTenantAppId would return; if none exists, the null dereference throws.
		TenantFederation credential = tenantFederationDao.getFederationByTenantAppId(
				tenantAppId);

		return credential.getMetadata();
	}

	public void setTenantFederationDao(ITenantFederation tenantFederationDao) {
		this.tenantFederationDao = tenantFederationDao;
	}

	@Override
	public TenantFederation updateFederation(TenantFederation toUpdate) throws Exception {
		TenantFederation credential = tenantFederationDao
				.updateTenantFederation(toUpdate);
		return credential;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void updateMetadata(int tenantId, String name, String metadata) throws Exception {
		// Loads by tenant and name, replaces only the metadata, and saves the whole entity; a
		// missing federation throws here.
		TenantFederation credential = this.getFederation(tenantId, name);
		credential.setMetadata(metadata);
		this.updateFederation(credential);
	}

	@Override
	public TenantFederation createOrUpdateFederation(TenantFederation tf) throws Exception {
		// Upsert keyed on tenant app id: if tenant app 7 already has federation 30, tf takes id 30
		// and is passed to updateFederation; if nothing is found, tf is created as a new record.
		TenantFederation existing = getFederationByTenantAppId(tf
				.getTenantAppId());
		if (existing == null) {
			return createFederation(tf);
		} else {
			// Copying the stored id ties the update to the existing row for this tenant app.
			tf.setFederationId(existing.getFederationId());
			return updateFederation(tf);
		}
	}
	
	@Override
	public TenantFederation getFederationByTenantAppId(int tenantId) throws Exception {
		return tenantFederationDao.getFederationByTenantAppId(tenantId);
	}

}
