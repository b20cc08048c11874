/*
 * Runs the REST API as the administrator and checks, straight in the database, the rows the seeded
 * hooks write. Each test makes its own tenant through Fixtures, so rows left by other tests do not
 * mix in.
 */
package com.selnenia.dcba.platform.executors;

import static org.junit.Assert.assertEquals;

import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;
import com.selnenia.dcba.platform.test.Fixtures;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;

/**
 * The shipped provisioners, run by the hook rows of the schema's seed.
 */
public class ProvisioningTest {

	/**
	 * Administrator session, opened anew before every test by login().
	 */
	private Client client;

	@Before
	public void login() throws Exception {
		client = Client.login("admin", "admin123");
	}

	/**
	 * tenant_user_role holds only role ids, so the role is matched by name through tenant_role.
	 */
	private Object roleStatus(int userId, String roleName) throws Exception {
		return Db.value("select ur.status from tenant_user_role ur join tenant_role r on r.role_id = ur.role_id"
				+ " where ur.user_id = ? and r.role_name = ?", userId, roleName);
	}

	@Test
	public void newTenantGetsApplication1AndItsAuthenticatedRole() throws Exception {
		// A unique name lets Hooks.tenantId find the new tenant's id, since the create answer is
		// not read for it.
		String name = Fixtures.unique("Tenant ");
		assertEquals(200, Hooks.newTenant(client, name).status);
		int tenantId = Hooks.tenantId(name);
		// group_concat joins every row into one string, so "1 A" means exactly one application
		// row: app 1, status A.
		assertEquals("1 A", Db.value("select group_concat(concat(app_id, ' ', app_status)) from tenant_app where tenant_id = ?", tenantId));
		// Only the Authenticated role, status A, may sit under the tenant's application 1.
		assertEquals("Authenticated A", Db.value("select group_concat(concat(r.role_name, ' ', r.status)) from tenant_role r"
				+ " join tenant_app a on a.tenant_app_id = r.tenant_app_id where r.tenant_id = ? and a.app_id = 1", tenantId));
	}

	@Test
	public void inactiveTenantsStatusReachesItsUsers() throws Exception {
		int tenantId = Fixtures.tenant("A");
		Fixtures.user(tenantId, Fixtures.unique("user"), "pw-1", "A");
		Fixtures.user(tenantId, Fixtures.unique("user"), "pw-1", "A");
		assertEquals(200, Hooks.updateTenant(client, tenantId, "I").status);
		// distinct folds equal statuses, so any user still active gives two values and fails.
		assertEquals("I", Db.value("select group_concat(distinct status) from tenant_user where tenant_id = ?", tenantId));
	}

	@Test
	public void newUserGetsTheAuthenticatedRoleWhichFollowsTheUsersStatus() throws Exception {
		int tenantId = Fixtures.tenant("A");
		Fixtures.role(tenantId, 1, "Authenticated");
		String login = Fixtures.unique("user");
		// the answer is left aside: the new user's mail is not the hooks' part
		client.post("/api/users/new?tenantId=" + tenantId, Fixtures.userView(tenantId, login));
		// The id is read from the database by login, since the create answer is left unchecked.
		int userId = ((Number) Db.value("select user_id from tenant_user where login_id = ?", login)).intValue();
		assertEquals("A", roleStatus(userId, "Authenticated"));

		// The user is read back and sent whole with only status changed, so every other field goes
		// back as stored.
		@SuppressWarnings("unchecked")
		Map<String, Object> read = Client.JSON.readValue(client.get("/api/users/" + login + "?tenantId=" + tenantId).body, Map.class);
		read.put("status", "I");
		assertEquals(200, client.put("/api/users/" + userId + "?tenantId=" + tenantId, read).status);
		assertEquals("I", roleStatus(userId, "Authenticated"));
	}

	@Test
	public void analyticsSubscriptionSeedsItsRolesAndAccessRows() throws Exception {
		int tenantId = Fixtures.tenant("A");
		// The saved subscription's tenantAppId scopes the queries below.
		JsonNode saved = client.post("/api/tenants/" + tenantId + "/applications", Fixtures.subscription(tenantId, 2)).json();
		int tenantAppId = saved.get("tenantAppId").getIntValue();
		assertEquals("CFO,Sales Manager,Sys Admin,VP Sales", Db.value("select group_concat(role_name order by role_name) from tenant_role"
				+ " where tenant_app_id = ?", tenantAppId));
		// Counts roles that break the rule of exactly five data_access_control rows plus at least
		// one role-level (entity_type R) object access row; zero means every seeded role keeps it.
		assertEquals(0L, ((Number) Db.value("select count(*) from tenant_role r where r.tenant_app_id = ? and ((select count(*) from"
				+ " data_access_control d where d.role_id = r.role_id) <> 5 or not exists (select 1 from tenant_obj_access_control a"
				+ " where a.entity_type = 'R' and a.entity_id = r.role_id))", tenantAppId)).longValue());
		// a role's list names the seeded dashboards it does not get: the CFO has no sales dashboards
		assertEquals("50,51,53,58", Db.value("select group_concat(a.resource_id order by a.resource_id) from tenant_obj_access_control a"
				+ " join tenant_role r on r.role_id = a.entity_id where a.entity_type = 'R' and r.tenant_app_id = ? and r.role_name = 'CFO'"
				+ " and a.resource_id between 50 and 59", tenantAppId));
	}
}
