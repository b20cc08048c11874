/*
 * Exercises the tenant REST endpoints, logged in before each test as the master administrator. The
 * create() helper posts a Fixtures.tenantView body and returns the new tenantId. Most tests then
 * read the result back both through the API and directly from the database via Db. One test
 * instead uses an administrator from a separate Tenants fixture to check which master calls are
 * refused. Others cover subscription parameters, the per-tenant applications list and the widget
 * URLs.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;
import com.selnenia.dcba.platform.test.Fixtures;
import com.selnenia.dcba.platform.test.Tenants;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;

/**
 * Tenants, their subscriptions, the applications list and the widget URLs.
 */
public class TenantResourceTest {

	/**
	 * Master administrator session, recreated before each test.
	 */
	private Client admin;

	@Before
	public void login() throws Exception {
		admin = Client.login("admin", "admin123");
	}

	/**
	 * Returns the tenantId from the reply after failing the test, with the body as message, on any
	 * non-200 status.
	 */
	private int create(String name) throws Exception {
		Client.Reply r = admin.post("/api/tenants/new", Fixtures.tenantView(name));
		assertEquals(r.body, 200, r.status);
		return r.json().path("tenantId").getIntValue();
	}

	@Test
	public void createAndReadATenant() throws Exception {
		String name = Fixtures.unique("Acme ");
		int id = create(name);
		assertEquals(name, Db.value("select tenant_name from tenant where tenant_id = ?", id));
		JsonNode read = admin.get("/api/tenants/" + id).json();
		assertEquals(name, read.path("tenantName").getTextValue());
		// The email address is the one Fixtures.tenantView fills in; the widget URL test expects
		// the same value.
		assertEquals("ann@acme.test", read.path("emailAddress").getTextValue());
	}

	@Test
	public void listPagesAndSorts() throws Exception {
		create(Fixtures.unique("Page "));
		create(Fixtures.unique("Page "));
		// The count of tenants whose status is not 'D' is taken after the two creates, so it
		// includes them and must equal the reply's totalResults.
		long total = ((Number) Db.value("select count(*) from tenant where status <> 'D'")).longValue();
		// With offset=1 the highest tenantId is skipped; the remaining pair must still come in
		// strictly descending id order.
		JsonNode page = admin.get("/api/tenants?offset=1&limit=2&sortBy=tenantId&sortOrder=desc").json();
		assertEquals(1, page.path("offset").getIntValue());
		assertEquals(total, page.path("totalResults").getLongValue());
		assertEquals(2, page.path("list").size());
		assertTrue(page.path("list").get(0).path("tenantId").getIntValue() > page.path("list").get(1).path("tenantId").getIntValue());
	}

	@Test
	public void searchFindsByName() throws Exception {
		String name = Fixtures.unique("Search ");
		int id = create(name);
		create(Fixtures.unique("Other "));
		// The other tenant created just before must not match, so totalResults is exactly 1.
		JsonNode found = admin.get("/api/tenants/search?tenantName=" + name.replace(" ", "%20")).json();
		assertEquals(1, found.path("totalResults").getIntValue());
		assertEquals(id, found.path("list").get(0).path("tenantId").getIntValue());
	}

	@Test
	public void updateChangesTheTenant() throws Exception {
		int id = create(Fixtures.unique("Before "));
		// The update body is a fresh view under a new name, plus the id being changed and a
		// different city, which is then read back from the table.
		Map<String, Object> t = Fixtures.tenantView(Fixtures.unique("After "));
		t.put("tenantId", id);
		t.put("cityName", "Dallas");
		assertEquals(200, admin.put("/api/tenants/" + id, t).status);
		assertEquals("Dallas", Db.value("select city_name from tenant where tenant_id = ?", id));
	}

	@Test
	public void deleteMarksTheTenantDeleted() throws Exception {
		String name = Fixtures.unique("Gone ");
		int id = create(name);
		assertTrue(admin.delete("/api/tenants/" + id).json().path("success").getBooleanValue());
		assertEquals("D", Db.value("select status from tenant where tenant_id = ?", id));
		// Once a tenant's status is 'D', search no longer returns it.
		assertEquals(0, admin.get("/api/tenants/search?tenantName=" + name.replace(" ", "%20")).json().path("totalResults").getIntValue());
	}

	@Test
	public void aTenantAdministratorIsRefusedTheMasterOnlyCalls() throws Exception {
		// Five of these calls must be refused with 403. Deleting the master tenant is the
		// exception: it answers 200 with success false, and the status check confirms tenant 1
		// stays 'A'.
		Client other = new Tenants().admin();
		assertEquals(403, other.post("/api/tenants/new", Fixtures.tenantView(Fixtures.unique("No "))).status);
		assertEquals(403, other.get("/api/tenants").status);
		assertEquals(403, other.get("/api/tenants/search?tenantName=x").status);
		assertEquals(403, other.get("/api/applications?tenantId=1").status);
		Client.Reply refused = other.delete("/api/tenants/1");
		assertEquals(200, refused.status);
		assertEquals("{\"success\":false}", refused.body);
		assertEquals(403, other.get("/api/tenants/1").status);
		assertEquals("A", Db.value("select status from tenant where tenant_id = 1"));
	}

	@Test
	public void subscriptionPasswordsAreStoredEncryptedAndReadBackMasked() throws Exception {
		int id = create(Fixtures.unique("Sub "));
		// params is the list inside view itself, so changes made to it further down alter the body
		// of the later PUT.
		Map<String, Object> view = Fixtures.subscription(id, 5, "QBUserName", "qb-user", "QBPassword", "s3cret");
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> params = (List<Map<String, Object>>) view.get("tenantAppParametersView");
		Client.Reply saved = admin.post("/api/tenants/" + id + "/applications", view);
		assertEquals(saved.body, 200, saved.status);
		int tenantAppId = saved.json().path("tenantAppId").getIntValue();

		String stored = (String) Db.value("select parameter_value from tenant_app_param where tenant_app_id = ? and parameter_name = 'QBPassword'", tenantAppId);
		// The stored password must begin with "{" and must not contain the plain text.
		assertTrue(stored, stored.startsWith("{") && !stored.contains("s3cret"));

		JsonNode app = admin.get("/api/tenants/" + id + "/applications").json().path("list").get(0);
		assertEquals("QuickBooks Desktop", app.path("appName").getTextValue());
		// The checks assume the parameters come back in the order they were given: the user name
		// as sent, and the password as a fixed mask.
		assertEquals("qb-user", app.path("tenantAppParametersView").get(0).path("paramValue").getTextValue());
		assertEquals("**********", app.path("tenantAppParametersView").get(1).path("paramValue").getTextValue());

		// Both tenantAppParamId values are set so the PUT updates the existing rows; the password
		// entry keeps its original plain value, and only the user name changes.
		params.get(0).put("paramValue", "qb-user-2");
		params.get(0).put("tenantAppParamId", app.path("tenantAppParametersView").get(0).path("tenantAppParamId").getIntValue());
		params.get(1).put("tenantAppParamId", app.path("tenantAppParametersView").get(1).path("tenantAppParamId").getIntValue());
		view.put("tenantAppId", tenantAppId);
		assertEquals(200, admin.put("/api/tenants/" + id + "/applications/" + tenantAppId, view).status);
		assertEquals("qb-user-2", Db.value("select parameter_value from tenant_app_param where tenant_app_id = ? and parameter_name = 'QBUserName'", tenantAppId));
	}

	@Test
	public void theApplicationsListDependsOnTheTenant() throws Exception {
		JsonNode forTenants = admin.get("/api/applications?tenantId=5").json();
		// For tenant 5 the reply is an array of five applications, whose first entry is Analytics;
		// for the master tenant it holds Platform alone.
		assertEquals(5, forTenants.size());
		assertEquals("Analytics", forTenants.get(0).path("appName").getTextValue());
		JsonNode sfUserName = forTenants.get(1).path("appParametersView").get(0);
		assertEquals("SFUserName", sfUserName.path("paramName").getTextValue());
		// The second application's first parameter must carry the real app_param id of SFUserName
		// under application 3.
		assertEquals(Db.value("select app_param_id from app_param where app_id = 3 and parameter_name = 'SFUserName'"),
				sfUserName.path("appParamId").getIntValue());
		JsonNode forMaster = admin.get("/api/applications?tenantId=1").json();
		assertEquals(1, forMaster.size());
		assertEquals("Platform", forMaster.get(0).path("appName").getTextValue());
	}

	@Test
	public void widgetUrlsCarryTheTenant() throws Exception {
		String name = Fixtures.unique("Widget");
		int id = create(name);
		JsonNode all = admin.get("/api/tenants/" + id + "/widgetUrl").json();
		// The URL embeds the tenant id, the name and the email address as they are, in that order.
		assertEquals("https://widgets.example.com/widget.html#widgetmanager;app=salesforce;tenantId=" + id + ";accountName=" + name
				+ ";emailAddress=ann@acme.test", all.path("SFDC_WIDGET_MANAGER_URL").getTextValue());
		assertTrue(all.path("QB_ONLINE_WIDGET_MANAGER_URL").getTextValue().contains("app=qbonline;tenantId=" + id + ";"));
		assertTrue(admin.get("/api/tenants/" + id + "/widgetUrl/5").json().path("URL").getTextValue().contains("app=qbdesktop;tenantId=" + id + ";"));
		// Application 2 yields an empty object rather than a URL.
		assertEquals(0, admin.get("/api/tenants/" + id + "/widgetUrl/2").json().size());
	}
}
