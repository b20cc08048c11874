/*
 * Inserts a uniquely named row into each lookup table, then reads the matching endpoint and checks
 * both a seeded entry and the fresh row. A list that was read before the insert would fail the
 * check. find returns the first entry whose field equals the value, or null.
 */
package com.selnenia.dcba.platform.entitymanagement.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.dcba.platform.test.Client;
import com.selnenia.dcba.platform.test.Db;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;

/**
 * The countries, industries and time zones lists read MariaDB on every call.
 */
public class LookupResourcesTest {

	private Client client;

	@Before
	public void login() throws Exception {
		client = Client.login("admin", "admin123");
	}

	private JsonNode find(JsonNode list, String field, String value) {
		for (JsonNode n : list) {
			if (value.equals(n.path(field).getTextValue())) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void countriesComeWithTheirStates() throws Exception {
		// nanoTime makes the name unique, so the row can be found by name.
		String name = "Country " + System.nanoTime();
		Db.update("insert into country (alpha_2_code, alpha_3_code, country_name, created_by, created_ts, version_number) values ('ZZ','ZZZ',?,1,now(),1)", name);
		Object id = Db.value("select country_id from country where country_name = ?", name);
		// Two states for the new country; they are counted and searched in its states node below.
		Db.update("insert into country_state (state_name, country_id) values ('North', ?), ('South', ?)", id, id);

		Client.Reply r = client.get("/api/countries");
		assertEquals(200, r.status);
		JsonNode us = find(r.json(), "countryName", "United States");
		assertEquals("USA", us.path("threeLetterCode").getTextValue());
		// path("1") on an array gives a missing node, so this passes only when states is an object
		// keyed by id.
		assertEquals("Texas", us.path("states").path("1").getTextValue());
		JsonNode added = find(r.json(), "countryName", name);
		assertEquals(2, added.path("states").size());
		assertTrue(added.path("states").toString().contains("North"));
	}

	@Test
	public void industriesListTheTable() throws Exception {
		String name = "Industry " + System.nanoTime();
		Db.update("insert into industry (industry_name, created_by, created_ts, version_number) values (?,1,now(),1)", name);
		Client.Reply r = client.get("/api/industries");
		assertEquals(200, r.status);
		// assertEquals compares objects here, so Db.value's result must be an Integer to equal the
		// boxed int from the JSON.
		assertEquals(Db.value("select industry_id from industry where industry_name = ?", name),
				find(r.json(), "industryName", name).path("industryId").getIntValue());
	}

	@Test
	public void timeZonesListTheTable() throws Exception {
		String name = "Zone " + System.nanoTime();
		Db.update("insert into time_zone (time_zone_name, utc_offset, created_by, created_ts, version_number) values (?,'+09:00',1,now(),1)", name);
		Client.Reply r = client.get("/api/timezones");
		assertEquals(200, r.status);
		// The seeded zone and the inserted one both report their offset text as stored.
		assertEquals("+05:30", find(r.json(), "timeZoneName", "India Standard Time").path("utcOffset").getTextValue());
		assertEquals("+09:00", find(r.json(), "timeZoneName", name).path("utcOffset").getTextValue());
	}
}
