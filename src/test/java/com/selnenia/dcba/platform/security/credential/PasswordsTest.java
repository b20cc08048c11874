/*
 * Exercises the forgotten password, administrator reset, password change and users CSV upload
 * through the HTTP API, reading the mailed temporary passwords with Mails and the tenant_user rows
 * with Db. Each test gets a new Tenants, a fresh tenant with its own administrator, and newUser
 * creates users through that administrator so the application mails each a temporary password. A
 * reset leaves a user's status "P", and a successful change of password turns it "A".
 */
package com.selnenia.dcba.platform.security.credential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;
import com.selnenia.dcba.platform.test.Fixtures;
import com.selnenia.dcba.platform.test.Mails;
import com.selnenia.dcba.platform.test.Tenants;

import org.junit.Before;
import org.junit.Test;

/**
 * Forgotten and reset passwords, the password change and the users CSV upload, with the mails they
 * send.
 */
public class PasswordsTest {

	/**
	 * Replaced before every test, so no test sees another's tenant or users.
	 */
	private Tenants other;

	@Before
	public void tenant() throws Exception {
		other = new Tenants();
	}

	/** A user created through the API, which mails it a temporary password; returns its login. */
	private String newUser() throws Exception {
		// Fixtures.userView gives the user the address login + "@acme.test", which is where Mails
		// looks for the password.
		String login = Fixtures.unique("pw");
		assertEquals(200, other.admin().post("/api/users/new", Fixtures.userView(other.tenantId, login)).status);
		return login;
	}

	@Test
	public void aForgottenPasswordIsReplacedAndMailed() throws Exception {
		// Two users go through the same steps, so the reset must work for each user in turn.
		for (String login : new String[] { newUser(), newUser() }) {
			// The password from the creation mail, kept to show that the reset mails a different
			// one.
			String first = Mails.temporaryPassword(login + "@acme.test");
			// An unauthenticated client asks for the reset, as a user who forgot the password
			// would.
			Client.Reply r = new Client().form("/api/users/operation/resetPassword", "j_username", login);
			assertEquals(r.body, 200, r.status);
			assertTrue(Mails.lastTo(login + "@acme.test").contains("Your password has been reset"));
			String temporary = Mails.temporaryPassword(login + "@acme.test");
			assertTrue(!temporary.equals(first));
			assertEquals("P", Db.value("select status from tenant_user where login_id = ?", login));
			// A login with the mailed password succeeds, and the account is reported as pending.
			assertTrue(Client.login(login, temporary).get("/api/users/isPending").json().path("isPending").getBooleanValue());
		}
		// The nanoTime suffix makes a login that no user has, which the reply names as not found.
		assertTrue(new Client().form("/api/users/operation/resetPassword", "j_username", "nobody-" + System.nanoTime()).body
				.contains("Cannot find this user"));
	}

	@Test
	public void anAdministratorResetMailsTheUser() throws Exception {
		String login = newUser();
		// newUser returns only the login, so the id for the reset path is read from the table.
		int userId = ((Number) Db.value("select user_id from tenant_user where login_id = ?", login)).intValue();
		String first = Mails.temporaryPassword(login + "@acme.test");
		assertTrue(other.admin().put("/api/users/" + userId + "/operation/resetpassword", null).json().path("success").getBooleanValue());
		String temporary = Mails.temporaryPassword(login + "@acme.test");
		assertTrue(!temporary.equals(first));
		Client.login(login, temporary);
	}

	@Test
	public void aPendingUserChangesThePasswordAndBecomesActive() throws Exception {
		String login = newUser();
		String temporary = Mails.temporaryPassword(login + "@acme.test");
		Client user = Client.login(login, temporary);

		Client.Reply mismatch = user.form("/api/users/changePwd", "j_tpassword", temporary, "j_npassword", "new-1", "j_cpassword", "new-2");
		assertTrue(mismatch.body.contains("doesn't match"));
		Client.Reply wrongOld = user.form("/api/users/changePwd", "j_tpassword", "wrong", "j_npassword", "new-1", "j_cpassword", "new-1");
		assertEquals(500, wrongOld.status);
		// Neither failed attempt changes the status, which is still pending.
		assertEquals("P", Db.value("select status from tenant_user where login_id = ?", login));

		assertEquals(200, user.form("/api/users/changePwd", "j_tpassword", temporary, "j_npassword", "new-1", "j_cpassword", "new-1").status);
		assertEquals("A", Db.value("select status from tenant_user where login_id = ?", login));
		Client.login(login, "new-1");
		// The old temporary password is refused: the login check redirects to a Location
		// containing login_error.
		assertTrue(new Client().form("/j_spring_security_check", "j_username", login, "j_password", temporary).header("Location")
				.contains("login_error"));
	}

	@Test
	public void aCsvOfUsersCreatesEachWithItsRoleAndMailsIt() throws Exception {
		// The role name column of each row names this role, of the tenant's subscription to
		// application 2.
		int analyst = Fixtures.role(other.tenantId, 2, "Analyst");
		StringBuilder csv = new StringBuilder("email address,first name,last name,phone num,login Id,SSO status,role name\n");
		String[] logins = { Fixtures.unique("c1"), Fixtures.unique("c2"), Fixtures.unique("c3") };
		for (String login : logins) {
			// The login Id column is left empty, and the query below finds each user by its email
			// as login_id.
			csv.append(login).append("@acme.test,Cy,Ross,5550100,,,Analyst\n");
		}
		Client admin = other.admin();
		Client.Reply r = admin.upload("/api/users/operation/upload", "users.csv", "text/csv", csv.toString().getBytes("UTF-8"));
		assertEquals(r.body, 200, r.status);
		for (String login : logins) {
			assertEquals(1L, ((Number) Db.value("select count(*) from tenant_user u join tenant_user_role ur on ur.user_id = u.user_id"
					+ " where u.login_id = ? and u.tenant_id = ? and ur.role_id = ?", login + "@acme.test", other.tenantId, analyst)).longValue());
			// temporaryPassword throws when no password was mailed, so this checks each user got
			// its mail.
			Mails.temporaryPassword(login + "@acme.test");
		}

		// A PNG body is refused with a 500 naming the header format.
		Client.Reply refused = admin.upload("/api/users/operation/upload", "logo.png", "image/png", new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 });
		assertEquals(500, refused.status);
		assertTrue(refused.body.contains("Incorrect header format"));

		// the last three columns may be left out
		String four = Fixtures.unique("c4") + "@acme.test";
		Client.Reply short4 = admin.upload("/api/users/operation/upload", "users.csv", "text/csv",
				("email address,first name,last name,phone num\n" + four + ",Cy,Ross,5550100\n").getBytes("UTF-8"));
		assertEquals(short4.body, 200, short4.status);
		assertEquals(1L, ((Number) Db.value("select count(*) from tenant_user where login_id = ? and tenant_id = ?", four, other.tenantId)).longValue());

		// a row whose user is already there is answered false; the next row is still created
		String five = Fixtures.unique("c5") + "@acme.test";
		Client.Reply again = admin.upload("/api/users/operation/upload", "users.csv", "text/csv",
				("email address,first name,last name,phone num\n" + four + ",Cy,Ross,5550100\n" + five + ",Cy,Ross,5550100\n").getBytes("UTF-8"));
		assertEquals(again.body, 200, again.status);
		// The reply reports failure with a key for the duplicate address only, not for the new
		// one.
		assertTrue(again.body, !again.json().path("success").getBooleanValue() && again.json().has(four) && !again.json().has(five));
		assertEquals(1L, ((Number) Db.value("select count(*) from tenant_user where login_id = ? and tenant_id = ?", five, other.tenantId)).longValue());
	}
}
