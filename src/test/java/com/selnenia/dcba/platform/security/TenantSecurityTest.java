/*
 * Checks that a request through the login filters leaves a tenant security context in the registry
 * whose datasources reach the tenant's databases, and that a tenant with no datasources fails the
 * lookup. The first test reads the context of tenant "1" after an admin request. The second builds
 * a fresh tenant and user with Fixtures, makes one request, then expects the datasource lookup to
 * fail.
 */
package com.selnenia.dcba.platform.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnenia.dcba.platform.resource.exception.DatasourceNotFoundException;
import com.selnenia.dcba.platform.resource.service.DataSourceService.ComponentDBType;
import com.selnenia.dcba.platform.security.tenantSecurity.context.TenantSecurityContext;
import com.selnenia.dcba.platform.security.tenantSecurity.registry.TenantSecurityRegistry;
import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Fixtures;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * The tenant filters register the caller's tenant, whose context reaches the tenant's databases.
 */
public class TenantSecurityTest {

	@Test
	public void aLoggedInRequestRegistersItsTenantWithItsDatabases() throws Exception {
		// The registry is read only after this request, because going through the filters is what
		// registers the tenant.
		assertEquals(200, Client.login("admin", "admin123").get("/api/countries").status);
		TenantSecurityContext context = TenantSecurityRegistry.getRegistry().getTenantSecurityContext("1");

		// The connection is closed in the finally block, so a failed assertion does not leave it
		// open.
		Connection c = context.getTenantDataSource(ComponentDBType.stagingdb).getConnection();
		try {
			// The catalog name shows which database the staging datasource points at.
			assertEquals("dcba_platform", c.getCatalog());
			ResultSet rs = c.createStatement().executeQuery("select tenant_name from tenant where tenant_id = 1");
			// A row for tenant 1 proves the connection can read the platform's tenant table.
			assertTrue(rs.next());
		} finally {
			c.close();
		}
	}

	@Test
	public void aTenantWithoutDatabasesHasNone() throws Exception {
		// Fixtures.tenant writes tenant and tenant_app rows only, so this tenant has no
		// tenant_datasource rows.
		int tenantId = Fixtures.tenant("A");
		String login = Fixtures.unique("user");
		Fixtures.user(tenantId, login, "pw-1", "A", Fixtures.role(tenantId, 1, "Authenticated"));
		// The reply is not checked, since the request only has to register the tenant.
		Client.login(login, "pw-1").get("/api/countries");
		TenantSecurityContext context = TenantSecurityRegistry.getRegistry().getTenantSecurityContext(String.valueOf(tenantId));
		try {
			context.getTenantDataSource(ComponentDBType.warehousedb);
			fail("a tenant without tenant_datasource rows has no datasource");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof DatasourceNotFoundException);
		}
	}
}
