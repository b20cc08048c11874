/*
 * Contract for data access controls (DACs): lookups by id, tenant, role or a mix of these, single
 * and bulk saves under a role id, deletes by id or by id, role and tenant together, and a combined
 * delete-then-add operation.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.DataAccessControl;

import java.util.List;

public interface DataAccessControlService extends DCBAService {

	List<DataAccessControl> getDACs();

	List<DataAccessControl> getDACsByTenantId(Integer tenantId);

	List<DataAccessControl> getDACsByRoleId(Integer roleId);

	DataAccessControl getDAC(Integer dacId);

	/**
	 * In the shown implementation the tenant check and the role lookup use the DAC's own role id.
	 */
	DataAccessControl saveDAC(DataAccessControl dac, int roleId);

	List<DataAccessControl> saveDACs(List<DataAccessControl> dacs, int roleId);

	List<DataAccessControl> getDACsWithCriteria(int dacId, String dacName, int tenantId, int roleId);

	List<String> getDistinctDACsByTenantIdAndRoleId(int tenantId, int roleId);

	void deleteDAC(int id);
	/**
	 * Deletes the DAC entry matched by DAC id, role id and tenant id together.
	 */
	void deleteDAC(Integer matchingDacId, Integer oldRoleId, Integer tenantId);

	/**
	 * Returns the saved added DACs; deletions happen first.
	 */
	List<DataAccessControl> addDeleteDACs(Integer tenantId, Integer roleId, List<Integer> deleteList,
			List<DataAccessControl> addedList);
}
