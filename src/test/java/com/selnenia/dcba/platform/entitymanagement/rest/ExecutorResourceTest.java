/*
 * Calls /api/executors as the platform administrator and checks the results in the executor
 * tables. It covers storing a hook with ordered parameters, paged and sorted listing, reading by
 * id, filtering by application and deleting a hook together with its parameter rows. Each test
 * deletes the hooks it stored in a finally block, except the delete test, which removes them
 * through the endpoint it checks.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.executors.Hooks;
import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;

/**
 * Storing, listing, reading, filtering and deleting hooks through /api/executors. The hooks stored
 * here are for roles, or run "true", so they change nothing when other servers fire them.
 */
public class ExecutorResourceTest {

	private Client client;

	@Before
	public void login() throws Exception {
		client = Client.login("admin", "admin123");
	}

	private int store(String objectType, Integer objectId) throws Exception {
		return Hooks.store(client, "Bash", "AFTER_UPDATE", objectType, objectId, "in-memory", "true");
	}

	private boolean contains(JsonNode list, int executorId) {
		for (JsonNode n : list) {
			if (n.get("executorId").getIntValue() == executorId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void storesAHookWithItsParametersInOrder() throws Exception {
		int id = Hooks.store(client, "Java", "BEFORE_DELETE", "TENANT_ROLE", null, "a.B", "run", "Double::2.5", "x");
		try {
			assertEquals("Java", Db.value("select executor_env from executor where executor_id = ?", id));
			// Each parameter row is folded into value|type|position in position order. "run" is
			// stored as the invocation at position 1, and the later values as parameters at 2 and
			// 3. "a.B" is not among the parameter rows.
			assertEquals("run|invocation|1 Double::2.5|parameter|2 x|parameter|3", Db.value("select group_concat(concat_ws('|', value,"
					+ " param_type, position) order by position separator ' ') from executor_parameter where executor_id = ?", id));
		} finally {
			Hooks.delete(client, id);
		}
	}

	@Test
	public void listsTheStoredHooks() throws Exception {
		int id = store("TENANT_ROLE", null);
		try {
			// A page of 5 sorted by executorId descending puts the highest ids first, so the hook
			// just stored is expected on it however many exist.
			JsonNode page = client.get("/api/executors?limit=5&sortBy=executorId&sortOrder=desc").json();
			assertTrue(contains(page.get("list"), id));
			assertTrue(page.get("totalResults").getIntValue() >= 1);
		} finally {
			Hooks.delete(client, id);
		}
	}

	@Test
	public void readsOneHookAndRefusesAnUnknownOne() throws Exception {
		int id = store("TENANT_ROLE", null);
		try {
			JsonNode hook = client.get("/api/executors/" + id).json();
			assertEquals("AFTER_UPDATE", hook.get("executorType").getTextValue());
			assertEquals("true", hook.get("parameters").get(0).get("value").getTextValue());
		} finally {
			Hooks.delete(client, id);
		}
		// Read after the finally block deleted the hook. The 500 body names the entity as
		// executor@ followed by its id.
		Client.Reply missing = client.get("/api/executors/" + id);
		assertEquals(500, missing.status);
		assertTrue(missing.body, missing.body.contains("NotFoundException: executor@" + id));
	}

	@Test
	public void filtersTheHooksOfAnApplication() throws Exception {
		int ofApp5 = store("APP", 5);
		int ofApp6 = store("APP", 6);
		try {
			JsonNode list = client.get("/api/executors/applications/5").json();
			assertTrue(contains(list, ofApp5));
			// Only hooks of application 5 come back, not those of application 6.
			assertTrue(!contains(list, ofApp6));
		} finally {
			Hooks.delete(client, ofApp5);
			Hooks.delete(client, ofApp6);
		}
	}

	@Test
	public void deletesAHookWithItsParameters() throws Exception {
		int id = store("TENANT_ROLE", null);
		Client.Reply r = client.delete("/api/executors/" + id);
		assertEquals(200, r.status);
		assertEquals(id, r.json().get("executorId").getIntValue());
		assertEquals(0L, ((Number) Db.value("select count(*) from executor where executor_id = ?", id)).longValue());
		assertEquals(0L, ((Number) Db.value("select count(*) from executor_parameter where executor_id = ?", id)).longValue());

		// A hook stored with no parameter values must also delete cleanly.
		int bare = Hooks.store(client, "Bash", "AFTER_UPDATE", "TENANT_ROLE", null, "in-memory");
		assertEquals(200, client.delete("/api/executors/" + bare).status);
		assertEquals(0L, ((Number) Db.value("select count(*) from executor where executor_id = ?", bare)).longValue());
	}
}
