/*
 * Declares how callers obtain a JDBC DataSource, either for a tenant's component database or by
 * configured name, how they drop a cached one, and how they read a tenant's connection properties.
 * The enums select the component database and how a named datasource is configured.
 */
package com.selnenia.dcba.platform.resource.service;

import com.selnenia.dcba.platform.resource.exception.DatasourceNotFoundException;

import java.util.Map;

import javax.sql.DataSource;

public interface DataSourceService {
	
	public enum ComponentDBType {

		/**
		 * Each code is the component-type value stored with a tenant's datasource row and the
		 * prefix of the implementation's tenant cache key.
		 */
		stagingdb("S"), warehousedb("W");

		private final String stringValue;

		private ComponentDBType(final String strValue) {
			stringValue = strValue;
		}

		public String getStringValue() {
			return stringValue;
		}
	}

	public enum DSConfigType {
		jndi, database
	}


	/**
	 * These keys name the entries in the map that getDataSourceProperties returns.
	 */
	public static final String PASSWORD = "password";
	public static final String USER_NAME = "user.name";
	
	public static final String DATABASE_NAME = "database.name";
	public static final String PORT_NUMBER = "port.number";
	public static final String HOST_NAME = "host.name";
	

	public static final String JDBC_POOL = "JDBC_POOL";

	public static final String JDBC_DATASOURCE = "DataSource";
	public static final String IDATASOURCE_SERVICE="IDatasourceService";

	public DataSource getTenantDataSource(int tenantId,
			ComponentDBType componentType) throws DatasourceNotFoundException;

	public DataSource getDataSource(DSConfigType dsConfigType, String dsName)
			throws DatasourceNotFoundException;

	public void clearDataSource(String dsName);

	public Map<String, String> getDataSourceProperties(int tenantId,
			ComponentDBType componentType);

}
