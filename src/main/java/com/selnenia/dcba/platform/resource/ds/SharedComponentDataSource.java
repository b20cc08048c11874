package com.selnenia.dcba.platform.resource.ds;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * A tenant's database on a shared database server: connections of the target datasource with the
 * tenant's database selected.
 */
public class SharedComponentDataSource extends DelegatingDataSource {

	private final String databaseName;

	public SharedComponentDataSource(DataSource target, String databaseName) {
		super(target);
		this.databaseName = databaseName;
	}

	@Override
	public Connection getConnection() throws SQLException {
		Connection connection = super.getConnection();
		try {
			connection.setCatalog(databaseName);
		} catch (SQLException | RuntimeException e) {
			closeQuietly(connection, e);
			throw e;
		}
		return connection;
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		Connection connection = super.getConnection(username, password);
		try {
			connection.setCatalog(databaseName);
		} catch (SQLException | RuntimeException e) {
			closeQuietly(connection, e);
			throw e;
		}
		return connection;
	}

	private static void closeQuietly(Connection connection, Exception cause) {
		try {
			connection.close();
		} catch (SQLException | RuntimeException closeEx) {
			cause.addSuppressed(closeEx);
		}
	}
}
