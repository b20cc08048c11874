/*
 * Creates an application key: generates a key pair, builds the subject name, has
 * certificateService issue a certificate under the given CA, copies the certificate details into a
 * new entity, links it to the CA and saves it.
 */
package com.selnenia.dcba.platform.security.key.service;

import com.selnenia.dcba.platform.security.key.dao.ApplicationKeyDao;
import com.selnenia.dcba.platform.security.key.db.entity.ApplicationPkiKey;
import com.selnenia.dcba.platform.security.key.db.entity.CA;
import com.selnenia.dcba.platform.security.key.exceptions.PKIException;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

import javax.annotation.Resource;
import javax.security.auth.x500.X500Principal;

import org.joda.time.Duration;
import org.springframework.stereotype.Service;

@Service
public class ApplicationKeyService extends AbstractPKIService<ApplicationPkiKey> {

	@Resource
	private ApplicationKeyDao dao;

	@Override
	protected ApplicationKeyDao getDao() {
		return dao;
	}


	@Override
	public ApplicationPkiKey create(CA issuer, int keyLength, String C, String ST, String L, String O, String OU, String CN, Duration duration) throws PKIException {
		KeyPair keyPair = PKIKeyPairService.create(keyLength);
		X500Principal name = X500NameService.create(C, ST, L, O, OU, CN);
		X509Certificate certificate = certificateService.createApplicationKey(issuer, keyPair, name, duration);
		
		ApplicationPkiKey server = new ApplicationPkiKey();
		
		server.setKeyPair(keyPair);
		server.setCertificate(certificate);
		
		// These derived values are read from the key pair and certificate set just above, so those
		// two setters must run first.
		server.setPrivateKey(server.pemPrivateKey());
		server.setPublicKey(server.pemPublicKey());
		server.setIssuerName(server.getCertificateIssuerName());
		server.setSerial(server.getCertificateSerial());
		server.setSubject(server.getCertificateSubjectName());
		server.setEndDate(server.getCertificateNotAfter().toDate());
		server.setStartDate(server.getCertificateNotBefore().toDate());
		
		server.setData(server.pemCertificate());
		
		server.setIssuer(issuer);
		// Both ends of the CA link are set in memory; a null issuer fails here with
		// NullPointerException if not earlier.
		issuer.getApplicationPkiKeys().add(server);
		// Unlike CAService.create, this method persists the new key itself.
		return dao.save(server);
		
	}

}
