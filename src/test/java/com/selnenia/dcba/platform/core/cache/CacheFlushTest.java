/*
 * Checks the cache flush endpoints and the CacheService tag operations they rely on. The tests use
 * a CacheService built from the platform's own settings, so keys written here are the ones the
 * server flushes. Each test opens a fresh service before it runs and shuts it down after. Keys
 * come from Fixtures.unique, so tests and runs do not collide. Keys are tagged with a tenant id:
 * flushing a tenant deletes by that tag, while flush-all also removes untagged keys.
 */
package com.selnenia.dcba.platform.core.cache;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.core.context.PlatformProperties;
import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Fixtures;
import com.selnenia.dcba.platform.test.Tenants;

import java.util.Collections;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The cache flush (/api/cache/flush/...) against the memcached of the settings, and the FuzzyCache
 * tag and region rules it rests on.
 */
public class CacheFlushTest {

	private CacheService cache;

	@Before
	public void open() throws Exception {
		cache = cache();
	}

	@After
	public void close() {
		cache.shutdown();
	}

	/** A cache built from the platform's settings as CacheServiceResource builds it, some of them replaced. */
	private static CacheService cache(String... replaced) throws Exception {
		// The result is ignored; the call only makes sure the settings are loaded before
		// getAsProperty reads them.
		PlatformProperties.getInstance().hasProperty("cacheEnabled"); // loads the settings
		Properties settings = PlatformProperties.getInstance().getAsProperty();
		// replaced is read as key/value pairs, e.g. ("cacheGlobalExpiry", "-1") sets one property.
		// An odd count throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < replaced.length; i += 2) {
			settings.setProperty(replaced[i], replaced[i + 1]);
		}
		return new FuzzyCacheBuilder().createCacheService(new CacheConfiguration(settings));
	}

	/** Two keys tagged with the tenant, as the platform's cache users store them. */
	private String[] put(int tenantId) {
		String[] keys = { Fixtures.unique("k"), Fixtures.unique("k") };
		for (String key : keys) {
			// Both the write and the tagging must report true. The tag is the tenant id as a
			// string, the value the per-tenant flush deletes by.
			assertTrue(cache.set(key, "v") && cache.setKeyTagList(key, Collections.singletonList(String.valueOf(tenantId))));
		}
		return keys;
	}

	private void assertCached(boolean cached, String... keys) throws Exception {
		for (String key : keys) {
			assertEquals(key, cached, cache.get(key) != null);
		}
	}

	@Test
	public void theAdministratorFlushesOneTenant() throws Exception {
		int tenantId = Fixtures.tenant("A");
		String[] flushed = put(tenantId);
		// Keys of a second tenant must survive, which shows the flush is limited to one tag.
		String[] kept = put(Fixtures.tenant("A"));

		Client.Reply r = Client.login("admin", "admin123").delete("/api/cache/flush/" + tenantId);
		assertEquals(200, r.status);
		assertEquals("Cache for tenant id " + tenantId + " is flushed", r.body);
		assertCached(false, flushed);
		assertCached(true, kept);
	}

	@Test
	public void theAdministratorFlushesAll() throws Exception {
		String[] keys = put(Fixtures.tenant("A"));
		String untagged = Fixtures.unique("k");
		// An untagged key shows that flush-all is not limited to tagged keys.
		assertTrue(cache.set(untagged, "v"));

		Client.Reply r = Client.login("admin", "admin123").delete("/api/cache/flush/all");
		assertEquals(200, r.status);
		assertEquals("All cache servers are flushed", r.body);
		assertCached(false, keys);
		assertCached(false, untagged);
	}

	@Test
	public void aTenantAdministratorFlushesOnlyItsOwnTenantAndOthersNone() throws Exception {
		Tenants tenant = new Tenants();
		int own = tenant.tenantId;
		int other = Fixtures.tenant("A");
		String[] ownKeys = put(own);
		String[] otherKeys = put(other);
		Client tenantAdmin = tenant.admin();

		// Refused with 401, and the keys of both tenants are left untouched.
		Client.Reply r = tenantAdmin.delete("/api/cache/flush/" + other);
		assertEquals(401, r.status);
		assertEquals("You cannot flush other tenant's cache", r.body);
		assertCached(true, otherKeys);
		assertCached(true, ownKeys);

		// For a tenant administrator, "all" is narrowed to its own tenant only.
		r = tenantAdmin.delete("/api/cache/flush/all");
		assertEquals("Cache for tenant id " + own + " is flushed", r.body);
		assertCached(false, ownKeys);
		assertCached(true, otherKeys);

		String login = Fixtures.unique("user");
		// A plain Authenticated user of the same tenant is refused even for its own tenant.
		Fixtures.user(own, login, "pw-1", "A", Fixtures.role(own, 1, "Authenticated"));
		r = Client.login(login, "pw-1").delete("/api/cache/flush/" + own);
		assertEquals(401, r.status);
		assertEquals("You need to be a Tenant Administrator to perform this operation", r.body);
	}

	@Test
	public void aKeyIsIndexedUnderItsFirstTagsAndLeavesWithThem() throws Exception {
		// a negative cacheGlobalExpiry keeps FuzzyCache's default (no expiry): the tag index must not depend on it
		CacheService c = cache("cacheGlobalExpiry", "-1");
		try {
			String tag = Fixtures.unique("t");
			String otherTag = Fixtures.unique("t");
			String k1 = Fixtures.unique("k");
			String k2 = Fixtures.unique("k");
			String k3 = Fixtures.unique("k");
			for (String key : asList(k1, k2, k3)) {
				assertTrue(c.set(key, "v"));
			}
			assertTrue(c.setKeyTagList(k1, asList(tag)));
			assertTrue(c.setKeyTagList(k2, asList(tag, otherTag)));
			assertTrue(c.setKeyTagList(k3, asList(otherTag)));
			// k1 already has a tag, so adding another one is refused and its tag set stays {tag}.
			// The first tags a key gets are the ones kept.
			assertFalse(c.setKeyTagList(k1, asList(otherTag)));
			assertEquals(Collections.singleton(tag), c.getKeyTagList(k1));

			// Deleting by tag removes every key under it, k2 included although it also carries
			// otherTag, and drops k2's tag list too. k3, tagged only with otherTag, stays.
			assertTrue(c.deleteKeysByTagList(asList(tag)));
			assertNull(c.get(k1));
			assertNull(c.get(k2));
			assertNull(c.getKeyTagList(k2));
			assertNotNull(c.get(k3));
		} finally {
			c.shutdown();
		}
	}

	@Test
	public void aTagFlushStaysInItsRegionWhileFlushAllClearsEveryRegion() throws Exception {
		// A second service in a freshly named region. Each service stores its own region name as
		// the value under the same key, so a read shows which region answered.
		CacheService elsewhere = cache("cacheServiceRegion", Fixtures.unique("R"));
		try {
			String tag = Fixtures.unique("t");
			String key = Fixtures.unique("k");
			for (CacheService c : asList(cache, elsewhere)) {
				assertTrue(c.set(key, c.getRegion()) && c.setKeyTagList(key, asList(tag)));
			}

			// The tag delete clears only this service's region. The flushAll further down then
			// empties the other region as well.
			cache.deleteKeysByTagList(asList(tag));
			assertNull(cache.get(key));
			assertEquals(elsewhere.getRegion(), elsewhere.get(key));

			cache.flushAll();
			assertNull(elsewhere.get(key));
		} finally {
			elsewhere.shutdown();
		}
	}
}
