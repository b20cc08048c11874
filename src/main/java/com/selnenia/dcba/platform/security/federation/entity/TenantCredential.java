/*
 * JPA entity for one row of tenant_credential, looked up by id, by tenant application and name, or
 * by tenant application alone through the three named queries. Every mapped field has a setter, so
 * callers build a credential field by field before saving it. None of the named queries filters on
 * status, so soft-deleted rows ("D") come back too unless the caller skips them.
 */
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
 * The SSO signing credential of a tenant application: a keystore holding the tenant's private key
 * and certificate. Status is "A" while active and "D" once soft deleted.
 */
@Entity
@Table(name = "tenant_credential")
@NamedQueries({
	// TenantCredentialDao looks these up by name and binds the parameters by name.
	@NamedQuery(name = "TenantCredential.findTenantCredentialById", query = "SELECT t FROM TenantCredential t where t.credentialId = :credentialId"),
	@NamedQuery(name = "TenantCredential.findTenantCredentialsByName", query = "SELECT t FROM TenantCredential t where t.tenantAppId = :tenantAppId and t.credentialName = :credentialName"),
	@NamedQuery(name = "TenantCredential.findTenantCredentials", query = "SELECT t FROM TenantCredential t where t.tenantAppId = :tenantAppId")
})
public class TenantCredential implements Serializable {

	private static final long serialVersionUID = 1L;

	// Assigned by the database identity column, so 0 until the credential is saved.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "credential_id", unique = true, nullable = false)
	private int credentialId;

	// tenant_app_id is NOT NULL, so tenantAppId must be set before a save; both list lookups
	// filter on it.
	@Column(name = "tenant_app_id", nullable = false)
	private Integer tenantAppId;

	// findTenantCredentialsByName returns a list and the mapping declares no uniqueness, so two
	// credentials of one application may share a name.
	@Column(name = "credential_name", nullable = false)
	private String credentialName;

	@Column(name = "credential_alias")
	private String credentialAlias;

	@Column(name = "credential_desc")
	private String credentialDesc;

	// Stored as a binary large object; the setter keeps the caller's array, so changing it before
	// the save changes what is written.
	@Lob
	@Column(name = "credential_content")
	private byte[] credentialContent;

	@Lob
	@Column(name = "metadata")
	private String metadata;

	// length 1 fits the one-letter codes A and D; the setter does not check the value.
	@Column(name = "status", nullable = false, length = 1)
	private String status;

	public TenantCredential() {
	}

	public int getCredentialId() {
		return credentialId;
	}

	public void setCredentialId(int credentialId) {
		this.credentialId = credentialId;
	}

	public Integer getTenantAppId() {
		return tenantAppId;
	}

	public void setTenantAppId(Integer tenantAppId) {
		this.tenantAppId = tenantAppId;
	}

	public String getCredentialName() {
		return credentialName;
	}

	public void setCredentialName(String credentialName) {
		this.credentialName = credentialName;
	}

	public String getCredentialAlias() {
		return credentialAlias;
	}

	public void setCredentialAlias(String credentialAlias) {
		this.credentialAlias = credentialAlias;
	}

	public String getCredentialDesc() {
		return credentialDesc;
	}

	public void setCredentialDesc(String credentialDesc) {
		this.credentialDesc = credentialDesc;
	}

	/**
	 * The keystore bytes.
	 */
	public byte[] getCredentialContent() {
		return credentialContent;
	}

	public void setCredentialContent(byte[] credentialContent) {
		this.credentialContent = credentialContent;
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
