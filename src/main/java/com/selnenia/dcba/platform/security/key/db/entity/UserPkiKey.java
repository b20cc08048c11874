package com.selnenia.dcba.platform.security.key.db.entity;

import com.selnenia.dcba.platform.security.key.AbstractPKI;

import java.io.Serializable;
import java.util.Date;

/**
 * A key pair with a certificate issued by a CA, with its audit and revocation values. It is the
 * superclass of ApplicationPkiKey, which keeps its own table by overriding and mapping every
 * accessor. UserPkiKey itself is no entity: Hibernate allows no @Id in a subclass of an entity,
 * and ApplicationPkiKey declares its own, so a plain UserPkiKey cannot be saved.
 */
public class UserPkiKey extends AbstractPKI implements Serializable {
	private static final long serialVersionUID = 1L;

	private int certId;
	private int createdBy;
	private Date createdTs;
	private int modifiedBy;
	private Date modifiedTs;
	private Date revocationDate;
	private String revocationIssuer;
	private String revocationReason;
	private int versionNumber;
	private CA issuer;

	public UserPkiKey() {
	}

	public int getCertId() {
		return this.certId;
	}

	public void setCertId(int certId) {
		this.certId = certId;
	}

	public int getCreatedBy() {
		return this.createdBy;
	}

	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreatedTs() {
		return this.createdTs;
	}

	public void setCreatedTs(Date createdTs) {
		this.createdTs = createdTs;
	}

	public int getModifiedBy() {
		return this.modifiedBy;
	}

	public void setModifiedBy(int modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Date getModifiedTs() {
		return this.modifiedTs;
	}

	public void setModifiedTs(Date modifiedTs) {
		this.modifiedTs = modifiedTs;
	}

	public Date getRevocationDate() {
		return this.revocationDate;
	}

	public void setRevocationDate(Date revocationDate) {
		this.revocationDate = revocationDate;
	}

	public String getRevocationIssuer() {
		return this.revocationIssuer;
	}

	public void setRevocationIssuer(String revocationIssuer) {
		this.revocationIssuer = revocationIssuer;
	}

	public String getRevocationReason() {
		return this.revocationReason;
	}

	public void setRevocationReason(String revocationReason) {
		this.revocationReason = revocationReason;
	}

	public int getVersionNumber() {
		return this.versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public CA getIssuer() {
		return this.issuer;
	}

	public void setIssuer(CA issuer) {
		this.issuer = issuer;
	}
}
