/*
 * Exercises the role REST endpoints as the administrator of a tenant other than the master. Before
 * each test, tenant() sets up a fresh Tenants fixture and looks up that tenant's subscription row
 * for application 2. The helpers role() and acl() build the request body, and create() posts it
 * and fails the test on any status other than 200. Each test then checks the reply JSON, and also
 * queries the database through Db to confirm the access-control and data-access rows that the
 * server wrote.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;
import com.selnenia.dcba.platform.test.Fixtures;
import com.selnenia.dcba.platform.test.Tenants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;

/**
 * Roles with their access lists and data-access groups, within the caller's tenant.
 */
public class RolesResourceTest {

	/**
	 * Fixture for the calling tenant; its tenantId and admin() are the only parts these tests use.
	 */
	private Tenants other;

	/**
	 * The role bodies carry this tenant_app id, so every role a test creates belongs to this
	 * test's tenant and its application 2.
	 */
	private int tenantAppId;

	@Before
	public void tenant() throws Exception {
		other = new Tenants();
		tenantAppId = ((Number) Db.value("select tenant_app_id from tenant_app where tenant_id = ? and app_id = 2", other.tenantId)).intValue();
	}

	/**
	 * The body holds two access entries, resource 4 with 'V' and resource 16 with 'E', and a
	 * dacUpdate whose "add" list holds one group, Industry, with the single value Retail keyed
	 * "0"; the tests query for these exact ids and values.
	 */
	private Map<String, Object> role(String name) {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("roleName", name);
		r.put("description", "Reads the dashboards");
		r.put("tenantAppId", tenantAppId);
		r.put("startPage", 1);
		List<Map<String, Object>> acl = new ArrayList<Map<String, Object>>();
		acl.add(acl(4, "V"));
		acl.add(acl(16, "E"));
		r.put("acl", acl);
		Map<String, Object> group = new HashMap<String, Object>();
		group.put("dacName", "Industry");
		group.put("dacValues", Collections.singletonList(Collections.singletonMap("0", "Retail")));
		r.put("dacUpdate", Collections.singletonMap("add", Collections.singletonList(group)));
		return r;
	}

	private static Map<String, Object> acl(int resourceId, String type) {
		Map<String, Object> a = new HashMap<String, Object>();
		a.put("resourceId", resourceId);
		a.put("accessControlType", type);
		return a;
	}

	/**
	 * Passing r.body as the assertion message puts the server's reply in the failure report when
	 * the status is not 200.
	 */
	private JsonNode create(Client c, String name) throws Exception {
		Client.Reply r = c.post("/api/roles/new", role(name));
		assertEquals(r.body, 200, r.status);
		return r.json();
	}

	@Test
	public void aRoleIsCreatedWithItsAccessListAndDataAccessGroups() throws Exception {
		JsonNode created = create(other.admin(), Fixtures.unique("Analyst "));
		int roleId = created.path("roleId").getIntValue();
		assertEquals(other.tenantId, created.path("tenantId").getIntValue());
		// Access rows for roles are kept with entity_type 'R' and keyed by the role id, one row
		// per resource.
		assertEquals("V", Db.value("select access_control_type from tenant_obj_access_control where entity_type = 'R' and entity_id = ? and resource_id = 4", roleId));
		assertEquals("E", Db.value("select access_control_type from tenant_obj_access_control where entity_type = 'R' and entity_id = ? and resource_id = 16", roleId));
		assertEquals("Retail", Db.value("select dac_value from data_access_control where role_id = ? and dac_name = 'Industry'", roleId));
		assertEquals("Industry", created.path("dac").get(0).path("dacName").getTextValue());
	}

	@Test
	public void theListIsPagedAndHoldsOnlyTheTenantsRoles() throws Exception {
		Client admin = other.admin();
		create(admin, "B " + Fixtures.unique(""));
		create(admin, "C " + Fixtures.unique(""));
		// Sorted descending by roleName with limit 2, a name starting "Sys Admin" ranks above "C
		// ..." because 'S' sorts after 'C', and "B ..." falls off the page; this depends on the
		// fixture tenant already holding that role.
		JsonNode page = admin.get("/api/roles?limit=2&sortBy=roleName&sortOrder=desc").json();
		assertEquals(2, page.path("list").size());
		assertTrue(page.path("list").get(0).path("roleName").getTextValue().startsWith("Sys Admin"));
		assertTrue(page.path("list").get(1).path("roleName").getTextValue().startsWith("C "));
		for (JsonNode r : page.path("list")) {
			assertEquals(other.tenantId, r.path("tenantId").getIntValue());
			assertTrue(r.path("acl").size() > 0);
		}
		// The master login sees only tenant 1's roles, even though this test's tenant now holds
		// more.
		for (JsonNode r : Client.login("admin", "admin123").get("/api/roles?limit=100").json().path("list")) {
			assertEquals(1, r.path("tenantId").getIntValue());
		}
	}

	@Test
	public void searchFindsByName() throws Exception {
		String name = Fixtures.unique("Seeker ");
		create(other.admin(), name);
		// The unique name contains a space, which is sent as %20 in the query string.
		JsonNode found = other.admin().get("/api/roles/search?roleName=" + name.replace(" ", "%20")).json();
		assertEquals(1, found.path("list").size());
		assertEquals(name, found.path("list").get(0).path("roleName").getTextValue());
		// The master caller's search does not reach another tenant's role: the reply is a 500
		// whose body names the failure.
		Client.Reply fromMaster = Client.login("admin", "admin123").get("/api/roles/search?roleName=" + name.replace(" ", "%20"));
		assertEquals(500, fromMaster.status);
		assertTrue(fromMaster.body.contains("No tenant roles found"));
	}

	@Test
	public void updateChangesTheRolesAndTheirAccess() throws Exception {
		Client admin = other.admin();
		String name = Fixtures.unique("Editor ");
		JsonNode created = create(admin, name);
		int roleId = created.path("roleId").getIntValue();
		// The update reuses the create body, sets roleId, status and a new description, and drops
		// dacUpdate so that it makes no data-access change.
		Map<String, Object> update = role(name);
		update.put("roleId", roleId);
		update.put("status", "A");
		update.put("description", "Edits the dashboards");
		update.remove("dacUpdate");
		Map<String, Object> profile = acl(4, "E");
		// Giving the objAclId of the first access entry in the create reply lets the server change
		// that existing row to 'E', which the query below reads back for resource 4.
		profile.put("objAclId", created.path("acl").get(0).path("objAclId").getIntValue());
		update.put("acl", Collections.singletonList(profile));
		// The PUT body is a one-element list, and the reply is a list too, read at index 0.
		Client.Reply r = admin.put("/api/roles/" + roleId, Collections.singletonList(update));
		assertEquals(r.body, "Edits the dashboards", r.json().get(0).path("description").getTextValue());
		assertEquals("E", Db.value("select access_control_type from tenant_obj_access_control where entity_type = 'R' and entity_id = ? and resource_id = 4", roleId));
	}

	@Test
	public void deleteRemovesTheRoleAndItsDataAccessGroups() throws Exception {
		Client admin = other.admin();
		int roleId = create(admin, Fixtures.unique("Gone ")).path("roleId").getIntValue();
		assertTrue(admin.delete("/api/roles/" + roleId).json().path("success").getBooleanValue());
		// Both counts must be zero, showing that delete removes the role row and its data-access
		// rows together.
		assertEquals(0L, ((Number) Db.value("select count(*) from tenant_role where role_id = ?", roleId)).longValue());
		assertEquals(0L, ((Number) Db.value("select count(*) from data_access_control where role_id = ?", roleId)).longValue());
	}
}
