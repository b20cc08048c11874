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
		return selectDatabase(super.getConnection());
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		return selectDatabase(super.getConnection(username, password));
	}

	/** Selects the tenant's database; on failure the connection is closed before the error is thrown. */
	private Connection selectDatabase(Connection connection) throws SQLException {
		try {
			connection.setCatalog(databaseName);
		} catch (SQLException | RuntimeException e) {
			try {
				connection.close();
			} catch (SQLException | RuntimeException closeEx) {
				e.addSuppressed(closeEx);
			}
			throw e;
		}
		return connection;
	}
}
