package com.selnenia.dcba.platform.test;

/**
 * A second tenant, set up as the tenant hooks set one up (application 1 with its "Authenticated"
 * role), with its administrator: a "Sys Admin" role of the tenant's analytics subscription, with
 * the access a tenant administrator has.
 */
public class Tenants {

	public final int tenantId;

	public final int sysAdminRoleId;

	public final String adminLogin;

	public Tenants() throws Exception {
		tenantId = Fixtures.tenant("A");
		Fixtures.role(tenantId, 1, "Authenticated");
		sysAdminRoleId = Fixtures.role(tenantId, 2, "Sys Admin");
		Fixtures.access(sysAdminRoleId, "E", "Profile", "Users", "Roles", "Manage Dashboards");
		adminLogin = Fixtures.unique("sysadmin");
		Fixtures.user(tenantId, adminLogin, "pw-1", "A", sysAdminRoleId);
	}

	public Client admin() throws Exception {
		return Client.login(adminLogin, "pw-1");
	}
}
