/*
 * JPA entity for one named row of datasource_config, holding the JDBC URL, the driver class, two
 * pool sizes and the stored credentials. The name is the primary key, so findDatasource returns at
 * most one row. The class has getters only, so rows are not created or changed through it.
 */
package com.selnenia.dcba.platform.resource.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A named JDBC datasource; the user name and password are stored encrypted (PasswordEncryptor).
 */
@Entity
@Table(name = "datasource_config")
@NamedQueries({
		@NamedQuery(name = "DatasourceConfig.findAll", query = "SELECT d FROM DatasourceConfig d"),
		@NamedQuery(name = "DatasourceConfig.findDatasource", query = "SELECT d FROM DatasourceConfig d where d.name=:name") })
public class DatasourceConfig {

	@Id
	@Column(name = "name")
	private String name;

	@Column(name = "url")
	private String url;

	@Column(name = "user_name")
	private String userName;

	@Column(name = "password")
	private String password;

	@Column(name = "driver_class")
	private String driverClass;

	// maxActConn and idleConn are primitive ints, so a NULL in either column fails the load rather
	// than reading as 0.
	@Column(name = "max_act_conn")
	private int maxActConn;

	@Column(name = "idle_conn")
	private int idleConn;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public int getMaxActConn() {
		return maxActConn;
	}

	public int getIdleConn() {
		return idleConn;
	}
}
