/*
 * Creates certificate authorities and moves them in and out of PKCS#12 keystores. createRoot
 * builds a CA with no issuer link, create builds one under an existing CA and links the two, and
 * neither saves the result, leaving persistence to the caller. The PKCS#12 methods use the
 * BouncyCastle provider and one fixed alias, so importPKCS12 reads what exportPKCS12 writes.
 */
package com.selnenia.dcba.platform.security.key.service;

import com.selnenia.dcba.platform.security.key.dao.CADao;
import com.selnenia.dcba.platform.security.key.db.entity.CA;
import com.selnenia.dcba.platform.security.key.exceptions.PKIException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.annotation.Resource;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.joda.time.Duration;
import org.springframework.stereotype.Service;

@Service
public class CAService extends AbstractPKIService<CA> {

	@Resource
	private CADao dao;

	@Override
	protected CADao getDao() {
		return dao;
	}
	/**
	 * Same steps as create, but the issuer link stays unset.
	 */
	public CA createRoot(int keyLength, String C, String ST, String L, String O, String OU, String CN, Duration duration) throws PKIException {
		KeyPair keyPair = PKIKeyPairService.create(keyLength);
		X500Principal name = X500NameService.create(C, ST, L, O, OU, CN);
		
		// Assigns a new CertificateService to the shared field, so later calls on this bean,
		// create included, use this instance rather than the injected one.
		certificateService = new CertificateService();
		X509Certificate certificate = certificateService.createCA(keyPair, name, duration);
		
		CA ca = new CA();
		ca.setKeyPair(keyPair);
		ca.setCertificate(certificate);
		
		ca.setPrivateKey(ca.pemPrivateKey());
		ca.setPublicKey(ca.pemPublicKey());
		ca.setIssuerName(ca.getCertificateIssuerName());
		ca.setSerial(ca.getCertificateSerial());
		ca.setSubject(ca.getCertificateSubjectName());
		ca.setEndDate(ca.getCertificateNotAfter().toDate());
		ca.setStartDate(ca.getCertificateNotBefore().toDate());
		
		ca.setData(ca.pemCertificate());
		// Returned unsaved; the caller persists it.
		return ca;
	}


	@Override
	public CA create(CA issuer, int keyLength, String C, String ST, String L, String O, String OU, String CN, Duration duration) throws PKIException {
		KeyPair keyPair = PKIKeyPairService.create(keyLength);
		X500Principal name = X500NameService.create(C, ST, L, O, OU, CN);
		 
		X509Certificate certificate = certificateService.createCA(issuer, keyPair, name, duration);
		
		CA ca = new CA();		
		ca.setKeyPair(keyPair);
		ca.setCertificate(certificate);
		
		ca.setPrivateKey(ca.pemPrivateKey());
		ca.setPublicKey(ca.pemPublicKey());
		ca.setIssuerName(ca.getCertificateIssuerName());
		ca.setSerial(ca.getCertificateSerial());
		ca.setSubject(ca.getCertificateSubjectName());
		ca.setEndDate(ca.getCertificateNotAfter().toDate());
		ca.setStartDate(ca.getCertificateNotBefore().toDate());
		
		ca.setData(ca.pemCertificate());
		
		ca.setIssuer(issuer);
		// Keeps both ends of the link in step in memory; a null issuer fails here with
		// NullPointerException if not earlier.
		issuer.getCas().add(ca);
		
		return ca;
	}
	
	public CA getCredential(int tenantId) {
		return null;
	}
	
	/**
	 * Writes the CA's certificate and private key as one PKCS#12 entry to fos, protected by pin;
	 * the caller keeps fos open and must close it. Each checked keystore failure is wrapped in
	 * PKIException, and a null pin throws NullPointerException.
	 */
	public static void exportPKCS12(CA caEntity, String pin, OutputStream fos) throws PKIException {
		try {
			// Requires BouncyCastle to be registered as a provider; otherwise
			// NoSuchProviderException comes out as PKIException.
			KeyStore store = KeyStore.getInstance("PKCS12", BouncyCastleProvider.PROVIDER_NAME);
			// Loading with a null stream creates an empty store; setEntry would throw
			// KeyStoreException on an unloaded store.
			store.load(null, null);
			
			X509Certificate certificate = caEntity.getCertificate();
			PrivateKey privateKey = PEMHandler.importPrivateKey(caEntity.getPrivateKey());
            KeyStore.PasswordProtection passwdProtection = new KeyStore.PasswordProtection(pin.toCharArray());
     
            // The chain holds only this certificate, without its issuers, and the entry uses the
            // same pin as the file.
            store.setEntry("dellPKCS12TenantKey", new KeyStore.PrivateKeyEntry(privateKey, new Certificate[] {certificate}), passwdProtection);
            
            KeyStore.Entry entry = null;
     
            try
            {
                entry = store.getEntry("dellPKCS12TenantKey", passwdProtection);
            }
            catch (UnrecoverableEntryException e)
            {
                e.printStackTrace();
            }
     
            try
            {
                privateKey = (PrivateKey) store.getKey("dellPKCS12TenantKey", pin.toCharArray());
            }
            catch (UnrecoverableKeyException e)
            {
                e.printStackTrace();
            }
            
            store.store(fos, pin.toCharArray());
		} catch(KeyStoreException e) {
			throw new PKIException(e);
		} catch(NoSuchAlgorithmException e) {
			throw new PKIException(e);
		} catch(CertificateException e) {
			throw new PKIException(e);
		} catch(IOException e) {
			throw new PKIException(e);
		} catch(NoSuchProviderException e) {
			throw new PKIException(e);
		}
		
	}
	
	/**
	 * Loads a PKCS#12 stream and copies its key and certificate into ca in memory only; the values
	 * set through setIssuerName, setSerial, setSubject, setStartDate, setEndDate and setData are
	 * not updated here. The entry must be under the alias exportPKCS12 uses; if it is absent,
	 * getCertificate returns null and cer.getPublicKey() throws NullPointerException.
	 */
	public void importPKCS12(CA ca, String password, InputStream input) throws Exception{
        KeyStore keyStore = KeyStore.getInstance("PKCS12", BouncyCastleProvider.PROVIDER_NAME);

        char[] passwd = password.toCharArray();
        //load keystore
		keyStore.load(input, passwd);
		//get private key and certificate
		PrivateKey privateKey = (PrivateKey) keyStore.getKey("dellPKCS12TenantKey", passwd);
		ca.setPrivateKey(PEMHandler.exportPrivateKey(privateKey));
		
		X509Certificate cer = (X509Certificate) keyStore.getCertificate("dellPKCS12TenantKey");
		ca.setCertificate(cer);
		
		ca.setPublicKey(PEMHandler.exportPublicKey(cer.getPublicKey()));		
	}
	
	/**
	 * Loads PKCS#12 bytes into a keystore and returns it; a wrong password or malformed data makes
	 * load throw IOException.
	 */
	public KeyStore PKCS12ByteArray2Store(String password, byte[] pkcs12Bytes) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12", BouncyCastleProvider.PROVIDER_NAME);

        char[] passwd = password.toCharArray();
        //load keystore

        InputStream input = new ByteArrayInputStream(pkcs12Bytes);
		keyStore.load(input, passwd);
		
		return keyStore;
	}

}
