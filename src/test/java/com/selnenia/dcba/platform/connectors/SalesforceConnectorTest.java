/*
 * Calls the tenant's SFDC endpoints over HTTP as the platform administrator and checks the replies
 * and the database rows. It covers listing and reading SFDC users, resetting a user's SFDC
 * password, verifying credentials, importing users on subscription and checking a new user's SFDC
 * name. One tenant is subscribed once for the whole class, with UserImportStatus "disabled". The
 * import test subscribes a further tenant with "enabled". Server failures come back as status 500
 * with the exception text in the body, which the tests search.
 */
package com.selnenia.dcba.platform.connectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;
import com.selnenia.dcba.platform.test.Fixtures;
import com.selnenia.dcba.platform.test.SalesforceStandInListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Salesforce jobs of a tenant subscribed to SFDC EE, against the stand-in of stubs/salesforce.
 */
public class SalesforceConnectorTest {

	private static Client admin;
	private static int tenantId;

	/**
	 * Runs once before all tests, so the admin client and tenantId are shared by every test in the
	 * class.
	 */
	@BeforeClass
	public static void subscribeATenant() throws Exception {
		admin = Client.login("admin", "admin123");
		tenantId = subscribedTenant("disabled");
		Fixtures.role(tenantId, 1, "Authenticated");
	}

	/** A new tenant subscribed to SFDC EE with the stand-in's integration login, through the API. */
	static int subscribedTenant(String userImport) throws Exception {
		int id = Fixtures.tenant("A");
		// The reply body is the assert message, so a refused subscription shows the server's
		// reason.
		Client.Reply r = admin.post("/api/tenants/" + id + "/applications", Fixtures.subscription(id, 4, "SFUserName",
				SalesforceStandInListener.USER, "SFPassword", SalesforceStandInListener.PASSWORD, "UserImportStatus", userImport));
		assertEquals(r.body, 200, r.status);
		return id;
	}

	@Test
	public void listsTheSalesforceUsersOfASubscribedTenantOnly() throws Exception {
		Client.Reply r = admin.get("/api/tenants/" + tenantId + "/sfUsers");
		List<String> names = new ArrayList<String>();
		for (JsonNode user : r.json()) {
			names.add(user.get("map").get("Username").getTextValue());
		}
		assertTrue(names.toString(), names.contains("alice@standin.example.com") && names.contains("carol@standin.example.com"));

		// A freshly created tenant has no SFDC subscription, so the same call fails with 500 and a
		// not-subscribed message.
		r = admin.get("/api/tenants/" + Fixtures.tenant("A") + "/sfUsers");
		assertEquals(500, r.status);
		assertTrue(r.body, r.body.contains("not subscribed to SFDC"));
	}

	@Test
	public void getsASalesforceUserByName() throws Exception {
		JsonNode alice = admin.get("/api/tenants/" + tenantId + "/sfUsers/alice@standin.example.com").json().get("map");
		assertEquals("Alice Adams", alice.get("Name").getTextValue());

		// An unknown name surfaces as a NotFoundException in a 500 reply, not as a 404.
		Client.Reply r = admin.get("/api/tenants/" + tenantId + "/sfUsers/nobody@standin.example.com");
		assertEquals(500, r.status);
		assertTrue(r.body, r.body.contains("NotFoundException"));
	}

	@Test
	public void resetsTheSalesforcePasswordOfAUser() throws Exception {
		Client.Reply r = admin.put("/api/users/" + userNamed("bob@standin.example.com") + "/operation/resetsfdcpassword", null);
		assertEquals(r.body, "{\"success\":true}", r.body);

		r = admin.put("/api/users/" + userNamed("nobody@standin.example.com") + "/operation/resetsfdcpassword", null);
		assertEquals(500, r.status);
		assertTrue(r.body, r.body.contains("Could not find the user"));
	}

	/**
	 * Links a new user of the shared tenant to an SFDC name by inserting the SFUserName parameter
	 * row directly, so no check at SFDC happens. The unknown name can therefore be stored and
	 * reach the reset.
	 */
	private int userNamed(String sfUserName) throws Exception {
		int userId = Fixtures.user(tenantId, Fixtures.unique("sfuser"), "pw-1", "A");
		Db.update("insert into tenant_user_param (user_id, parameter_name, parameter_value, created_by, created_ts, version_number)"
				+ " values (?, 'SFUserName', ?, 1, now(), 1)", userId, sfUserName);
		return userId;
	}

	@Test
	public void verifiesSalesforceCredentials() throws Exception {
		// The right password gives success; a wrong one gives a 500 carrying SFDC's INVALID_LOGIN
		// code.
		assertEquals("{\"success\":true}", verify(SalesforceStandInListener.PASSWORD).body);

		Client.Reply r = verify("wrong");
		assertEquals(500, r.status);
		assertTrue(r.body, r.body.contains("INVALID_LOGIN"));
	}

	private Client.Reply verify(String password) throws Exception {
		Map<String, String> body = new HashMap<String, String>();
		body.put("loginType", "SFDC");
		body.put("userName", SalesforceStandInListener.USER);
		body.put("password", password);
		return admin.post("/api/users/operation/verify?tenantId=" + tenantId, body);
	}

	@Test
	public void subscribingImportsTheActiveSalesforceUsers() throws Exception {
		// alice is a platform user already, under a stale name; bob is not
		Db.update("delete from tenant_user where login_id in ('alice@standin.example.com', 'bob@standin.example.com')");
		// This login already exists as a platform user before the subscription. The first-name
		// check below queries by login alone, so the import must update this row rather than add a
		// second one.
		Fixtures.user(tenantId, "alice@standin.example.com", "pw-1", "A");
		int id = subscribedTenant("enabled");
		assertEquals("Alice", Db.value("select first_name from tenant_user where login_id = 'alice@standin.example.com'"));
		// The user who was not a platform user is looked up within the new tenant. The third SFDC
		// user must be absent in every tenant, since it is not imported.
		assertEquals("O'Brien", Db.value("select last_name from tenant_user where login_id = 'bob@standin.example.com' and tenant_id = ?", id));
		assertNull(Db.value("select user_id from tenant_user where login_id = 'carol@standin.example.com'"));
	}

	@Test
	public void aNewUsersSalesforceNameMustExistAtSalesforce() throws Exception {
		String known = Fixtures.unique("sfknown");
		String unknown = Fixtures.unique("sfunknown");
		// This reply is not checked; the SFUserName row it leaves behind shows that the create
		// succeeded.
		admin.post("/api/users/new?tenantId=" + tenantId, newUser(known, "alice@standin.example.com"));
		Client.Reply r = admin.post("/api/users/new?tenantId=" + tenantId, newUser(unknown, "zed@standin.example.com"));

		assertEquals("alice@standin.example.com", Db.value("select p.parameter_value from tenant_user u join tenant_user_param p"
				+ " on p.user_id = u.user_id where u.login_id = ? and p.parameter_name = 'SFUserName'", known));
		// A name unknown at SFDC is refused with 500 and this exact message, and no tenant_user
		// row is written for that login.
		assertEquals(500, r.status);
		assertEquals("Could not find SFDC user with name: zed@standin.example.com", r.body);
		assertNull(Db.value("select user_id from tenant_user where login_id = ?", unknown));
	}

	private Map<String, Object> newUser(String login, String sfUserName) {
		Map<String, Object> user = Fixtures.userView(tenantId, login);
		user.put("sfdcUserName", sfUserName);
		return user;
	}
}
