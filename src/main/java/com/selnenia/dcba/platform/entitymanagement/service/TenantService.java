/*
 * Declares tenant operations: listing all or active tenants, lookup by id, name or status, create,
 * update and delete by entity or id. It also declares a criteria search on name, status, domain
 * and owner details with range and sort arguments.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.Tenant;

import java.util.List;

public interface TenantService extends DCBAService {
    public List<Tenant> getTenants();
    public List<Tenant> getActiveTenants();
    public Tenant getTenant(int id);
    public List<Tenant> findByName(String name);
    public List<Tenant> findByStatus(String status);
    public List<Tenant> findActiveByName(String name);
    public Tenant createTenant(Tenant tenant);
    public Tenant updateTenant(Tenant tenant);
    public void deleteTenant(Tenant tenant);
    public void deleteTenant(int id);

	/**
	 * This overload takes the range bounds and sort column and order as Integers.
	 */
	public List<Tenant> getTenantsWithCriteria(String tenantName, String status, String tenantdomain, String ownername, String owneremail, String ownerphone, Integer from, Integer to, final Integer sortColumn, final Integer sortOrder);
	/**
	 * This overload takes the same criteria, with the range bounds and sort arguments given as
	 * Strings.
	 */
	public List<Tenant> getTenantsWithCriteria(String tenantName, String status, String tenantdomain, String ownername, String owneremail, String ownerphone, String from, String to, final String sortColumn, final String sortOrder);
}
