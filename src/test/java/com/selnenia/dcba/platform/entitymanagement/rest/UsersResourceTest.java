/*
 * Exercises the user REST endpoints, mostly as the administrator of a fresh Tenants fixture that
 * is built before each test. The shared create() helper posts a Fixtures.userView body and returns
 * the new userId. It fails the test on any status other than 200. Tests compare replies with rows
 * read through Db, and with the temporary passwords that Mails captures. The master login is used
 * to check that each tenant sees only its own users.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;
import com.selnenia.dcba.platform.test.Fixtures;
import com.selnenia.dcba.platform.test.Mails;
import com.selnenia.dcba.platform.test.Tenants;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;

/**
 * Users, their roles, and the tenant scoping and permission rules around them.
 */
public class UsersResourceTest {

	/**
	 * Fixture supplying tenantId, admin() and sysAdminRoleId for the calling tenant.
	 */
	private Tenants other;

	@Before
	public void tenant() throws Exception {
		other = new Tenants();
	}

	/**
	 * Static so it can be called without an instance; it takes the client, so the same call serves
	 * both master and tenant administrators.
	 */
	static int create(Client c, int tenantId, String login) throws Exception {
		Client.Reply r = c.post("/api/users/new", Fixtures.userView(tenantId, login));
		assertEquals(r.body, 200, r.status);
		return r.json().path("userId").getIntValue();
	}

	@Test
	public void usersAreCreatedInTheMasterAndInAnotherTenantAndMailedATemporaryPassword() throws Exception {
		String master = Fixtures.unique("m");
		String tenants = Fixtures.unique("t");
		create(Client.login("admin", "admin123"), 1, master);
		create(other.admin(), other.tenantId, tenants);
		// A blank login id is refused with a 500 whose body is the plain message text.
		Client.Reply blank = other.admin().post("/api/users/new", Fixtures.userView(other.tenantId, ""));
		assertEquals(500, blank.status);
		assertEquals("LoginId cann't be blank", blank.body);

		assertEquals(other.tenantId, ((Number) Db.value("select tenant_id from tenant_user where login_id = ?", tenants)).intValue());
		// For each login, the temporary password is read from the mail sent to its address, and
		// the status 'P' row must hold the Base64 of that password's bytes in the platform default
		// charset.
		for (String login : new String[] { master, tenants }) {
			String password = Mails.temporaryPassword(login + "@acme.test");
			assertEquals(new String(Base64.encodeBase64(password.getBytes())),
					Db.value("select encrypted_password from tenant_user where login_id = ? and status = 'P'", login));
		}
	}

	@Test
	public void isPendingTellsWhetherTheCallerMustChangeItsPassword() throws Exception {
		String login = Fixtures.unique("p");
		// The user is made with status 'P' and a known temporary password, then given a
		// PasswordReset parameter dated far in the future.
		Fixtures.user(other.tenantId, login, "tmp-1", "P", other.sysAdminRoleId);
		Db.update("insert into tenant_user_param (user_id, parameter_name, parameter_value, created_by, created_ts, version_number)"
				+ " select user_id, 'PasswordReset', '2099-01-01T00:00:00+0000', 1, now(), 1 from tenant_user where login_id = ?", login);
		// Only that user is told to change its password; the fixture administrator is not.
		assertTrue(Client.login(login, "tmp-1").get("/api/users/isPending").json().path("isPending").getBooleanValue());
		assertFalse(other.admin().get("/api/users/isPending").json().path("isPending").getBooleanValue());
	}

	@Test
	public void aUserIsReadByLoginId() throws Exception {
		String login = Fixtures.unique("r");
		int id = create(other.admin(), other.tenantId, login);
		JsonNode read = other.admin().get("/api/users/" + login).json();
		assertEquals(id, read.path("userId").getIntValue());
		assertEquals("Dee", read.path("firstName").getTextValue());
	}

	@Test
	public void theListIsPagedSortedAndHoldsOnlyTheTenantsUsers() throws Exception {
		Client admin = other.admin();
		create(admin, other.tenantId, Fixtures.unique("a"));
		create(admin, other.tenantId, Fixtures.unique("b"));
		JsonNode page = admin.get("/api/users?limit=2&sortBy=loginId&sortOrder=desc").json();
		// Three users: the two created here plus the fixture's own sysadmin user. Descending by
		// loginId puts "sysadmin..." first, then "b...", and the "a..." user lands alone on the
		// page at offset 2.
		assertEquals(3, page.path("totalResults").getIntValue());
		assertEquals(2, page.path("list").size());
		assertTrue(page.path("list").get(0).path("loginId").getTextValue().startsWith("sysadmin"));
		assertTrue(page.path("list").get(1).path("loginId").getTextValue().startsWith("b"));
		assertEquals(1, admin.get("/api/users?offset=2&limit=2&sortBy=loginId&sortOrder=desc").json().path("list").size());
		// The master list holds tenant 1 users only.
		for (JsonNode u : Client.login("admin", "admin123").get("/api/users?limit=100").json().path("list")) {
			assertEquals(1, u.path("tenantId").getIntValue());
		}
	}

	@Test
	public void searchFindsByNameWithinTheTenant() throws Exception {
		Client admin = other.admin();
		Map<String, Object> u = Fixtures.userView(other.tenantId, Fixtures.unique("s"));
		u.put("firstName", "Zed");
		assertEquals(200, admin.post("/api/users/new", u).status);
		// The search by first name finds exactly the one user within this tenant, while the master
		// search finds none.
		JsonNode found = admin.get("/api/users/search?firstName=Zed").json();
		assertEquals(1, found.path("totalResults").getIntValue());
		assertEquals(0, Client.login("admin", "admin123").get("/api/users/search?firstName=Zed").json().path("list").size());
	}

	@Test
	public void updateChangesTheUserAtItsVersion() throws Exception {
		Client admin = other.admin();
		String login = Fixtures.unique("u");
		int id = create(admin, other.tenantId, login);
		Map<String, Object> u = Fixtures.userView(other.tenantId, login);
		u.put("lastName", "Moss");
		// The PUT carries the row's current version number; sending the same body a second time
		// gets a 500, since that version is then stale.
		u.put("versionNum", Db.value("select version_number from tenant_user where user_id = ?", id));
		Client.Reply r = admin.put("/api/users/" + id, u);
		assertEquals(r.body, "Moss", r.json().path("lastName").getTextValue());
		assertEquals(500, admin.put("/api/users/" + id, u).status);
	}

	@Test
	public void deleteMarksTheUserDeleted() throws Exception {
		Client admin = other.admin();
		String login = Fixtures.unique("d");
		int id = create(admin, other.tenantId, login);
		assertTrue(admin.delete("/api/users/" + id).json().path("success").getBooleanValue());
		assertEquals("D", Db.value("select status from tenant_user where user_id = ?", id));
		// After the delete, only the fixture's own user is still counted.
		assertEquals(1, admin.get("/api/users").json().path("totalResults").getIntValue());
	}

	@Test
	public void aUserHoldsOneRolePerApplication() throws Exception {
		Client admin = other.admin();
		int userId = create(admin, other.tenantId, Fixtures.unique("l"));
		// Both roles are under application 2, so linking the second after the first is refused
		// with DuplicateDaoException in the body.
		int analyst = Fixtures.role(other.tenantId, 2, "Analyst");
		int viewer = Fixtures.role(other.tenantId, 2, "Viewer");

		Map<String, Object> link = new HashMap<String, Object>();
		link.put("roleId", analyst);
		link.put("status", "A");
		assertEquals(analyst, admin.post("/api/users/" + userId + "/role", link).json().path("roleId").getIntValue());
		link.put("roleId", viewer);
		Client.Reply refused = admin.post("/api/users/" + userId + "/role", link);
		assertEquals(500, refused.status);
		assertTrue(refused.body.contains("DuplicateDaoException"));

		// The existing link is then changed to status 'I' through PUT, and DELETE removes the row
		// outright.
		link.put("roleId", analyst);
		link.put("status", "I");
		assertEquals("I", admin.put("/api/users/" + userId + "/role/" + analyst, link).json().path("status").getTextValue());
		assertEquals("I", Db.value("select status from tenant_user_role where user_id = ? and role_id = ?", userId, analyst));
		assertTrue(admin.delete("/api/users/" + userId + "/role/" + analyst).json().path("success").getBooleanValue());
		assertEquals(0L, ((Number) Db.value("select count(*) from tenant_user_role where user_id = ? and role_id = ?", userId, analyst)).longValue());
	}

	@Test
	public void aUserWithoutThePermissionIsRefused() throws Exception {
		String login = Fixtures.unique("n");
		// This user holds only a role made by Fixtures.role named Reader, and every call below is
		// refused with 403. User 1 stays 'A' after the refused delete.
		Fixtures.user(other.tenantId, login, "pw-1", "A", Fixtures.role(other.tenantId, 2, "Reader"));
		Client reader = Client.login(login, "pw-1");
		assertEquals(403, reader.get("/api/users").status);
		assertEquals(403, reader.post("/api/users/new", Fixtures.userView(other.tenantId, Fixtures.unique("x"))).status);
		assertEquals(403, reader.get("/api/roles").status);
		assertEquals(403, reader.delete("/api/users/1").status);
		assertEquals("A", Db.value("select status from tenant_user where user_id = 1"));
		// Even the tenant administrator is refused when asking for another tenant's users through
		// tenantId.
		assertEquals(403, other.admin().get("/api/users?tenantId=1").status);
	}
}
