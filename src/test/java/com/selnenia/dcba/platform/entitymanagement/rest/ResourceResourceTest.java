/*
 * Each test gets a new tenant with an administrator and that administrator's role, then calls
 * /api/resources and /api/acls and checks the replies against the resource and access-control
 * tables. Resources are sent as maps of name, fileName, type, scope, parentId and value. Charts
 * use type C under parent 33, dashboards D under 28, and KPIs K under 12. Reading a dashboard
 * expands the charts named in its value into chartConfigs and adds a link. The platform
 * administrator acts for another tenant through the tenantId query parameter, which tenant
 * administrators are refused.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;
import com.selnenia.dcba.platform.test.Fixtures;
import com.selnenia.dcba.platform.test.Tenants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;

/**
 * Dashboards, charts and KPIs of a tenant (/api/resources) and the caller's access tree (/api/acls),
 * called by the tenant administrator of a second tenant and by the platform administrator.
 */
public class ResourceResourceTest {

	private int tenantId;
	private int roleId;
	private Client tenantAdmin;

	/**
	 * Runs before each test, so every test works in a tenant of its own.
	 */
	@Before
	public void tenantWithAnAdministrator() throws Exception {
		Tenants tenant = new Tenants();
		tenantId = tenant.tenantId;
		roleId = tenant.sysAdminRoleId;
		tenantAdmin = tenant.admin();
	}

	private Client user(int role) throws Exception {
		String login = Fixtures.unique("user");
		Fixtures.user(tenantId, login, "pw-1", "A", role);
		return Client.login(login, "pw-1");
	}

	/**
	 * fileName is the name plus ".json"; a dashboard's charts array names its charts this way.
	 */
	private static Map<String, Object> resource(String name, String type, int parentId, String value) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("name", name);
		m.put("fileName", name + ".json");
		m.put("type", type);
		m.put("scope", "T");
		m.put("parentId", parentId);
		m.put("value", value);
		return m;
	}

	/**
	 * The body is the assert message, so a refusal shows the server's reason.
	 */
	private JsonNode create(Client c, String path, Map<String, Object> body) throws Exception {
		Client.Reply r = c.post(path, body);
		assertEquals(r.body, 200, r.status);
		return r.json();
	}

	/** A chart and a dashboard showing it; returns {chart, dashboard}. */
	private JsonNode[] chartAndDashboard() throws Exception {
		String chart = Fixtures.unique("chart");
		JsonNode c = create(tenantAdmin, "/api/resources",
				resource(chart, "C", 33, "{\"chart\":{\"id\":\"c1\",\"chartTitle\":\"Revenue\",\"chartType\":\"bar\",\"series\":[1]}}"));
		JsonNode d = create(tenantAdmin, "/api/resources",
				resource(Fixtures.unique("dash"), "D", 28, "{\"layout\":\"grid\",\"charts\":[\"" + chart + ".json\"]}"));
		return new JsonNode[] { c, d };
	}

	private static Set<Integer> ids(JsonNode list) {
		Set<Integer> ids = new HashSet<Integer>();
		for (JsonNode n : list) {
			ids.add(n.path("id").getIntValue());
		}
		return ids;
	}

	/**
	 * Returns the direct child whose node id matches, or null. Nested calls walk the tree one
	 * level at a time.
	 */
	private static JsonNode child(JsonNode tree, int id) {
		for (JsonNode c : tree.path("childNodes")) {
			if (c.path("node").path("id").getIntValue() == id) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void createsResourcesOfTheCallersTenant() throws Exception {
		String name = Fixtures.unique("kpi");
		JsonNode kpi = create(tenantAdmin, "/api/resources", resource(name, "K", 12, "{\"target\":100}"));
		// The body carries no tenantId, so the tenant comes from the caller's login.
		assertEquals(tenantId, kpi.path("tenantId").getIntValue());
		Map<String, Object> row = Db.query("select * from resource where resource_id = ?", kpi.path("id").getIntValue()).get(0);
		assertEquals(name, row.get("resource_name"));
		assertEquals("K", row.get("type"));
		assertEquals("T", row.get("scope"));
		assertEquals("{\"target\":100}", row.get("resource_value"));
		assertEquals(tenantId, ((Number) row.get("tenant_id")).intValue());

		// the platform administrator creates for the tenant named in the query
		JsonNode d = create(Client.login("admin", "admin123"), "/api/resources?tenantId=" + tenantId,
				resource(Fixtures.unique("dash"), "D", 28, "{}"));
		assertEquals(tenantId, d.path("tenantId").getIntValue());
	}

	@Test
	public void readsADashboardWithTheConfigsOfItsCharts() throws Exception {
		JsonNode[] cd = chartAndDashboard();
		int dashId = cd[1].path("id").getIntValue();
		Client.Reply r = tenantAdmin.get("/api/resources/" + dashId);
		assertEquals(r.body, 200, r.status);
		// value arrives as a JSON string, so it is parsed a second time.
		JsonNode value = Client.JSON.readTree(r.json().path("value").getTextValue());
		assertEquals("grid", value.path("layout").getTextValue());
		// The link carries the dashboard's own id.
		assertEquals("/Home?dbid=" + dashId, value.path("link").getTextValue());
		assertEquals(1, value.path("chartConfigs").size());
		JsonNode config = value.path("chartConfigs").get(0);
		assertEquals(cd[0].path("fileName").getTextValue(), config.path("fileName").getTextValue());
		assertEquals("Revenue", config.path("chartTitle").getTextValue());
		assertEquals("bar", config.path("chartType").getTextValue());
		// The config takes some of the chart's keys, but not series.
		assertTrue(config.path("series").isMissingNode());

		// other resources come back as stored
		r = tenantAdmin.get("/api/resources/" + cd[0].path("id").getIntValue());
		assertEquals(cd[0].path("value").getTextValue(), r.json().path("value").getTextValue());

		// a row stored without a parent reads as parent 0
		Db.update("update resource set parent_id = null where resource_id = ?", cd[0].path("id").getIntValue());
		r = tenantAdmin.get("/api/resources/" + cd[0].path("id").getIntValue());
		assertEquals(r.body, 200, r.status);
		assertEquals(0, r.json().path("parentId").getIntValue());
	}

	@Test
	public void listsGlobalAndOwnResourcesAsATree() throws Exception {
		JsonNode[] cd = chartAndDashboard();
		int otherTenant = Fixtures.tenant("A");
		JsonNode foreign = create(Client.login("admin", "admin123"), "/api/resources?tenantId=" + otherTenant,
				resource(Fixtures.unique("dash"), "D", 28, "{}"));

		Client.Reply r = tenantAdmin.get("/api/resources");
		assertEquals(r.body, 200, r.status);
		JsonNode root = r.json();
		// The tree root is node 1. The dashboard is found at 1, 9, 10, 28 with its charts
		// expanded, while another tenant's dashboard is absent under that node.
		assertEquals(1, root.path("node").path("id").getIntValue());
		JsonNode companyDashboards = child(child(child(root, 9), 10), 28);
		JsonNode dash = child(companyDashboards, cd[1].path("id").getIntValue());
		assertTrue(dash.path("node").path("value").getTextValue().contains("chartConfigs"));
		assertNull(child(companyDashboards, foreign.path("id").getIntValue()));
		// The chart node 33 is reached under 9 and then 12.
		assertTrue(child(child(child(root, 9), 12), 33) != null);
	}

	@Test
	public void searchesByTypeAndScope() throws Exception {
		JsonNode kpi = create(tenantAdmin, "/api/resources", resource(Fixtures.unique("kpi"), "K", 12, "{}"));
		JsonNode[] cd = chartAndDashboard();

		Client.Reply r = tenantAdmin.get("/api/resources/search?type=kpis&scope=company&outputFormat=flat");
		assertEquals(r.body, 200, r.status);
		// Only the one KPI: chartAndDashboard's resources are not KPIs.
		assertEquals(1, r.json().size());
		assertEquals(kpi.path("id").getIntValue(), r.json().get(0).path("id").getIntValue());

		Set<Integer> company = ids(tenantAdmin.get("/api/resources/search?scope=company&outputFormat=flat").json());
		// Company scope returns this test's three resources: the KPI, the chart and the dashboard.
		assertEquals(3, company.size());
		assertTrue(company.contains(cd[1].path("id").getIntValue()));
		Set<Integer> globalKpis = ids(tenantAdmin.get("/api/resources/search?type=kpis&scope=global&outputFormat=flat").json());
		// Id 200 is expected among the global KPIs, and the tenant's own KPI is not.
		assertTrue(globalKpis.contains(200));
		assertFalse(globalKpis.contains(kpi.path("id").getIntValue()));
		// without a scope: global and own KPIs, none of another tenant
		JsonNode foreign = create(Client.login("admin", "admin123"), "/api/resources?tenantId=" + Fixtures.tenant("A"),
				resource(Fixtures.unique("kpi"), "K", 12, "{}"));
		Set<Integer> kpis = ids(tenantAdmin.get("/api/resources/search?type=kpis&outputFormat=flat").json());
		assertTrue(kpis.contains(200) && kpis.contains(kpi.path("id").getIntValue()));
		assertFalse(kpis.contains(foreign.path("id").getIntValue()));

		// An unrecognised type is a 500, not an empty list.
		assertEquals(500, tenantAdmin.get("/api/resources/search?type=unknown").status);
	}

	@Test
	public void updatesAResourceKeepingItsCreation() throws Exception {
		JsonNode kpi = create(tenantAdmin, "/api/resources", resource(Fixtures.unique("kpi"), "K", 12, "{\"target\":1}"));
		int id = kpi.path("id").getIntValue();
		String name = Fixtures.unique("kpi");
		Client.Reply r = tenantAdmin.put("/api/resources/" + id, resource(name, "K", 12, "{\"target\":2}"));
		assertEquals(r.body, 200, r.status);
		Map<String, Object> row = Db.query("select * from resource where resource_id = ?", id).get(0);
		assertEquals(name, row.get("resource_name"));
		assertEquals("{\"target\":2}", row.get("resource_value"));
		assertTrue(row.get("created_ts") != null);
		// One administrator both created and updated the resource, so created_by and modified_by
		// match, and created_ts survives the update.
		assertEquals(row.get("created_by"), row.get("modified_by"));
	}

	@Test
	public void copiesCarryTheContentUnderTheCompanyNodes() throws Exception {
		JsonNode[] cd = chartAndDashboard();
		JsonNode kpi = create(tenantAdmin, "/api/resources", resource(Fixtures.unique("kpi"), "K", 12, "{\"target\":3}"));
		Map<String, Object> to = new HashMap<String, Object>();
		to.put("name", "Copy of dashboard");
		to.put("scope", "T");

		// The copy body has only name and scope; every other field comes from the source.
		JsonNode copy = create(tenantAdmin, "/api/resources/" + cd[1].path("id").getIntValue() + "/copy", to);
		int copyId = copy.path("id").getIntValue();
		assertTrue(copyId != cd[1].path("id").getIntValue());
		Map<String, Object> row = Db.query("select * from resource where resource_id = ?", copyId).get(0);
		assertEquals("Copy of dashboard", row.get("resource_name"));
		assertEquals(cd[1].path("value").getTextValue(), row.get("resource_value"));
		assertEquals(cd[1].path("fileName").getTextValue(), row.get("resource_file_name"));
		assertEquals("D", row.get("type"));
		// The dashboard copy keeps the source's value, file name, type and parent 28, and belongs
		// to the caller's tenant. Its returned link is rewritten to the copy's own id.
		assertEquals(28, ((Number) row.get("parent_id")).intValue());
		assertEquals(tenantId, ((Number) row.get("tenant_id")).intValue());
		assertTrue(copy.path("value").getTextValue().contains("\"link\":\"/Home?dbid=" + copyId + "\""));

		// A chart copy lands under 33, but a KPI copy gets parent 0 rather than its source's 12,
		// with its value unchanged.
		assertEquals(33, create(tenantAdmin, "/api/resources/" + cd[0].path("id").getIntValue() + "/copy", to).path("parentId").getIntValue());
		JsonNode kpiCopy = create(tenantAdmin, "/api/resources/" + kpi.path("id").getIntValue() + "/copy", to);
		assertEquals(0, kpiCopy.path("parentId").getIntValue());
		assertEquals("{\"target\":3}", kpiCopy.path("value").getTextValue());
	}

	@Test
	public void deletesAResourceWithItsAccessRows() throws Exception {
		String name = Fixtures.unique("kpi");
		int id = create(tenantAdmin, "/api/resources", resource(name, "K", 12, "{}")).path("id").getIntValue();
		// An access row for the role, matched by resource name; deleting the resource must remove
		// it too.
		Fixtures.access(roleId, "V", name);

		Client.Reply r = tenantAdmin.delete("/api/resources/" + id);
		assertEquals(r.body, 200, r.status);
		assertTrue(r.json().path("success").getBooleanValue());
		assertEquals(0L, ((Number) Db.value("select count(*) from resource where resource_id = ?", id)).longValue());
		assertEquals(0L, ((Number) Db.value("select count(*) from tenant_obj_access_control where resource_id = ?", id)).longValue());
	}

	@Test
	public void accessTreeListsWhatTheRoleMaySee() throws Exception {
		JsonNode[] cd = chartAndDashboard();
		String hidden = Fixtures.unique("dash");
		int hiddenId = create(tenantAdmin, "/api/resources", resource(hidden, "D", 28, "{}")).path("id").getIntValue();
		// Gives the role E access on each node from the root down to this dashboard, and N access
		// on the second dashboard.
		Fixtures.access(roleId, "E", "DCBA Root", "Analytics", "Dashboards", "Company Dashboards", cd[1].path("name").getTextValue());
		Fixtures.access(roleId, "N", hidden);

		Client.Reply r = tenantAdmin.get("/api/acls?outputFormat=flat");
		assertEquals(r.body, 200, r.status);
		Set<Integer> visible = ids(r.json());
		// 4, 5, 6 and 16: Profile, Users, Roles and Manage Dashboards, which a tenant administrator edits
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 4, 5, 6, 9, 10, 16, 28, cd[1].path("id").getIntValue())), visible);
		assertFalse(visible.contains(hiddenId));
		for (JsonNode n : r.json()) {
			// Every flat entry reports the caller's role and access type E.
			assertEquals(roleId, n.path("aclView").path("entityId").getIntValue());
			assertEquals("E", n.path("aclView").path("accessControlType").getTextValue());
		}

		JsonNode root = tenantAdmin.get("/api/acls").json();
		assertEquals(1, root.path("node").path("id").getIntValue());
		JsonNode dash = child(child(child(child(root, 9), 10), 28), cd[1].path("id").getIntValue());
		assertTrue(dash.path("node").path("value").getTextValue().contains("chartConfigs"));
		// For this role, node 10 has a single child, 28.
		assertEquals(1, child(child(root, 9), 10).path("childNodes").size());

		// type=dashboards narrows the flat list to dashboards; only the granted one remains here.
		JsonNode dashboards = tenantAdmin.get("/api/acls?type=dashboards&outputFormat=flat").json();
		assertEquals(1, dashboards.size());
		assertEquals(cd[1].path("id").getIntValue(), dashboards.get(0).path("id").getIntValue());
	}

	@Test
	public void callersWithoutEditOrViewAccessAreRefused() throws Exception {
		JsonNode[] cd = chartAndDashboard();
		String path = "/api/resources/" + cd[0].path("id").getIntValue();
		int viewerRole = Fixtures.role(tenantId, 2, "Viewer");
		// V on Manage Dashboards lets this role read and search but not create, update, copy or
		// delete. The Guest role has no access rows, so it gets 403 on reads and an empty acl
		// list.
		Fixtures.access(viewerRole, "V", "Manage Dashboards");
		Client viewer = user(viewerRole);
		Client none = user(Fixtures.role(tenantId, 2, "Guest"));

		assertEquals(200, viewer.get(path).status);
		assertEquals(200, viewer.get("/api/resources/search?scope=company").status);
		assertEquals(403, viewer.post("/api/resources", resource("x", "C", 33, "{}")).status);
		assertEquals(403, viewer.put(path, resource("x", "C", 33, "{}")).status);
		assertEquals(403, viewer.post(path + "/copy", resource("x", "C", 33, "{}")).status);
		assertEquals(403, viewer.delete(path).status);
		assertEquals(403, none.get(path).status);
		assertEquals(403, none.get("/api/resources/search?scope=company").status);
		assertEquals("[]", none.get("/api/acls").body);

		// a tenant's administrator may not act for another tenant, the platform administrator may
		int other = Fixtures.tenant("A");
		// A tenantId in the query is refused for a tenant administrator, on reads and creates
		// alike.
		assertEquals(403, tenantAdmin.get("/api/resources?tenantId=" + other).status);
		assertEquals(403, tenantAdmin.post("/api/resources?tenantId=" + other, resource("x", "C", 33, "{}")).status);
		int foreign = create(Client.login("admin", "admin123"), "/api/resources?tenantId=" + other,
				resource(Fixtures.unique("dash"), "D", 28, "{}")).path("id").getIntValue();
		assertEquals(403, tenantAdmin.get("/api/resources/" + foreign).status);
		assertEquals(403, tenantAdmin.post("/api/resources/" + foreign + "/copy", resource("x", "D", 28, "{}")).status);
		assertEquals(403, tenantAdmin.delete("/api/resources/" + foreign).status);
		// The refused delete left the other tenant's row in place.
		assertEquals(1L, ((Number) Db.value("select count(*) from resource where resource_id = ?", foreign)).longValue());
		assertEquals(200, Client.login("admin", "admin123").get("/api/resources?tenantId=" + tenantId).status);
		// The refused update left the chart's stored name unchanged.
		assertEquals(cd[0].path("name").getTextValue(), Db.value("select resource_name from resource where resource_id = ?", cd[0].path("id").getIntValue()));
	}

	@Test
	public void globalResourcesAreNotDeleted() throws Exception {
		// Scope G makes the resource global. No caller may delete it, not even the platform
		// administrator, so the finally block removes it with SQL.
		Map<String, Object> body = resource(Fixtures.unique("global"), "C", 33, "{}");
		body.put("scope", "G");
		int id = create(Client.login("admin", "admin123"), "/api/resources", body).path("id").getIntValue();
		try {
			assertEquals(403, Client.login("admin", "admin123").delete("/api/resources/" + id).status);
			assertEquals(403, tenantAdmin.delete("/api/resources/" + id).status);
			assertEquals(1L, ((Number) Db.value("select count(*) from resource where resource_id = ?", id)).longValue());
		} finally {
			Db.update("delete from resource where resource_id = ?", id);
		}
	}
}
