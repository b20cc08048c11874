package com.selnenia.dcba.platform.test;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Rows the tests start from, written straight to MariaDB with unique names.
 */
public final class Fixtures {

	private Fixtures() {
	}

	public static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	/** A tenant with the given status, subscribed to application 1; returns its id. */
	public static int tenant(String status) throws SQLException {
		String name = unique("Tenant ");
		Db.update("insert into tenant (tenant_name, address_line_1, business_contact_first_name, business_contact_last_name, city_name,"
				+ " country_id, state_id, industry_id, time_zone_id, email_address, tenant_phone_number, work_phone_number, zip_code,"
				+ " status, created_by, created_ts, version_number) values (?, '1 Road', 'Ann', 'Lee', 'Austin', 1, 1, 1, 1,"
				+ " 'ann@acme.test', '5125550101', '5125550101', '78701', ?, 1, now(), '1')", name, status);
		int tenantId = ((Number) Db.value("select tenant_id from tenant where tenant_name = ?", name)).intValue();
		Db.update("insert into tenant_app (tenant_id, app_id, app_status, created_by, created_ts, version_number) values (?, 1, 'A', 1, now(), 1)", tenantId);
		return tenantId;
	}

	/** A role of the tenant for its subscription to appId; returns its id. */
	public static int role(int tenantId, int appId, String roleName) throws SQLException {
		Object tenantAppId = Db.value("select tenant_app_id from tenant_app where tenant_id = ? and app_id = ?", tenantId, appId);
		if (tenantAppId == null) {
			Db.update("insert into tenant_app (tenant_id, app_id, app_status, created_by, created_ts, version_number) values (?, ?, 'A', 1, now(), 1)", tenantId, appId);
			tenantAppId = Db.value("select tenant_app_id from tenant_app where tenant_id = ? and app_id = ?", tenantId, appId);
		}
		Db.update("insert into tenant_role (tenant_id, tenant_app_id, role_name, description, status, created_by, created_ts, version_number)"
				+ " values (?, ?, ?, ?, 'A', 1, now(), 1)", tenantId, tenantAppId, roleName, roleName);
		return ((Number) Db.value("select max(role_id) from tenant_role where tenant_id = ? and role_name = ?", tenantId, roleName)).intValue();
	}

	/** A user of the tenant with the password, status and roles; returns its id. */
	public static int user(int tenantId, String loginId, String password, String status, int... roleIds) throws SQLException {
		Db.update("insert into tenant_user (tenant_id, login_id, encrypted_password, first_name, last_name, email_address, status,"
				+ " created_by, created_ts, version_number) values (?, ?, ?, 'Bo', 'Kim', ?, ?, 1, now(), 1)", tenantId, loginId,
				new String(Base64.encodeBase64(password.getBytes())), loginId + "@acme.test", status);
		int userId = ((Number) Db.value("select user_id from tenant_user where login_id = ?", loginId)).intValue();
		for (int roleId : roleIds) {
			Db.update("insert into tenant_user_role (user_id, role_id, status, created_by, created_ts, version_number) values (?, ?, 'A', 1, now(), 1)",
					userId, roleId);
		}
		return userId;
	}

	/** Gives a role the access type (E, V or N) to the resources named. */
	public static void access(int roleId, String type, String... resourceNames) throws SQLException {
		for (String name : resourceNames) {
			Db.update("insert into tenant_obj_access_control (entity_id, entity_type, resource_id, access_control_type, created_by, created_ts,"
					+ " version_number) select ?, 'R', resource_id, ?, 1, now(), 1 from resource where resource_name = ?", roleId, type, name);
		}
	}

	/** The JSON body of a tenant named so, as POST /api/tenants/new takes it. */
	public static Map<String, Object> tenantView(String name) {
		Map<String, Object> t = new HashMap<String, Object>();
		t.put("tenantName", name);
		t.put("addressLine1", "1 Road");
		t.put("businessContactFirstName", "Ann");
		t.put("businessContactLastName", "Lee");
		t.put("cityName", "Austin");
		t.put("countryId", 1);
		t.put("stateId", 1);
		t.put("industryId", 1);
		t.put("timeZoneId", 1);
		t.put("emailAddress", "ann@acme.test");
		t.put("tenantPhoneNumber", "5125550101");
		t.put("workPhoneNumber", "5125550101");
		t.put("zipCode", "78701");
		t.put("status", "A");
		return t;
	}

	/** The JSON body of a user of the tenant, as POST /api/users/new takes it. */
	public static Map<String, Object> userView(int tenantId, String login) {
		Map<String, Object> u = new HashMap<String, Object>();
		u.put("loginId", login);
		u.put("firstName", "Dee");
		u.put("lastName", "Park");
		u.put("emailAddress", login + "@acme.test");
		u.put("tenantId", tenantId);
		u.put("status", "A");
		return u;
	}

	/** The JSON body of the tenant's active subscription to appId, with its parameters as name, value pairs. */
	public static Map<String, Object> subscription(int tenantId, int appId, String... paramNamesAndValues) {
		Map<String, Object> s = new HashMap<String, Object>();
		s.put("appId", appId);
		s.put("tenantId", tenantId);
		s.put("tenantAppStatus", "A");
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < paramNamesAndValues.length; i += 2) {
			params.add(param(paramNamesAndValues[i], paramNamesAndValues[i + 1]));
		}
		s.put("tenantAppParametersView", params);
		return s;
	}

	/** One parameter of a subscription's JSON body. */
	public static Map<String, Object> param(String name, String value) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("paramName", name);
		p.put("paramValue", value);
		return p;
	}
}
