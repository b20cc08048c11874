/*
 * JPA entity for a key pair and certificate issued under a CA, stored in table
 * application_pki_key. Every accessor overrides one from UserPkiKey, and the mapping annotations
 * sit on the getters, so the provider reads and writes state through these properties rather than
 * through the fields. The fields hold PEM text for the keys and certificate, the certificate's
 * names, serial and validity window, optional revocation details, audit stamps, and a lazily
 * loaded link to the issuing CA, which ApplicationKeyService fills in before saving.
 */
package com.selnenia.dcba.platform.security.key.db.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "application_pki_key")
public class ApplicationPkiKey extends UserPkiKey implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until the row is inserted; the database then assigns it through the identity column
	 * declared on getCertId.
	 */
	private int certId;
	private int createdBy;
	private Date createdTs;
	private String data;
	private Date endDate;
	private String issuerName;
	private int modifiedBy;
	private Date modifiedTs;
	private String privateKey;
	private String publicKey;
	private Date revocationDate;
	private String revocationIssuer;
	private String revocationReason;
	private String serial;
	private Date startDate;
	private String subject;
	private int versionNumber;
	/**
	 * Stored as issuer_id; ApplicationKeyService also adds the key to the CA's
	 * getApplicationPkiKeys collection, so both sides agree in memory.
	 */
	private CA issuer;

	public ApplicationPkiKey() {
	}

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "cert_id")
	public int getCertId() {
		return this.certId;
	}

	@Override
	public void setCertId(int certId) {
		this.certId = certId;
	}

	@Override
	@Column(name = "created_by")
	public int getCreatedBy() {
		return this.createdBy;
	}

	@Override
	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_ts")
	public Date getCreatedTs() {
		return this.createdTs;
	}

	@Override
	public void setCreatedTs(Date createdTs) {
		this.createdTs = createdTs;
	}

	@Override
	@Lob
	public String getData() {
		return this.data;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * TemporalType.DATE keeps only the calendar day, so the time of day from the certificate's
	 * notAfter is dropped when stored; getStartDate behaves the same, while the audit and
	 * revocation columns keep full timestamps.
	 */
	@Override
	@Temporal(TemporalType.DATE)
	@Column(name = "end_date")
	public Date getEndDate() {
		return this.endDate;
	}

	@Override
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public String getIssuerName() {
		return this.issuerName;
	}

	@Override
	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	@Override
	@Column(name = "modified_by")
	public int getModifiedBy() {
		return this.modifiedBy;
	}

	@Override
	public void setModifiedBy(int modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "modified_ts")
	public Date getModifiedTs() {
		return this.modifiedTs;
	}

	@Override
	public void setModifiedTs(Date modifiedTs) {
		this.modifiedTs = modifiedTs;
	}

	/**
	 * Private key as PEM text in a large-object column; ApplicationKeyService fills it from
	 * pemPrivateKey().
	 */
	@Override
	@Lob
	@Column(name = "private_key")
	public String getPrivateKey() {
		return this.privateKey;
	}

	@Override
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	@Override
	@Lob
	@Column(name = "public_key")
	public String getPublicKey() {
		return this.publicKey;
	}

	@Override
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * The revocation fields are left null by ApplicationKeyService.create.
	 */
	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "revocation_date")
	public Date getRevocationDate() {
		return this.revocationDate;
	}

	@Override
	public void setRevocationDate(Date revocationDate) {
		this.revocationDate = revocationDate;
	}

	@Override
	@Column(name = "revocation_issuer")
	public String getRevocationIssuer() {
		return this.revocationIssuer;
	}

	@Override
	public void setRevocationIssuer(String revocationIssuer) {
		this.revocationIssuer = revocationIssuer;
	}

	@Override
	@Column(name = "revocation_reason")
	public String getRevocationReason() {
		return this.revocationReason;
	}

	@Override
	public void setRevocationReason(String revocationReason) {
		this.revocationReason = revocationReason;
	}

	@Override
	public String getSerial() {
		return this.serial;
	}

	@Override
	public void setSerial(String serial) {
		this.serial = serial;
	}

	@Override
	@Temporal(TemporalType.DATE)
	@Column(name = "start_date")
	public Date getStartDate() {
		return this.startDate;
	}

	@Override
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	public String getSubject() {
		return this.subject;
	}

	@Override
	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	@Column(name = "version_number")
	public int getVersionNumber() {
		return this.versionNumber;
	}

	@Override
	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	/**
	 * Lazy fetch means a loaded key holds a proxy for the CA, so reading CA fields outside an open
	 * persistence context may fail.
	 */
	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "issuer_id")
	public CA getIssuer() {
		return this.issuer;
	}

	@Override
	public void setIssuer(CA issuer) {
		this.issuer = issuer;
	}
}
