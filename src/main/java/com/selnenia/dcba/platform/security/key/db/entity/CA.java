package com.selnenia.dcba.platform.security.key.db.entity;

import com.selnenia.dcba.platform.security.key.AbstractPKI;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * A certificate authority: its key pair and certificate, the CA that issued it (none for a
 * self-signed root) and the CAs and keys it issued. The accessors it inherits from AbstractPKI
 * are overridden here only to map them.
 */
@Entity
@Table(name = "ca")
public class CA extends AbstractPKI implements Serializable {
	private static final long serialVersionUID = 1L;

	private int caId;
	private CA issuer;
	private Set<CA> cas = new HashSet<CA>();
	private Set<UserPkiKey> userPkiKeys = new HashSet<UserPkiKey>();
	private Set<ApplicationPkiKey> applicationPkiKeys = new HashSet<ApplicationPkiKey>();

	public CA() {
	}

	/**
	 * Assigned by the database identity column, so 0 until the CA is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ca_id")
	public int getCaId() {
		return caId;
	}

	public void setCaId(int caId) {
		this.caId = caId;
	}

	/**
	 * The certificate in PEM.
	 */
	@Override
	@Lob
	public String getData() {
		return super.getData();
	}

	@Override
	@Temporal(TemporalType.DATE)
	@Column(name = "end_date")
	public Date getEndDate() {
		return super.getEndDate();
	}

	@Override
	@Column(name = "issuer_name")
	public String getIssuerName() {
		return super.getIssuerName();
	}

	@Override
	@Lob
	@Column(name = "private_key")
	public String getPrivateKey() {
		return super.getPrivateKey();
	}

	@Override
	@Lob
	@Column(name = "public_key")
	public String getPublicKey() {
		return super.getPublicKey();
	}

	@Override
	public String getSerial() {
		return super.getSerial();
	}

	@Override
	@Temporal(TemporalType.DATE)
	@Column(name = "start_date")
	public Date getStartDate() {
		return super.getStartDate();
	}

	@Override
	public String getSubject() {
		return super.getSubject();
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "issuer_id")
	public CA getIssuer() {
		return issuer;
	}

	public void setIssuer(CA issuer) {
		this.issuer = issuer;
	}

	@OneToMany(mappedBy = "issuer")
	public Set<CA> getCas() {
		return cas;
	}

	public void setCas(Set<CA> cas) {
		this.cas = cas;
	}

	/**
	 * Not stored: UserPkiKey is no entity.
	 */
	@Transient
	public Set<UserPkiKey> getUserPkiKeys() {
		return userPkiKeys;
	}

	@OneToMany(mappedBy = "issuer")
	public Set<ApplicationPkiKey> getApplicationPkiKeys() {
		return applicationPkiKeys;
	}

	public void setApplicationPkiKeys(Set<ApplicationPkiKey> applicationPkiKeys) {
		this.applicationPkiKeys = applicationPkiKeys;
	}
}
