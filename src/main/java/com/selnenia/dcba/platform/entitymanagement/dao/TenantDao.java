/*
 * Declares Tenant operations: creation, deletion by id or by entity, single and list lookups by
 * name, status or a set of criteria, and update.
 */
package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.core.dao.HibernateTemplateDao;
import com.selnenia.dcba.platform.entitymanagement.entity.Tenant;
import com.selnenia.dcba.platform.entitymanagement.exception.AlreadyExistsException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedTenantDaoException;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface TenantDao extends HibernateTemplateDao<Tenant> {

	/**
	 * The annotation asks Spring to run creation in a new transaction, suspending any caller
	 * transaction, so the creation commits or rolls back on its own.
	 */
	@Transactional(readOnly=false, propagation=Propagation.REQUIRES_NEW)
	Tenant createTenant(Tenant anEntity) throws AlreadyExistsException,	UncategorizedTenantDaoException;

	/**
	 * Remove tenant by db generated tenant id
	 * @param id
	 * @throws UncategorizedTenantDaoException
	 */
	void deleteTenant(int id) throws NotFoundException, UncategorizedTenantDaoException;
	/**
	 * Overload of the id-based deletion that takes the entity and declares the same exceptions.
	 */
	void deleteTenant(Tenant anEntity) throws NotFoundException, UncategorizedTenantDaoException;
	List<Tenant> getActiveTenants(); 
	List<Tenant> getActiveTenantsByName(String name);
	Tenant getTenant(int tenantId);
	List<Tenant> getTenants();
	List<Tenant> getTenantsByName(String name);
	List<Tenant> getTenantsByStatus(String status);
	/**
	 * Text fields and structured ids are separate filters; the boxed Integer parameters let
	 * callers pass null for an id.
	 */
	List<Tenant> getTenantsWithCriteria(String name, String code, String type,
			String contact, String email, String phone,
			Integer structuredTypeId, Integer structuredPhoneId, Integer structuredEmailId, Integer structuredAddrId);
	Tenant updateTenant(Tenant tenant);
}
