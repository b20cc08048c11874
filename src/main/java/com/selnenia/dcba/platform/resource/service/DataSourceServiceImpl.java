/*
 * Resolves JDBC DataSources and caches them in two static maps shared by every instance.
 * getTenantDataSource finds a tenant's row through TenantDatasourceDao, resolves the named
 * configuration through getDataSource, and caches the result per tenant and component.
 * getDataSource first checks the name-keyed cache, otherwise it builds a pooled datasource from
 * the stored configuration or looks one up in JNDI. getDataSourceProperties parses the configured
 * URL into host, port and database name and adds decrypted credentials.
 */
package com.selnenia.dcba.platform.resource.service;

import com.selnenia.dcba.platform.resource.dao.DatasourceDao;
import com.selnenia.dcba.platform.resource.dao.TenantDatasourceDao;
import com.selnenia.dcba.platform.resource.ds.SharedComponentDataSource;
import com.selnenia.dcba.platform.resource.entity.DatasourceConfig;
import com.selnenia.dcba.platform.resource.entity.TenantDatasource;
import com.selnenia.dcba.platform.resource.exception.DatasourceNotFoundException;
import com.selnenia.dcba.platform.security.PasswordEncryptor;
import com.selnenia.dcba.platform.util.PooledDatasourceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DataSourceServiceImpl implements DataSourceService {

	public final static Log log = LogFactory
			.getLog(DataSourceServiceImpl.class);

	/**
	 * Keyed by datasource name alone for both pooled and JNDI datasources, so once a name is
	 * cached the config type passed to getDataSource no longer matters.
	 */
	private static ConcurrentHashMap<String, DataSource> s_connectionPoolMap = new ConcurrentHashMap<String, DataSource>();
	/**
	 * Keyed by component code plus tenant id. clearDataSource does not touch this map, so a tenant
	 * keeps its datasource after the underlying name is cleared.
	 */
	private static ConcurrentHashMap<String, DataSource> tenantDataSourceMap = new ConcurrentHashMap<String, DataSource>();

	DatasourceDao dsDao;
	TenantDatasourceDao tenantDsDao;
	PasswordEncryptor encryptor;

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public DataSource getTenantDataSource(int tenantId,
			ComponentDBType componentDBType) throws DatasourceNotFoundException {

		// Only zero is rejected here; every other value goes on to the cache and the lookup.
		if (tenantId == 0) {
			throw new IllegalArgumentException("Invalid tenantId : " + tenantId);
		}

		String dbKey = getDataBasekey(tenantId, componentDBType);
		if (tenantDataSourceMap.containsKey(dbKey)) {
			return tenantDataSourceMap.get(dbKey);
		}

		TenantDatasource tds = tenantDsDao.getTenantDS(tenantId,
				componentDBType.getStringValue());
		if (tds != null) {
			DataSource ds = getDataSource(DSConfigType.database,
					tds.getDatasourceName());
			// A non-empty database name on the tenant row wraps the named datasource in a
			// SharedComponentDataSource built with that name.
			if (!StringUtils.isEmpty(tds.getDatabaseName())) {
				ds = new SharedComponentDataSource(ds, tds.getDatabaseName());
			}
			// If another thread cached this key in the meantime, putIfAbsent keeps the entry that
			// was stored first.
			tenantDataSourceMap.putIfAbsent(dbKey, ds);
			return ds;
		}

		log.error("DataSource lookup not found for tenantId :" + tenantId);
		throw new DatasourceNotFoundException(
				"DataSource lookup not found for tenantId :" + tenantId);
	}

	/**
	 * The key is the component code followed by the tenant id, so tenant 42 with stagingdb gives
	 * "S42".
	 */
	private String getDataBasekey(int tenantId, ComponentDBType componentDBType) {
		return componentDBType.getStringValue() + String.valueOf(tenantId);
	}

	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public DataSource getDataSource(DSConfigType dsConfigType, String dsName)
			throws DatasourceNotFoundException {
		DataSource dataSource = null;
		Object foundDs = null;

		// check local cache
		if ((foundDs = s_connectionPoolMap.get(dsName)) != null) {
			return (DataSource) foundDs;
		}
		// On a cache miss, DSConfigType.database builds the datasource from stored configuration,
		// and jndi, the only other value, looks the name up in JNDI.
		if (dsConfigType == DSConfigType.database) {
			dataSource = getDBDataSource(dsName);
		} else {
			dataSource = getJndiDataSource(dsName);
		}
		return dataSource;
	}

	private DataSource getDBDataSource(String dsName)
			throws DatasourceNotFoundException {
		DataSource dataSource = null;
		try {
			DatasourceConfig dsconfig = dsDao.getByName(dsName);
			if (dsconfig == null) {
				throw new DatasourceNotFoundException("DataSource config not found :"+ dsName);
			}

			// The cache is checked again under the lock, so concurrent callers asking for one name
			// build only one pool.
			synchronized (s_connectionPoolMap) {
				DataSource cached = s_connectionPoolMap.get(dsName);
				if (cached != null) {
					return cached;
				}
				dataSource = PooledDatasourceHelper.setupPooledDataSource(dsconfig);
				s_connectionPoolMap.putIfAbsent(dsName, dataSource);
			}
			return dataSource;
		} catch (Exception ex) {
			// Every failure, including the missing-config case above, is rethrown as a
			// DatasourceNotFoundException with the original exception as its cause.
			throw new DatasourceNotFoundException(
					"Unable to get datatsource config : " + dsName, ex);
		}

	}

	private DataSource getJndiDataSource(String dsName)
			throws DatasourceNotFoundException {
		Object found = null;
		DataSource datasource = null;
		InitialContext ctx = null;
		try {
			ctx = new InitialContext();
			// Names are resolved under java:comp/env/jdbc/. A null lookup result is returned as
			// null and not cached.
			found = ctx.lookup("java:comp/env/jdbc/" + dsName);

			if (found != null) {
				datasource = (DataSource) found;
				s_connectionPoolMap.putIfAbsent(dsName, datasource);
			}
			return datasource;
		} catch (NamingException ne) {
			throw new DatasourceNotFoundException(
					"Datasource jndi lookup failed : " + dsName, ne);
		} finally {
			// The context is always closed. A failure to close is only logged, so it cannot
			// replace the lookup result or exception.
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
					log.warn("Unable to close naming context : " + dsName, e);
				}
			}
		}

	}

	@Override
	public void clearDataSource(String dsName) {

		// Removes only the name-keyed entry and leaves tenant entries in place; the removed
		// datasource is not closed here.
		s_connectionPoolMap.remove(dsName);

	}

	public void setDsDao(DatasourceDao dsDao) {
		this.dsDao = dsDao;
	}

	public void setTenantDsDao(TenantDatasourceDao tenantDsDao) {
		this.tenantDsDao = tenantDsDao;
	}

	public void setEncryptor(PasswordEncryptor encryptor) {
		this.encryptor = encryptor;
	}
	@Override
	public Map<String, String> getDataSourceProperties(int tenantId, ComponentDBType componentDBType)
	{
		Map<String, String> map = new HashMap<String, String>();

		TenantDatasource tds = tenantDsDao.getTenantDS(tenantId,
				componentDBType.getStringValue());
		// Unlike getTenantDataSource, a missing row surfaces here as an unchecked
		// RuntimeException, and no cache is consulted.
		if (tds == null) {
			throw new RuntimeException("DataSource lookup not found for tenantId :" + tenantId);
		}
		
		DatasourceConfig dsconfig = dsDao.getByName(tds.getDatasourceName());
		
		
		String dburl = dsconfig.getUrl();
		String hostAndPath = StringUtils.substringAfter(dburl, "://");
		if(StringUtils.isEmpty(hostAndPath))
		{
			throw new RuntimeException("database url format not expected, could not find host" + dburl);
		}
		String[] urlparts = StringUtils.split(hostAndPath, '/');
		String[] hostparts = StringUtils.split(urlparts[0], ':');
		
		map.put(HOST_NAME, hostparts[0]);
		
		if(hostparts.length > 1)
		{
			map.put(PORT_NUMBER, hostparts[1]);
		}
		else
		{
			// When the URL has no port, the port entry falls back to "3306".
			map.put(PORT_NUMBER, "3306");
		}
		
		// The tenant row's database name takes precedence over the URL's path segment; if neither
		// exists, no database entry is added.
		if(!StringUtils.isEmpty(tds.getDatabaseName()))
		{
			map.put(DATABASE_NAME, tds.getDatabaseName());
		}
		else if(urlparts.length > 1)
		{
			map.put(DATABASE_NAME, urlparts[1]);
		}
		
		// The stored credentials pass through the encryptor's decrypt before they are returned.
		map.put(USER_NAME, encryptor.decrypt(dsconfig.getUserName()));
		map.put(PASSWORD, encryptor.decrypt(dsconfig.getPassword()));
		
		return map;
	}
}
