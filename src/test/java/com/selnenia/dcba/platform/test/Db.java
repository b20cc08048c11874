/*
 * Runs SQL on the test database over JDBC and opens a new connection for each call. The connection
 * is closed in finally, so none outlives a call. The URL comes from the jdbc.url system property,
 * with a local default.
 */
package com.selnenia.dcba.platform.test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain JDBC on the platform's MariaDB database, to set up and check rows.
 */
public final class Db {

	private Db() {
	}

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(System.getProperty("jdbc.url", "jdbc:mariadb://127.0.0.1:3306/dcba_platform"), "root", "");
	}

	public static int update(String sql, Object... params) throws SQLException {
		Connection c = connect();
		try {
			PreparedStatement st = c.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				// Parameters bind to the ? markers in order, and JDBC counts them from 1.
				st.setObject(i + 1, params[i]);
			}
			return st.executeUpdate();
		} finally {
			c.close();
		}
	}

	public static List<Map<String, Object>> query(String sql, Object... params) throws SQLException {
		Connection c = connect();
		try {
			PreparedStatement st = c.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			ResultSet rs = st.executeQuery();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Keys are column labels, so an alias in the SQL names the key. The
					// LinkedHashMap keeps select order, which value relies on to find the first
					// column.
					row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		} finally {
			c.close();
		}
	}

	/** The first column of the first row, or null. */
	public static Object value(String sql, Object... params) throws SQLException {
		List<Map<String, Object>> rows = query(sql, params);
		// A null first column also gives null, so it can't be told apart from no rows.
		return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
	}
}
