/*
 * Maps one tenant_datasource row, linking a tenant and a component type to the name of a
 * datasource configuration and an optional database name. The JPA annotations sit on the getters,
 * so the provider reads and writes state through these accessors. The named query selects rows
 * matching both tenantId and componentType; TenantDatasourceDao runs it and keeps only the first
 * row.
 */
package com.selnenia.dcba.platform.resource.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Version;

@Entity
@Table(name = "tenant_datasource")
@NamedQueries(value = { @NamedQuery(name = "Tenant_Datasource.findTenantDatasource", query = "SELECT t FROM TenantDatasource t where t.tenantId=:tenantId and t.componentType=:componentType") })
public class TenantDatasource {
	private int tenantDatasourceId;
	private int tenantId;
	private String datasourceName;
	// When non-empty, DataSourceServiceImpl wraps the named datasource in a
	// SharedComponentDataSource with this name. It also reports this name in place of the database
	// named in the configured URL.
	private String databaseName;
	private String componentType;
	private int version;

	public void setTenantDatasourceId(int tenantDatasourceId) {
		this.tenantDatasourceId = tenantDatasourceId;
	}

	// tenant_datasource_id is the entity identifier.
	@Id
	@Column(name = "tenant_datasource_id")
	public int getTenantDatasourceId() {
		return tenantDatasourceId;
	}

	public void setTenantId(int tenantId) {
		this.tenantId = tenantId;
	}

	@Column(name = "tenant_id")
	public int getTenantId() {
		return tenantId;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	@Column(name = "component_type")
	public String getComponentType() {
		return componentType;
	}

	public void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}

	@Column(name = "datasource_name")
	public String getDatasourceName() {
		return datasourceName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	@Column(name = "database_name")
	public String getDatabaseName() {
		return databaseName;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	// With @Version, the provider treats version_number as an optimistic-lock counter, checked
	// against the stored value and incremented on each update.
	@Version
	@Column(name = "version_number")
	public int getVersion() {
		return version;
	}
}
