/*
 * Builds a Tomcat JDBC pooled DataSource from a DatasourceConfig. The URL, driver and pool sizes
 * come straight from the config, and the username and password are passed through the
 * PasswordEncryptor bean to be decrypted. Optional tuning values are read from the
 * PlatformProperties singleton, and each is applied only when its key is present, so any absent
 * key keeps the pool's own default. A PoolProperties object is filled step by step and handed to a
 * new DataSource at the end.
 */
package com.selnenia.dcba.platform.util;

import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.context.PlatformProperties;
import com.selnenia.dcba.platform.resource.entity.DatasourceConfig;
import com.selnenia.dcba.platform.resource.exception.DatasourceNotFoundException;
import com.selnenia.dcba.platform.security.PasswordEncryptor;

import javax.sql.DataSource;

import org.apache.tomcat.jdbc.pool.PoolProperties;

/**
 * This Helper to create Pooled DataSource using available property from the
 * properties
 * 
 * 
 */
public class PooledDatasourceHelper {

	/**
	 * Keys looked up in PlatformProperties, all under the shared "datasource.conntion.pool."
	 * prefix; a key left unset leaves the matching pool setting at its library default.
	 */
	private static final String TEST_ON_RETURN = "datasource.conntion.pool.TestOnReturn";
	private static final String POOL_VALIDATION_QUERY = "datasource.conntion.pool.ValidationQuery";

	private static final String TEST_ON_BORROW = "datasource.conntion.pool.TestOnBorrow";

	private static final String TEST_WHILE_IDLE = "datasource.conntion.pool.TestWhileIdle";
	private static final String JMX_ENABLED = "datasource.conntion.pool.JmxEnabled";

	private static final String REMOVE_ABANDONED = "datasource.conntion.pool.RemoveAbandoned";

	private static final String LOG_ABANDONED = "datasource.conntion.pool.LogAbandoned";

	private static final String MIN_IDLE = "datasource.conntion.pool.MinIdle";

	private static final String MIN_EVICTABLE_IDLE_TIME_MILLIS = "datasource.conntion.pool.MinEvictableIdleTimeMillis";
	private static final String REMOVE_ABANDONED_TIMEOUT = "datasource.conntion.pool.RemoveAbandonedTimeout";
	private static final String MAX_WAIT = "datasource.conntion.pool.MaxWait";

	private static final String BETWEEN_EVICTION_RUNS_MILLIS = "datasource.conntion.pool.TimeBetweenEvictionRunsMillis";

	private static final String VALIDATION_INTERVAL = "datasource.conntion.pool.ValidationInterval";

	/**
	 * 
	 * @param config
	 * @return DataSource using for the given data source configuration
	 * @throws DatasourceNotFoundException
	 */
	public static DataSource setupPooledDataSource(DatasourceConfig config) throws DatasourceNotFoundException {

		// These properties apply to the whole platform, so every datasource built here gets the
		// same tuning, while URL, driver, credentials and sizes vary per config.
		PlatformProperties props = PlatformProperties.getInstance();

		PoolProperties poolProperties = new PoolProperties();
		poolProperties.setUrl(config.getUrl());

		poolProperties.setDriverClassName(config.getDriverClass());

		// The encryptor is looked up in the application context on each call, so that context must
		// be ready before any datasource is built.
		PasswordEncryptor encryptor = DCBAApplicationContext
				.getBean(PasswordEncryptor.class);

		// The config holds both the username and the password in encrypted form; the pool receives
		// only the decrypted values.
		poolProperties.setUsername(encryptor.decrypt(config.getUserName()));
		poolProperties.setPassword(encryptor.decrypt(config
				.getPassword()));
		
		poolProperties.setMaxActive(config.getMaxActConn());
		// The initial pool size is taken from the config's idle connection count, and the maximum
		// active count caps the pool.
		poolProperties.setInitialSize(config.getIdleConn());

		// Each optional setting follows the same pattern: check hasProperty first, then read it
		// with the typed getter for that setting.
		if (props.hasProperty(JMX_ENABLED)) {
			poolProperties.setJmxEnabled(props.getBooleanProperty(JMX_ENABLED));
		}


		if (props.hasProperty(TEST_WHILE_IDLE)) {
			poolProperties.setTestWhileIdle(props
					.getBooleanProperty(TEST_WHILE_IDLE));
		}

		if (props.hasProperty(TEST_ON_BORROW)) {
			poolProperties.setTestOnBorrow(props
					.getBooleanProperty(TEST_ON_BORROW));
		}

		if (props.hasProperty(POOL_VALIDATION_QUERY)) {
			poolProperties.setValidationQuery(props
					.getProperty(POOL_VALIDATION_QUERY));
		}

		if (props.hasProperty(TEST_ON_RETURN)) {
			poolProperties.setTestOnReturn(props
					.getBooleanProperty(TEST_ON_RETURN));
		}

		// Integer values are milliseconds for the interval, eviction, idle-time and wait keys, but
		// seconds for RemoveAbandonedTimeout.
		if (props.hasProperty(VALIDATION_INTERVAL)) {
			poolProperties.setValidationInterval(props
					.getIntegerProperty(VALIDATION_INTERVAL));
		}

		if (props.hasProperty(BETWEEN_EVICTION_RUNS_MILLIS)) {
			poolProperties.setTimeBetweenEvictionRunsMillis(props
					.getIntegerProperty(BETWEEN_EVICTION_RUNS_MILLIS));
		}

		if (props.hasProperty(MAX_WAIT)) {
			poolProperties.setMaxWait(props.getIntegerProperty(MAX_WAIT));
		}

		if (props.hasProperty(REMOVE_ABANDONED_TIMEOUT)) {
			poolProperties.setRemoveAbandonedTimeout(props
					.getIntegerProperty(REMOVE_ABANDONED_TIMEOUT));
		}

		if (props.hasProperty(MIN_EVICTABLE_IDLE_TIME_MILLIS)) {
			poolProperties.setMinEvictableIdleTimeMillis(props
					.getIntegerProperty(MIN_EVICTABLE_IDLE_TIME_MILLIS));
		}

		if (props.hasProperty(MIN_IDLE)) {
			poolProperties.setMinIdle(props.getIntegerProperty(MIN_IDLE));
		}

		if (props.hasProperty(LOG_ABANDONED)) {
			poolProperties.setLogAbandoned(props
					.getBooleanProperty(LOG_ABANDONED));
		}

		if (props.hasProperty(REMOVE_ABANDONED)) {
			poolProperties.setRemoveAbandoned(props
					.getBooleanProperty(REMOVE_ABANDONED));
		}

		// The pool class is named in full because javax.sql.DataSource is imported under the same
		// simple name.
		org.apache.tomcat.jdbc.pool.DataSource datasource = new org.apache.tomcat.jdbc.pool.DataSource();

		datasource.setPoolProperties(poolProperties);
		return datasource;
	}

	/**
	 * Unused stub; always returns null.
	 * @param password
	 * @return null
	 */
	private static String decrypt(String password) {
		return null;
	}
}
