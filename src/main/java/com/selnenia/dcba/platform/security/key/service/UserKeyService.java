/*
 * Creates client-authentication keys. It generates a fresh key pair and a subject name, has the
 * given CA sign a certificate for them, then records the result as a UserPkiKey entity linked to
 * that CA and saves it through the injected DAO. getDao hands this DAO to the AbstractPKIService
 * base class, which also supplies certificateService.
 */
package com.selnenia.dcba.platform.security.key.service;

import com.selnenia.dcba.platform.security.key.dao.UserKeyDao;
import com.selnenia.dcba.platform.security.key.db.entity.CA;
import com.selnenia.dcba.platform.security.key.db.entity.UserPkiKey;
import com.selnenia.dcba.platform.security.key.exceptions.PKIException;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import javax.annotation.Resource;
import javax.security.auth.x500.X500Principal;

import org.joda.time.Duration;
import org.springframework.stereotype.Service;

@Service
public class UserKeyService extends AbstractPKIService<UserPkiKey> {
	@Resource
	private UserKeyDao userKeyDao;


	@Override
	protected UserKeyDao getDao() {
		return userKeyDao;
	}

	/**
	 * Duplicate subject names are rejected inside createUserKey, before any entity exists. keyPair
	 * and certificate are set first, before the setters that copy values from the entity's own
	 * accessors (PEM texts, issuer, serial, subject, validity dates).
	 */
	@Override
	public UserPkiKey create(
		CA issuer,
		int size,
		String country,
		String state,
		String locality,
		String organization,
		String organizationalUnit,
		String commonName,
		Duration duration)
		throws PKIException {
		KeyPair keyPair = PKIKeyPairService.create(size);
		X500Principal name = X500NameService.create(country, state, locality, organization, organizationalUnit,
			commonName);
		X509Certificate certificate = certificateService.createUserKey(issuer, keyPair, name, duration);
		UserPkiKey userKey = new UserPkiKey();
		userKey.setKeyPair(keyPair);
		userKey.setCertificate(certificate);
		userKey.setPrivateKey(userKey.pemPrivateKey());
		userKey.setPublicKey(userKey.pemPublicKey());
		userKey.setIssuerName(userKey.getCertificateIssuerName());
		userKey.setSerial(userKey.getCertificateSerial());
		userKey.setSubject(userKey.getCertificateSubjectName());
		userKey.setEndDate(userKey.getCertificateNotAfter().toDate());
		userKey.setStartDate(userKey.getCertificateNotBefore().toDate());
		userKey.setData(userKey.pemCertificate());
		userKey.setIssuer(issuer);

		// The key is added to the CA's collection as well as pointing to the CA, so both sides of
		// the link agree before saving. Callers receive the instance returned by save.
		issuer.getUserPkiKeys().add(userKey);
		return userKeyDao.save(userKey);
	}
}
