/*
 * Posts the login form and judges the outcome by the redirect: a Location ending in /Home or the
 * administrator home means success, one containing login_error means refusal. Users get a tenant,
 * a status and an Authenticated role through Fixtures, and /api/countries shows whether the
 * client's session is authenticated.
 */
package com.selnenia.dcba.platform.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;
import com.selnenia.dcba.platform.test.Fixtures;

import org.junit.Test;

/**
 * Form login through UserDetailsServiceImpl, and the guard on /api.
 */
public class LoginTest {

	/**
	 * Sends the two fields Spring Security's form login reads; the reply is its redirect, not a
	 * page.
	 */
	private Client.Reply login(Client c, String user, String password) throws Exception {
		return c.form("/j_spring_security_check", "j_username", user, "j_password", password);
	}

	@Test
	public void administratorLandsOnTheAdministratorHome() throws Exception {
		Client c = new Client();
		assertTrue(login(c, "admin", "admin123").header("Location").endsWith("/Home?view=administrator"));
		// The same client now reaches the API, so the login left an authenticated session.
		assertEquals(200, c.get("/api/countries").status);
	}

	@Test
	public void otherUsersLandOnTheDefaultTarget() throws Exception {
		int tenantId = Fixtures.tenant("A");
		String login = Fixtures.unique("user");
		Fixtures.user(tenantId, login, "pw-1", "A", Fixtures.role(tenantId, 1, "Authenticated"));
		assertTrue(login(new Client(), login, "pw-1").header("Location").endsWith("/Home"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Client c = new Client();
		assertTrue(login(c, "admin", "wrong").header("Location").contains("login_error"));
		// After a refused login the client has no authenticated session, so the API redirects it
		// (302) instead of answering.
		assertEquals(302, c.get("/api/countries").status);
	}

	@Test
	public void anonymousCallsToTheApiAreSentToTheLoginPage() throws Exception {
		Client.Reply r = new Client().get("/api/countries");
		assertEquals(302, r.status);
		assertTrue(r.header("Location").endsWith("/Login"));
	}

	@Test
	public void usersOfAnInactiveTenantAreRefused() throws Exception {
		// The tenant is inactive while the user itself is active, so the refusal rests on the
		// tenant's status.
		int tenantId = Fixtures.tenant("I");
		String login = Fixtures.unique("user");
		Fixtures.user(tenantId, login, "pw-1", "A", Fixtures.role(tenantId, 1, "Authenticated"));
		assertTrue(login(new Client(), login, "pw-1").header("Location").contains("login_error"));
	}

	@Test
	public void pendingUsersLogInUntilTheirResetExpires() throws Exception {
		int tenantId = Fixtures.tenant("A");
		int roleId = Fixtures.role(tenantId, 1, "Authenticated");
		String expired = Fixtures.unique("user");
		String valid = Fixtures.unique("user");
		String unknown = Fixtures.unique("user");
		// All three users are pending with a temporary password; only the one whose PasswordReset
		// expiry lies ahead may log in, and the one with no PasswordReset row is refused too.
		resetUntil(Fixtures.user(tenantId, expired, "tmp-1", "P", roleId), "2001-01-01T00:00:00+0000");
		resetUntil(Fixtures.user(tenantId, valid, "tmp-1", "P", roleId), "2099-01-01T00:00:00+0000");
		Fixtures.user(tenantId, unknown, "tmp-1", "P", roleId);

		assertTrue(login(new Client(), expired, "tmp-1").header("Location").contains("login_error"));
		assertTrue(login(new Client(), unknown, "tmp-1").header("Location").contains("login_error"));
		assertTrue(login(new Client(), valid, "tmp-1").header("Location").endsWith("/Home"));
	}

	/**
	 * Stores the expiry as the user's PasswordReset parameter, an ISO-8601 timestamp with offset.
	 */
	private void resetUntil(int userId, String expiry) throws Exception {
		Db.update("insert into tenant_user_param (user_id, parameter_name, parameter_value, created_by, created_ts, version_number)"
				+ " values (?, 'PasswordReset', ?, 1, now(), 1)", userId, expiry);
	}
}
