/*
 * Tests the per-tenant tracing switch at /api/internal/logging and the audit row written when a
 * tenant is renamed. The tracing helper associates a UserContext for a tenant with the
 * ExecutionContext and reads the switch as that tenant would. The @After method clears the context
 * after each test. Each test creates its own tenant, so the switch starts off.
 */
package com.selnenia.dcba.platform.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.core.context.Context;
import com.selnenia.dcba.platform.core.context.ExecutionContext;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;
import com.selnenia.dcba.platform.test.Fixtures;

import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The per-tenant tracing switch, which reads the caller's UserContext, and the audit trail.
 */
public class TracingAndAuditTest {

	/**
	 * Clearing here stops a context set by tracing() from carrying into a later test.
	 */
	@After
	public void clear() {
		ExecutionContext.clearContext();
	}

	/**
	 * A new UserContext is associated on each call, so consecutive calls can read different
	 * tenants.
	 */
	private boolean tracing(int tenantId) {
		ExecutionContext.associateContext(Context.USER_CONTEXT, new UserContext(tenantId, 1));
		return ExecutionContext.isTracingEnabledForUser();
	}

	@Test
	public void theMasterTenantSwitchesTracingForATenant() throws Exception {
		int tenantId = Fixtures.tenant("A");
		Client admin = Client.login("admin", "admin123");

		// The admin login belongs to the master tenant, which may switch tracing for another
		// tenant; the reply echoes the tenant id.
		Client.Reply r = admin.get("/api/internal/logging?tenantId=" + tenantId + "&enableLog=true");
		assertEquals(200, r.status);
		assertEquals("Logging is enabled for tenantId : " + tenantId, r.body);
		assertTrue(tracing(tenantId));

		// Switching off must take effect too, so the flag is not merely set once.
		r = admin.get("/api/internal/logging?tenantId=" + tenantId + "&enableLog=false");
		assertEquals("Logging is disabled for tenantId : " + tenantId, r.body);
		assertFalse(tracing(tenantId));
	}

	@Test
	public void otherTenantsMayNotSwitchTracing() throws Exception {
		int tenantId = Fixtures.tenant("A");
		String login = Fixtures.unique("user");
		Fixtures.user(tenantId, login, "pw-1", "A", Fixtures.role(tenantId, 1, "Authenticated"));

		// The tenant's own user calls the same endpoint; it gets a 500 with "Not authorized", and
		// tracing stays off.
		Client.Reply r = Client.login(login, "pw-1").get("/api/internal/logging?tenantId=" + tenantId + "&enableLog=true");
		assertEquals(500, r.status);
		assertTrue(r.body.contains("Not authorized"));
		assertFalse(tracing(tenantId));
	}

	@Test
	public void updatingATenantWritesTheAuditTrail() throws Exception {
		int tenantId = Fixtures.tenant("A");
		String name = Fixtures.unique("Renamed ");
		Map<String, Object> tenant = Fixtures.tenantView(name);
		tenant.put("tenantId", tenantId);
		assertEquals(200, Client.login("admin", "admin123").put("/api/tenants/" + tenantId, tenant).status);

		// Exactly one audit row must carry the tenant id as a string, the tenantName property, the
		// new unique name and actor 1; the unique name keeps earlier runs from matching.
		assertEquals(1L, ((Number) Db.value("select count(*) from audit_trail where entity_id = ? and entity_property = 'tenantName'"
				+ " and new_value = ? and operation_type is not null and actor_id = 1", String.valueOf(tenantId), name)).longValue());
	}
}
