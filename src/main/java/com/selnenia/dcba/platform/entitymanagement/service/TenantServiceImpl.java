/*
 * Manages tenant records by passing calls through to a TenantDao inside Spring transactions, and
 * wraps create and update in a hook pipeline taken from an ExecutorService. For those two
 * operations the tenant executors are split into a before group and an after group.
 * Before-executors run on the caller's tenant ahead of the DAO call, and after-executors run on
 * the tenant the DAO returns. Deletion is a soft delete that sets status D and goes through
 * updateTenant, so it fires the update hooks. The String overload of getTenantsWithCriteria
 * converts its ID filters to integers and then defers to the Integer overload.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.entitymanagement.dao.TenantDao;
import com.selnenia.dcba.platform.entitymanagement.entity.ExecutorContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.Tenant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation class for accessing and manipulating information
 * about tenants in the system.  This service supports creating
 * and modifying tenant information as well as retrieving various
 * tenant lists.  Create and update methods will perform the
 * necessary database actions and call the appropriate executors
 * before and after them.
 */
public class TenantServiceImpl extends AbstractDCBAService implements TenantService
{

	private static final Log log = LogFactory.getLog(TenantServiceImpl.class);
	
	/**
	 * Set through setTenantDao and used by the lookup and write methods, so it must be wired
	 * before any of them is called.
	 */
	private TenantDao tenantDao;
	/**
	 * Supplies the executors run around createTenant and updateTenant; no other method here uses
	 * it.
	 */
	private ExecutorService executorService;
	
	@Transactional(propagation=Propagation.REQUIRED)
	public Tenant createTenant(Tenant toCreate) {
		if (log.isDebugEnabled()) {
			log.debug("creating " + toCreate);
		}
		
		// Holds the after-create executors so they can run once the DAO has produced the stored
		// tenant.
		List<ExecutorContainer> postProcessingExecutors = new ArrayList<ExecutorContainer>();
		
		List<ExecutorContainer> executors = executorService.getExecutorsForTenants();
		// An executor flagged both before and after create runs only once, before the insert,
		// because the continue skips the after check. An executor flagged neither is ignored.
		for (ExecutorContainer c: executors) {
			if (c.getExecutor().isBeforeCreate()) {
				// Before-executors see the caller's object, not the stored one, and run in list
				// order; each execution is labeled createTenant: plus the executor type.
				c.asExecutionEnvironment("createTenant:" + c.getExecutor().getExecutorType(), this, toCreate).execute();
				continue;
			}
			if (c.getExecutor().isAfterCreate()) {
				postProcessingExecutors.add(c);
			}
		}
		
		// The DAO result, not toCreate, is what the after-executors receive and what the method
		// returns.
		Tenant t  = tenantDao.createTenant(toCreate);
			
		if (log.isDebugEnabled()) {
			log.debug("created " + t);
		}
		
		// These run after the insert but still within this method's call, in the order they were
		// collected.
		for (ExecutorContainer e: postProcessingExecutors) {
			e.asExecutionEnvironment("createTenant:" + e.getExecutor().getExecutorType(), this, t).execute();
		}
		
		return t;	
	}

	@Transactional(propagation=Propagation.REQUIRED)
	public void deleteTenant(int tenantId) {
		if (log.isDebugEnabled()) {
			log.debug("deleting Tenant:" + tenantId);
		}
		Tenant toDelete = getTenant(tenantId);
		// Soft delete: the row keeps existing with status D and is written through updateTenant,
		// so the before-update and after-update executors fire.
		toDelete.setStatus("D");			
		updateTenant(toDelete);
		if (log.isDebugEnabled()) {
			log.debug("deleted Tenant:" + tenantId);
		}
	}

	@Transactional(propagation=Propagation.REQUIRED)
	public void deleteTenant(Tenant toDelete) {
		if (log.isDebugEnabled()) {
			log.debug("deleting " + toDelete);
		}
		// Same soft delete as the id overload, except that it changes the caller's own object in
		// place before writing it.
		toDelete.setStatus("D");
		updateTenant(toDelete);
		if (log.isDebugEnabled()) {
			log.debug("deleted " + toDelete);
		}
	}

	@Transactional(propagation=Propagation.REQUIRED, readOnly=true)
	public List<Tenant> findActiveByName(String name) {
		if (log.isDebugEnabled()) {
			log.debug("getting all tenants by name [" + name + "]");
		}
		// Whether a tenant counts as active is decided by the DAO query; this method only adds
		// logging around it.
		List<Tenant> tenants = tenantDao.getActiveTenantsByName(name);
		if (log.isDebugEnabled()) {
			log.debug("returning all tenants with name [" + name + "]");
		}
		return tenants;
	}

	@Transactional(propagation=Propagation.REQUIRED, readOnly=true)
	public List<Tenant> findByName(String name) {
		if (log.isDebugEnabled()) {
			log.debug("getting all tenants by name [" + name + "]");
		}
		List<Tenant> tenants = tenantDao.getTenantsByName(name);
		if (log.isDebugEnabled()) {
			log.debug("returning all tenants with name [" + name + "]");
		}
		return tenants;
	}	
	
	@Transactional(propagation=Propagation.REQUIRED, readOnly=true)
	public List<Tenant> findByStatus(String status) {
		if (log.isDebugEnabled()) {
			log.debug("getting all tenants by status [" + status + "]");
		}
		List<Tenant> tenants = tenantDao.getTenantsByStatus(status);
		if (log.isDebugEnabled()) {
			log.debug("returning all tenants with status [" + status + "]");
		}
		return tenants;
	}	

	@Transactional(propagation=Propagation.REQUIRED, readOnly=true)
	public List<Tenant> getActiveTenants() {
		if (log.isDebugEnabled()) {
			log.debug("getting all tenants");
		}
		List<Tenant> tenants = tenantDao.getActiveTenants();
		if (log.isDebugEnabled()) {
			log.debug("returning all tenants");
		}
		return tenants;
	}
	
	@Transactional(propagation=Propagation.REQUIRED, readOnly=true)
	public Tenant getTenant(int tenantId) {
		if (log.isDebugEnabled()) {
			log.debug("looking up Tenant:" + tenantId);
		}
		Tenant t = tenantDao.getTenant(tenantId);
		if (log.isDebugEnabled()) {
			log.debug("found " + t);
		}
		return t;
	}	
	
	@Transactional(propagation=Propagation.REQUIRED, readOnly=true)
	public List<Tenant> getTenants() {
		if (log.isDebugEnabled()) {
			log.debug("getting all tenants");
		}
		List<Tenant> tenants = tenantDao.getTenants();
		if (log.isDebugEnabled()) {
			log.debug("returning all tenants");
		}
		return tenants;
	}

	@Transactional(propagation=Propagation.REQUIRED)
	public List<Tenant> getTenantsWithCriteria(String status, String name, String address1, String address2, String city,
								String zipCode, Integer stateId, Integer countryId, Integer appId, Integer industryId)
	{
		if (log.isDebugEnabled()) {
			// A null Integer formats as null under %d instead of throwing, so unset ID filters
			// still log.
			log.debug(String.format("getting all tenants by criteria status[%s], name[%s], address1[%s], address2[%s], city[%s], zipCode[%s], stateId[%d], countryId[%d], appId[%d], industryId[%d]", status, name, address1, address2, city, zipCode, stateId, countryId, appId, industryId));
		}

		// All ten filters reach the DAO unchanged, and the DAO decides how null values narrow the
		// query.
		List<Tenant> tenants = tenantDao.getTenantsWithCriteria(status, name, address1, address2, city, 
									 zipCode, stateId, countryId, appId, industryId);
									 
		if (log.isDebugEnabled()) {
			log.debug(String.format("returning all tenants with criteria status[%s], name[%s], address1[%s], address2[%s], city[%s], zipCode[%s], stateId[%d], countryId[%d]", status, name, address1, address2, city, zipCode, stateId, countryId));
		}

		return tenants;
	}	
	
	@Transactional(propagation=Propagation.REQUIRED)
	public List<Tenant> getTenantsWithCriteria(String status, String name, String address1, String address2, String city,
			String _zipCode, String _stateId, String _countryId, String appId, String industryId)
	{
		Integer stateId = null;
		Integer countryId = null;
		Integer iAppId = null;
		Integer iIndustryId = null;

		// A null or blank ID string stays null; otherwise the trimmed text is parsed, so " 12 "
		// becomes 12 and "abc" throws NumberFormatException before any query runs.
		if (_stateId != null && ! _stateId.trim().isEmpty()) {
			stateId = Integer.valueOf(_stateId.trim());
		}
		
		if (_countryId != null && ! _countryId.trim().isEmpty()) {
			countryId = Integer.valueOf(_countryId.trim());
		}
		
		if (appId != null && ! appId.trim().isEmpty()) {
			iAppId =  Integer.valueOf(appId.trim());
		}
		
		if (industryId != null && ! industryId.trim().isEmpty()) {
			iIndustryId = Integer.valueOf(industryId.trim());
		}
		
		// Calls the Integer overload directly on this object; the zip code and text filters pass
		// through untrimmed.
		return getTenantsWithCriteria(status, name, address1, address2, city,
				  _zipCode, stateId, countryId, iAppId, iIndustryId);
	}

	public void setTenantDao(TenantDao tenantDao)
	{
		this.tenantDao = tenantDao;
	}

	public void setExecutorService(ExecutorService executorService)
	{
		this.executorService = executorService;
	}


	@Transactional(propagation=Propagation.REQUIRED)
	public Tenant updateTenant(Tenant toUpdate) {
		if (log.isDebugEnabled()) {
			log.debug("updating " + toUpdate);
		}
		
		List<ExecutorContainer> postProcessingExecutors = new ArrayList<ExecutorContainer>();
		
		// Same split as createTenant: before-update executors run now on toUpdate, and
		// after-update ones are held until the DAO returns.
		List<ExecutorContainer> executors = executorService.getExecutorsForTenants();
		for (ExecutorContainer c: executors) {
			if (c.getExecutor().isBeforeUpdate()) {
				c.asExecutionEnvironment("updateTenant:" + c.getExecutor().getExecutorType(), this, toUpdate).execute();
				continue;
			}
			if (c.getExecutor().isAfterUpdate()) {
				postProcessingExecutors.add(c);
			}
		}
		
		Tenant t  = tenantDao.updateTenant(toUpdate);
			
		if (log.isDebugEnabled()) {
			log.debug("updated " + t);
		}
		
		for (ExecutorContainer e: postProcessingExecutors) {
			// After-update executors receive the tenant the DAO returned, which need not be the
			// same object as toUpdate.
			e.asExecutionEnvironment("updateTenant:" + e.getExecutor().getExecutorType(), this, t).execute();
		}
		
		return t;		
	}
}
