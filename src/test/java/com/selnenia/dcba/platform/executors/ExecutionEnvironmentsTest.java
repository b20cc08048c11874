/*
 * Checks each hook environment (Java, Bash, Ruby and SQL) by storing a hook through the Hooks
 * helper and firing it with a tenant create or update over REST. Every hook is deleted in a
 * finally block, so it cannot fire in later tests even when the request fails. Hooks act only when
 * the trigger carries this test's unique name or marker. The tests then look for the hook's
 * effect: a listener result, a temp file, a changed column, an audit row, or an error reply.
 */
package com.selnenia.dcba.platform.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.executors.samples.SampleJavaClass;
import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;
import com.selnenia.dcba.platform.test.Fixtures;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/**
 * A hook of each environment, stored for tenants and fired by creating or updating one. Hooks of
 * other servers on the database fire here too, and ours there: ours touch only their own tenant.
 */
public class ExecutionEnvironmentsTest {

	/**
	 * Master administrator session, recreated before each test.
	 */
	private Client client;

	@Before
	public void login() throws Exception {
		client = Client.login("admin", "admin123");
	}

	@Test
	public void javaHookGetsTypedArgumentsAndItsTargetReachesTheListener() throws Exception {
		String marker = Fixtures.unique("java ");
		// The Java hook calls executeWithParameters on SampleJavaClass with the marker and
		// "Double::2.5"; the assertions later find the marker at argument index 1 and the Double
		// 2.5 at index 2.
		int id = Hooks.store(client, "Java", "AFTER_CREATE", "TENANT", null, SampleJavaClass.class.getName(),
				"executeWithParameters", marker, "Double::2.5");
		try {
			assertEquals(200, Hooks.newTenant(client, Fixtures.unique("Tenant ")).status);
		} finally {
			Hooks.delete(client, id);
		}
		// Results are drained oldest first under the key "createTenant:AFTER_CREATE", skipping any
		// whose marker differs, until this test's target turns up or the queue is empty.
		ExecutorResultsListener listener = (ExecutorResultsListener) DCBAApplicationContext.getBean("tenantService");
		SampleJavaClass target = null;
		for (Object r; target == null && (r = listener.getOldestExecutorResult("createTenant:AFTER_CREATE")) != null;) {
			if (r instanceof SampleJavaClass && marker.equals(((SampleJavaClass) r).executionParams.get(1))) {
				target = (SampleJavaClass) r;
			}
		}
		assertNotNull(target);
		assertEquals(2.5, target.executionParams.get(2));
		// The target must have run exactly once for this one tenant create.
		assertEquals(1, target.executionCount);
	}

	@Test
	public void bashHookRunsItsCommandBeforeATenantUpdate() throws Exception {
		String file = Fixtures.unique("bash-hook-");
		int tenantId = Fixtures.tenant("A");
		// touch gets a bare file name, and the file is then looked for in java.io.tmpdir; deleting
		// it both proves it exists and cleans up.
		int id = Hooks.store(client, "Bash", "BEFORE_UPDATE", "TENANT", null, "in-memory", "touch " + file);
		try {
			assertEquals(200, Hooks.updateTenant(client, tenantId, "A").status);
		} finally {
			Hooks.delete(client, id);
		}
		File touched = new File(System.getProperty("java.io.tmpdir"), file);
		assertTrue(touched.delete());
	}

	@Test
	public void aPipedBashStepReadsThePreviousStepsOutput() throws Exception {
		String file = Fixtures.unique("bash-piped-");
		int tenantId = Fixtures.tenant("A");
		// With the "invocation" option set to "piped", the echo step's output feeds tee, so the
		// file holds its own name.
		int id = Hooks.store(client, "Bash", "BEFORE_UPDATE", "TENANT", null, "in-memory", new String[] { "invocation", "piped" },
				"echo " + file, "tee " + file);
		try {
			assertEquals(200, Hooks.updateTenant(client, tenantId, "A").status);
		} finally {
			Hooks.delete(client, id);
		}
		File piped = new File(System.getProperty("java.io.tmpdir"), file);
		assertEquals(file, new String(java.nio.file.Files.readAllBytes(piped.toPath()), "UTF-8").trim());
		assertTrue(piped.delete());
	}

	@Test
	public void rubyHookChangesTheTenantBeforeItIsSaved() throws Exception {
		String name = Fixtures.unique("Tenant ");
		int id = Hooks.store(client, "Ruby", "BEFORE_CREATE", "TENANT", null, null, "$TRIGGER.setAddressLine2("
				+ "$CONTEXT.bean('tenantService').getTenant(1).getTenantName) if $TRIGGER.getTenantName == '" + name + "'");
		try {
			assertEquals(200, Hooks.newTenant(client, name).status);
		} finally {
			Hooks.delete(client, id);
		}
		assertEquals(Db.value("select tenant_name from tenant where tenant_id = 1"),
				Db.value("select address_line_2 from tenant where tenant_name = ?", name));
	}

	@Test
	public void sqlHookCallsAStoredProcedureAndLaterHooksKeepTheApplicationsBeans() throws Exception {
		// The procedure inserts an audit row holding its argument; a count of exactly one proves
		// the hook called it once.
		Db.update("create or replace procedure executor_probe(in note varchar(255)) begin insert into audit_trail (entity_name,"
				+ " new_value, operation_type, relevance_time) values ('executor_probe', note, 'CALL', now()); select note; end");
		String name = Fixtures.unique("Tenant ");
		int sql = Hooks.store(client, "SQL", "BEFORE_CREATE", "TENANT", null, null, "CALL executor_probe('" + name + "')");
		// the SQL environment loads a context of its own; the new tenant is seen only in the application's
		int ruby = Hooks.store(client, "Ruby", "AFTER_CREATE", "TENANT", null, null, "$CONTEXT.bean('tenantDao')"
				+ ".getTenant($TRIGGER.getTenantId).getTenantName if $TRIGGER.getTenantName == '" + name + "'");
		try {
			Client.Reply r = Hooks.newTenant(client, name);
			assertEquals(r.body, 200, r.status);
		} finally {
			Hooks.delete(client, sql);
			Hooks.delete(client, ruby);
		}
		assertEquals(1L, ((Number) Db.value("select count(*) from audit_trail where entity_name = 'executor_probe' and new_value = ?",
				name)).longValue());
	}

	@Test
	public void failingHookReportsItsErrorAndUndoesTheTenant() throws Exception {
		String name = Fixtures.unique("Tenant ");
		int id = Hooks.store(client, "Ruby", "AFTER_CREATE", "TENANT", null, null,
				"raise 'refused ' + $TRIGGER.getTenantName if $TRIGGER.getTenantName == '" + name + "'");
		// r is assigned inside try so that the hook is removed even if the request itself throws.
		Client.Reply r;
		try {
			r = Hooks.newTenant(client, name);
		} finally {
			Hooks.delete(client, id);
		}
		assertEquals(500, r.status);
		assertTrue(r.body, r.body.contains("(RuntimeError) refused " + name));
		// After the failed hook, no tenant of that name remains.
		assertNull(Hooks.tenantId(name));
	}
}
