package com.selnenia.dcba.platform.security.key;

import com.selnenia.dcba.platform.security.key.exceptions.PKIException;
import com.selnenia.dcba.platform.security.key.service.PEMHandler;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.joda.time.DateTime;

/**
 * Shared part of the stored keys and certificates: PEM text and values read off the certificate,
 * which the entity subclasses map to their columns. The certificate and key pair objects are not
 * stored: when they are not set, they are read back from the data and private key PEM on first
 * use.
 * <p>
 * This class and UserPkiKey are no JPA mapped superclasses. ApplicationPkiKey overrides and maps
 * every accessor itself, and Hibernate would map an overridden accessor of a mapped superclass a
 * second time ("Duplicate property mapping"). CA maps the accessors it inherits the same way.
 */
public abstract class AbstractPKI implements Serializable {
	private static final long serialVersionUID = 1L;

	static {
		// PEMReader uses the Bouncy Castle provider.
		Security.addProvider(new BouncyCastleProvider());
	}

	private String data;
	private Date endDate;
	private String issuerName;
	private String privateKey;
	private String publicKey;
	private String serial;
	private Date startDate;
	private String subject;

	private transient X509Certificate certificate;
	private transient KeyPair keyPair;

	/**
	 * The certificate in PEM.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * When none was set, the certificate is parsed from the data column, or null when that is
	 * empty.
	 */
	public X509Certificate getCertificate() {
		if (certificate == null && getData() != null) {
			try {
				certificate = PEMHandler.importCertificate(getData());
			} catch (IOException e) {
				throw new IllegalStateException("Unreadable certificate " + getSerial(), e);
			}
		}
		return certificate;
	}

	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	/**
	 * When none was set, the key pair is read from the private key column, or null when that is
	 * empty.
	 */
	public KeyPair getKeyPair() {
		if (keyPair == null && getPrivateKey() != null) {
			try {
				keyPair = (KeyPair) new PEMReader(new StringReader(getPrivateKey())).readObject();
			} catch (IOException e) {
				throw new IllegalStateException("Unreadable private key " + getSerial(), e);
			}
		}
		return keyPair;
	}

	public void setKeyPair(KeyPair keyPair) {
		this.keyPair = keyPair;
	}

	public PrivateKey getKeyPairPrivateKey() {
		return getKeyPair().getPrivate();
	}

	public String pemPrivateKey() {
		return PEMHandler.exportPrivateKey(getKeyPair().getPrivate());
	}

	public String pemPublicKey() {
		return PEMHandler.exportPublicKey(getKeyPair().getPublic());
	}

	public String pemCertificate() throws PKIException {
		try {
			return PEMHandler.export(getCertificate());
		} catch (IOException e) {
			throw new PKIException(e);
		}
	}

	/**
	 * Issuer DN in RFC 2253 form.
	 */
	public String getCertificateIssuerName() {
		return getCertificate().getIssuerX500Principal().getName();
	}

	/**
	 * Subject DN in RFC 2253 form, the form the DAOs look names up by.
	 */
	public String getCertificateSubjectName() {
		return getCertificate().getSubjectX500Principal().getName();
	}

	/**
	 * Serial number in decimal.
	 */
	public String getCertificateSerial() {
		return getCertificate().getSerialNumber().toString();
	}

	public DateTime getCertificateNotBefore() {
		return new DateTime(getCertificate().getNotBefore());
	}

	public DateTime getCertificateNotAfter() {
		return new DateTime(getCertificate().getNotAfter());
	}
}
