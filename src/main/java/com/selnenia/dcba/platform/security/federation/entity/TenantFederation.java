package com.selnenia.dcba.platform.security.federation.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The SAML federation of a tenant application: the metadata XML describing the tenant's identity
 * provider and its service provider. Status is "A" while active and "D" once soft deleted.
 */
@Entity
@Table(name = "tenant_federation")
@NamedQueries({
	// TenantFederationDao looks these up by name and binds the parameters by name.
	@NamedQuery(name = "TenantFederation.findTenantFederationById", query = "SELECT t FROM TenantFederation t where t.federationId = :federationId"),
	@NamedQuery(name = "TenantFederation.findTenantFederationsByName", query = "SELECT t FROM TenantFederation t where t.tenantAppId = :tenantAppId and t.federationName = :federationName"),
	@NamedQuery(name = "TenantFederation.findTenantFederations", query = "SELECT t FROM TenantFederation t where t.tenantAppId = :tenantAppId")
})
public class TenantFederation implements Serializable {

	private static final long serialVersionUID = 1L;

	// Assigned by the database identity column, so null until the federation is saved.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "federation_id", unique = true, nullable = false)
	private Integer federationId;

	@Column(name = "tenant_app_id", nullable = false)
	private Integer tenantAppId;

	@Column(name = "federation_name", nullable = false)
	private String federationName;

	@Column(name = "federation_desc")
	private String federationDesc;

	/**
	 * SAML metadata XML: an EntitiesDescriptor.
	 */
	@Lob
	@Column(name = "metadata")
	private String metadata;

	@Column(name = "status", nullable = false, length = 1)
	private String status;

	public TenantFederation() {
	}

	public Integer getFederationId() {
		return federationId;
	}

	public void setFederationId(Integer federationId) {
		this.federationId = federationId;
	}

	public Integer getTenantAppId() {
		return tenantAppId;
	}

	public void setTenantAppId(Integer tenantAppId) {
		this.tenantAppId = tenantAppId;
	}

	public String getFederationName() {
		return federationName;
	}

	public void setFederationName(String federationName) {
		this.federationName = federationName;
	}

	public String getFederationDesc() {
		return federationDesc;
	}

	public void setFederationDesc(String federationDesc) {
		this.federationDesc = federationDesc;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
