package com.selnenia.dcba.platform.executors;

import static org.junit.Assert.assertEquals;

import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Fixtures;
import com.selnenia.dcba.platform.test.Db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hooks stored through /api/executors, and the tenants whose REST calls fire them. Hooks of an
 * object type fire for every server on the shared database, so tests delete theirs when done.
 */
public final class Hooks {

	private Hooks() {
	}

	/** Stores a hook: the first value is its invocation, the others its arguments; returns its id. */
	public static int store(Client c, String env, String type, String objectType, Integer objectId, String classifier,
			String... values) throws Exception {
		String[] types = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			types[i] = i == 0 ? "invocation" : "parameter";
		}
		return store(c, env, type, objectType, objectId, classifier, types, values);
	}

	/** Stores a hook whose parameters have the types given; returns its id. */
	public static int store(Client c, String env, String type, String objectType, Integer objectId, String classifier,
			String[] types, String... values) throws Exception {
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		view.put("executorName", "test hook");
		view.put("executorEnvironment", env);
		view.put("executorType", type);
		view.put("objectType", objectType);
		view.put("objectId", objectId);
		view.put("classifier", classifier);
		List<Map<String, Object>> parameters = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < values.length; i++) {
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("type", types[i]);
			p.put("value", values[i]);
			p.put("position", i + 1);
			parameters.add(p);
		}
		view.put("parameters", parameters);
		Client.Reply r = c.post("/api/executors", view);
		assertEquals(r.body, 200, r.status);
		return r.json().get("executorId").getIntValue();
	}

	public static void delete(Client c, int executorId) throws Exception {
		c.delete("/api/executors/" + executorId);
	}

	/** POST /api/tenants/new with the name given. */
	public static Client.Reply newTenant(Client c, String name) throws Exception {
		return c.post("/api/tenants/new", Fixtures.tenantView(name));
	}

	/** PUT /api/tenants/{id} with the tenant as read, its status set. */
	public static Client.Reply updateTenant(Client c, int tenantId, String status) throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, Object> t = Client.JSON.readValue(c.get("/api/tenants/" + tenantId).body, Map.class);
		t.put("status", status);
		return c.put("/api/tenants/" + tenantId, t);
	}

	public static Integer tenantId(String name) throws Exception {
		Number id = (Number) Db.value("select tenant_id from tenant where tenant_name = ?", name);
		return id == null ? null : id.intValue();
	}
}
