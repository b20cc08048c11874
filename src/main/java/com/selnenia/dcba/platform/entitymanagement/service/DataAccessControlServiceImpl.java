/*
 * Reads, saves and deletes DACs through DataAccessControlDao, using UserRoleDao only while saving.
 * Saving checks that the DAC's role belongs to the DAC's tenant, then stamps audit fields from the
 * user in ExecutionContext when one is present. Bulk save calls the single save once per DAC, and
 * addDeleteDACs runs all deletions before calling bulk save. Both DAOs come from setters.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.context.Context;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.entitymanagement.dao.DataAccessControlDao;
import com.selnenia.dcba.platform.entitymanagement.dao.UserRoleDao;
import com.selnenia.dcba.platform.entitymanagement.entity.DataAccessControl;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantRole;
import com.selnenia.dcba.platform.entitymanagement.exception.AuthorizationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implements CRUD operations for DataAccessControl entity.
 */
public class DataAccessControlServiceImpl extends
		NoOpResultsListenerDCBAService implements DataAccessControlService {

	private static final Log log = LogFactory.getLog(DataAccessControlServiceImpl.class);

	/**
	 * Used by every lookup, save and delete in this class.
	 */
	private DataAccessControlDao dacDao;
	/**
	 * Read only in saveDAC, to load the role for the tenant check.
	 */
	private UserRoleDao userRoleDao;

	public void setDacDao(DataAccessControlDao dacDao) {
		this.dacDao = dacDao;
	}

	public void setUserRoleDao(UserRoleDao userRoleDao) {
		this.userRoleDao = userRoleDao;

	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public List<DataAccessControl> getDACsByTenantId(Integer tenantId) {
		// Null criteria leave those fields unfiltered, so only the tenant id narrows the result.
		List<DataAccessControl> dacList = dacDao
				.getDataAccessControlWithCriteria(null, null, tenantId, null);
		return dacList;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public List<DataAccessControl> getDACsByRoleId(Integer roleId) {
		// Same criteria query as the tenant lookup, filtered on role id alone.
		List<DataAccessControl> dacList = dacDao
				.getDataAccessControlWithCriteria(null, null, null, roleId);
		return dacList;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public DataAccessControl getDAC(Integer dacId) {
		DataAccessControl dac = dacDao.getById(dacId);
		return dac;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public DataAccessControl saveDAC(DataAccessControl dac, int roleId) {
		// May be null; the audit fields are set further down only when a user context exists.
		UserContext userContext = ExecutionContext.get(Context.USER_CONTEXT);
		
		// The role is read from the DAC itself, and the roleId argument plays no part; the lookup
		// result must be non-null for the check below.
		TenantRole role = userRoleDao.getTenantRole(dac.getRoleId());
		
		// dac.getTenantId() must be non-null because intValue is called on it. For example, a role
		// of tenant 3 and a DAC of tenant 5 throw AuthorizationException, and nothing is saved.
		if(role.getTenantId() != dac.getTenantId().intValue())
		{
			throw new AuthorizationException("Cannot assign DAC across tenant:"+role.getRoleName()+" is for tenant" + role.getTenantId()+
					" DAC("+dac.getDacName()+") is for tenant "+dac.getTenantId());
		}
		if(null != userContext) {
			// A non-null id means an existing row, which gets modified-by and modified time. A
			// null id means a new row, which gets created-by, created time and version 1.
			if (null != dac.getDataAccessControlId()) {
				dac.setModifiedBy(userContext.getUserId());
				dac.setModifiedTimestamp(new Date(System.currentTimeMillis()));
			} else {
				dac.setCreatedBy(userContext.getUserId());
				dac.setCreatedTimestamp(new Date(System.currentTimeMillis()));
				dac.setVersionNumber(1);
			}
		}
		// The DAO's returned instance replaces the argument and is what the caller receives.
		dac = dacDao.save(dac);
		return dac;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public List<DataAccessControl> saveDACs(List<DataAccessControl> dacs, int roleId) {
		// A null list is returned as null; an empty list yields a new empty list.
		if (dacs == null){
			return dacs;
		}
		List<DataAccessControl> dacList = new ArrayList<DataAccessControl>();
		for(DataAccessControl dac: dacs){
			// Each DAC goes through saveDAC, so the first one failing the tenant check throws and
			// ends the loop before the rest are saved.
			dacList.add(saveDAC(dac,roleId));	
		}
		return dacList;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public List<DataAccessControl> getDACsWithCriteria(int dacId, String dacName, int tenantId,
			int roleId) {
		// The int arguments are autoboxed, so each of them is passed as a filter value, zero
		// included.
		List<DataAccessControl> dacList = dacDao
				.getDataAccessControlWithCriteria(dacId, dacName, tenantId, roleId);
		return dacList;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public void deleteDAC(int dacId) {
		dacDao.delete(dacId);
	}

	@Override
	public List<DataAccessControl> getDACs() {
		// Returns every DAC the DAO holds, with no tenant or role filter.
		List<DataAccessControl> dacList = dacDao.getAll();
		return dacList;
	}

	
	@Override
	public List<String> getDistinctDACsByTenantIdAndRoleId(int tenantId, int roleId) {
		List<String> dacList = dacDao.getDistinctDACsByTenantIdAndRoleId(tenantId, roleId);
		return dacList;
	}

	@Override
	public void deleteDAC(Integer dacId, Integer roleId,
			Integer tenantId) {
		// All three values are handed to the DAO to identify the entry to remove.
		dacDao.delete(dacId, roleId, tenantId);
		
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public List<DataAccessControl> addDeleteDACs(Integer tenantId, Integer roleId,
			List<Integer> deleteList, List<DataAccessControl> addedList) {
		// deleteList is iterated directly and must be non-null. A null addedList makes the method
		// return null after the deletions.
		for(Integer dacId: deleteList)
		{
			deleteDAC(dacId, roleId, tenantId);
		}
		return saveDACs(addedList, roleId);
	}
}
