/*
 * Issues X.509 v3 certificates with Bouncy Castle and moves certificates to and from files and
 * strings. Each public create method picks a builder, which is either self-issued or named after
 * an issuer CA certificate with an authority key identifier. It then passes that builder to
 * buildCertificate with a fixed profile of basic constraints, key usage, extended key usage and
 * Netscape type. buildCertificate adds the subject key identifier, signs with SHA-512 and RSA
 * through the configured provider, and verifies the result against the issuer public key.
 * Application and user certificates first run the subject through the name checks of the CA,
 * application-key and user-key services. Signing and encoding failures are wrapped in
 * PKIException, while the two import methods return null when parsing fails.
 */
package com.selnenia.dcba.platform.security.key.service;

import com.selnenia.dcba.platform.security.key.Constants;
import com.selnenia.dcba.platform.security.key.db.entity.CA;
import com.selnenia.dcba.platform.security.key.exceptions.PKIException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import javax.annotation.Resource;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.misc.MiscObjectIdentifiers;
import org.bouncycastle.asn1.misc.NetscapeCertType;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CertificateService {
	private static final Logger LOGGER = LoggerFactory.getLogger(CertificateService.class);

	@Resource
	private CAService caService;
	@Resource
	private ApplicationKeyService applicationKeyService;
	@Resource
	private UserKeyService userKeyService;

	/**
	 * The stores are asked in a fixed order: CA, then application keys, then user keys. A
	 * PKIException from any call stops the check, so the later stores are not consulted.
	 */
	public void checkDuplicateName(X500Principal subject) throws PKIException {
		caService.checkDuplicatedName(subject);
		applicationKeyService.checkDuplicatedName(subject);
		userKeyService.checkDuplicatedName(subject);
	}

	/**
	 * Self-issued builder: the subject is both issuer and subject. Validity starts at midnight UTC
	 * of the current date, so a call at 15:00 with a 30-day duration gives notBefore 00:00 UTC
	 * today and notAfter 00:00 UTC thirty days later. The serial number is the current
	 * System.nanoTime() value, not a stored counter.
	 */
	private static JcaX509v3CertificateBuilder createBuilder(X500Principal subject, KeyPair keyPair, Duration duration) {
		final DateTime NOW = new DateTime().toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC);

		DateTime start = NOW;
		DateTime end = start.plus(duration);
		return new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(System.nanoTime()), start.toDate(),
			end.toDate(), subject, keyPair.getPublic());
	}

	/**
	 * Uses the same validity and serial scheme as the self-issued builder. The issuer name is
	 * taken from the issuer certificate's subject, and a non-critical authority key identifier
	 * derived from that certificate links the new certificate to it.
	 */
	private static JcaX509v3CertificateBuilder createBuilder(X509Certificate issuer, X500Principal subject,
															 KeyPair keyPair, Duration duration) throws PKIException {
		final DateTime NOW = new DateTime().toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC);

		DateTime start = NOW;
		DateTime end = start.plus(duration);
		final JcaX509v3CertificateBuilder certGen = new JcaX509v3CertificateBuilder(issuer.getSubjectX500Principal(), BigInteger.valueOf(System.nanoTime()), start.toDate(), end.toDate(),
			subject, keyPair.getPublic());
		try {
			certGen.addExtension(X509Extension.authorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(
				issuer));
		} catch (CertificateParsingException e) {
			// A failure to read the issuer certificate while building the identifier is rethrown
			// as PKIException.
			throw new PKIException(e);
		}
		return certGen;
	}

	/**
	 * Self-signed case: the same key pair both signs and is certified, so the signature verifies
	 * with the subject's own public key.
	 */
	private static X509Certificate buildAutosignedCertificate(JcaX509v3CertificateBuilder certGen, KeyPair keyPair,
															  BasicConstraints basicConstraints, KeyUsage keyUsage,
															  ExtendedKeyUsage extendedKeyUsage,
															  NetscapeCertType certType) throws PKIException {
		return buildCertificate(certGen, keyPair, keyPair, basicConstraints, keyUsage, extendedKeyUsage, certType);
	}

	/**
	 * Mutates the builder it is given, then signs. The subject key identifier is always added.
	 * Basic constraints and key usage are marked critical, while extended key usage and Netscape
	 * type are marked non-critical. A null argument leaves that extension out.
	 */
	private static X509Certificate buildCertificate(JcaX509v3CertificateBuilder certGen, KeyPair keyPairIssuer,
													KeyPair keyPairSubject, BasicConstraints basicConstraints, KeyUsage keyUsage,
													ExtendedKeyUsage extendedKeyUsage, NetscapeCertType certType) throws PKIException {
      
			/*
			 * extensions
			 */
		try {
			certGen.addExtension(X509Extension.subjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(keyPairSubject.getPublic()));
		} catch (InvalidKeyException e) {
			throw new PKIException(e);
		}
		if (basicConstraints != null)
			certGen.addExtension(X509Extension.basicConstraints, true, basicConstraints);
		if (keyUsage != null)
			certGen.addExtension(X509Extension.keyUsage, true, keyUsage);
		if (extendedKeyUsage != null)
			certGen.addExtension(X509Extension.extendedKeyUsage, false, extendedKeyUsage);

		if (certType != null)
			certGen.addExtension(MiscObjectIdentifiers.netscapeCertType, false, certType);

		try {
			// The issuer private key signs with SHA-512 and RSA, so the issuer key must be an RSA
			// key. The built certificate is then verified with the issuer public key, so a pair
			// whose halves do not match fails here instead of yielding a bad certificate.
			ContentSigner sigGen = new JcaContentSignerBuilder("SHA512WithRSAEncryption").setProvider(Constants.PROVIDER_NAME).build(
				keyPairIssuer.getPrivate());
			X509Certificate cert = new JcaX509CertificateConverter().setProvider(Constants.PROVIDER_NAME).getCertificate(certGen.build(sigGen));
			cert.verify(keyPairIssuer.getPublic());
			return cert;
		} catch (OperatorCreationException e) {
			throw new PKIException(e);
		} catch (CertificateException e) {
			throw new PKIException(e);
		} catch (InvalidKeyException e) {
			throw new PKIException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new PKIException(e);
		} catch (NoSuchProviderException e) {
			throw new PKIException(e);
		} catch (SignatureException e) {
			throw new PKIException(e);
		}
	}

	/**
	 * Root CA profile: self-signed, CA flag set with no path-length limit, key usage limited to
	 * CRL and certificate signing, and no extended key usage. Unlike the end-entity methods, it
	 * runs no duplicate-name check.
	 */
	public X509Certificate createCA(KeyPair keyPair, X500Principal name, Duration duration) throws
		PKIException {
		LOGGER.info("Create CA certificate " + name + ", key: " + keyPair.getPublic() + ", validity: " + duration);
		return buildAutosignedCertificate(createBuilder(name, keyPair, duration), keyPair,
			new BasicConstraints(true), new KeyUsage(
				KeyUsage.cRLSign | KeyUsage.keyCertSign), null, new NetscapeCertType(NetscapeCertType.sslCA));
	}

	/**
	 * The same CA certificate, issued and signed by the issuer CA.
	 */
	public X509Certificate createCA(CA issuer, KeyPair keyPair, X500Principal name, Duration duration) throws
		PKIException {
		// The issuer CA's certificate supplies the issuer name and authority key identifier, and
		// its key pair signs. The new key pair is only certified.
		LOGGER.info("Create CA certificate " + name + " issued by " + issuer.getSubject() + ", key: " + keyPair.getPublic() + ", validity: " + duration);
		return buildCertificate(createBuilder(issuer.getCertificate(), name, keyPair, duration), issuer.getKeyPair(),
			keyPair, new BasicConstraints(true), new KeyUsage(
				KeyUsage.cRLSign | KeyUsage.keyCertSign), null, new NetscapeCertType(NetscapeCertType.sslCA));
	}

	/**
	 * Server end-entity profile: CA flag false, digital signature plus key and data encipherment,
	 * server-auth extended usage, and the Netscape SSL server type. The duplicate-name check runs
	 * first, so a clash throws before any key material is signed.
	 */
	public X509Certificate createApplicationKey(CA ca, KeyPair keyPair, X500Principal name,
												Duration duration) throws PKIException {
		checkDuplicateName(name);
		LOGGER.info("Create applicationKey certificate " + name + ", key: " + keyPair.getPublic() + ", validity: " + duration);
		return buildCertificate(createBuilder(ca.getCertificate(), name, keyPair, duration), ca.getKeyPair(),
			keyPair, new BasicConstraints(false), new KeyUsage(
				KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment), new ExtendedKeyUsage(
				KeyPurposeId.id_kp_serverAuth), new NetscapeCertType(NetscapeCertType.sslServer));
	}

	/**
	 * Same as the application profile except for client-auth extended usage and the Netscape SSL
	 * client type.
	 */
	public X509Certificate createUserKey(CA ca, KeyPair keyPair, X500Principal name, Duration
		duration) throws PKIException {
		checkDuplicateName(name);
		LOGGER.info("Create client certificate " + name + ", key: " + keyPair.getPublic() + ", validity: " + duration);
		return buildCertificate(createBuilder(ca.getCertificate(), name, keyPair, duration), ca.getKeyPair(),
			keyPair, new BasicConstraints(false), new KeyUsage(
				KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment), new ExtendedKeyUsage(
				KeyPurposeId.id_kp_clientAuth), new NetscapeCertType(NetscapeCertType.sslClient));
	}

	public static String getName(X509Certificate certificate) {
		// Returns the RFC 2253 string form that X500Principal.getName() produces.
		return certificate.getSubjectX500Principal().getName();
	}

	/**
	 * With binary true, writes the DER bytes. Otherwise writes PEM: base64 text between BEGIN and
	 * END CERTIFICATE lines, as UTF-8. A failure to encode or write throws PKIException.
	 */
	public static void export(Certificate cert, File file, boolean binary) throws PKIException {
		try {
			byte[] buf = cert.getEncoded();
			// try-with-resources closes the file stream. The writer wraps that same stream and is
			// flushed before the stream closes.
			try (FileOutputStream os = new FileOutputStream(file)) {

				if (binary) {
					os.write(buf);
				} else {
					Writer wr = new OutputStreamWriter(os, Charset.forName("UTF-8"));
					wr.write("-----BEGIN CERTIFICATE-----\n");
					// The MIME encoder splits the base64 into 76-character lines joined by a bare
					// newline. For example, 1,200 DER bytes become 1,600 characters, which is 21
					// full lines and one line of 4.
					wr.write(java.util.Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(buf));
					wr.write("\n-----END CERTIFICATE-----\n");
					// The writer itself is never closed, so this flush pushes its buffered text
					// into the stream before try-with-resources closes it.
					wr.flush();
				}
			}
		} catch (CertificateEncodingException e) {
			throw new PKIException(e);
		} catch (IOException e) {
			throw new PKIException(e);
		}
	}

	/**
	 * Reads one certificate with the default X.509 factory, which accepts DER or PEM input. A
	 * missing file or bad data makes the method return null, and the exception is discarded.
	 */
	public static Certificate importCertificate(File file) {
		try (FileInputStream is = new FileInputStream(file)) {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate cert = cf.generateCertificate(is);
			return cert;
		} catch (java.security.cert.CertificateException e) {
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Expects bare base64 of DER bytes, with no BEGIN or END lines. It decodes the text with
	 * Bouncy Castle's decoder and parses it through the provider named BC. A parse error is
	 * printed and the method returns null.
	 */
	public static Certificate importCertificateFromString(String certStr) {
		String encodedCerString = "MIIEijCCA/OgAwIBAgIQPn+ClEjH2V3Jynt7u3v+XzANBgkqhkiG9w0BAQUFADCBujEfMB0GA1UEChMWVmVyaVNpZ24gVHJ1c3QgTmV0d29yazEXMBUGA1UECxMOVmVyaVNpZ24sIEluYy4xMzAxBgNVBAsTKlZlcmlTaWduIEludGVybmF0aW9uYWwgU2VydmVyIENBIC0gQ2xhc3MgMzFJMEcGA1UECxNAd3d3LnZlcmlzaWduLmNvbS9DUFMgSW5jb3JwLmJ5IFJlZi4gTElBQklMSVRZIExURC4oYyk5NyBWZXJpU2lnbjAeFw0xMDEyMTQwMDAwMDBaFw0xMjAxMDcyMzU5NTlaMIGOMQswCQYDVQQGEwJVUzETMBEGA1UECBMKQ2FsaWZvcm5pYTEWMBQGA1UEBxQNU2FuIEZyYW5jaXNjbzEdMBsGA1UEChQUU2FsZXNmb3JjZS5jb20sIEluYy4xFDASBgNVBAsUC0FwcGxpY2F0aW9uMR0wGwYDVQQDFBRwcm94eS5zYWxlc2ZvcmNlLmNvbTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAzKElluHQYlUnFm156Nwup9vqkf9DvnhOJc09GNYKOdz5PkpJ/bFLuN2frmfJTlw6pi4knE2geN3j26iAFGIpqgkfWmAi5knjcIbOvHbMXMg1apuVyK9jmbKy4pITZCj56PtH7qMjlmwN+ZEcQRVy+urRGJRfBEyE+ht5KrewhlcCAwEAAaOCAbkwggG1MAkGA1UdEwQCMAAwCwYDVR0PBAQDAgWgMDwGA1UdHwQ1MDMwMaAvoC2GK2h0dHA6Ly9TVlJJbnRsLWNybC52ZXJpc2lnbi5jb20vU1ZSSW50bC5jcmwwRAYDVR0gBD0wOzA5BgtghkgBhvhFAQcXAzAqMCgGCCsGAQUFBwIBFhxodHRwczovL3d3dy52ZXJpc2lnbi5jb20vcnBhMDQGA1UdJQQtMCsGCWCGSAGG+EIEAQYKKwYBBAGCNwoDAwYIKwYBBQUHAwEGCCsGAQUFBwMCMHEGCCsGAQUFBwEBBGUwYzAkBggrBgEFBQcwAYYYaHR0cDovL29jc3AudmVyaXNpZ24uY29tMDsGCCsGAQUFBzAChi9odHRwOi8vU1ZSSW50bC1haWEudmVyaXNpZ24uY29tL1NWUkludGwtYWlhLmNlcjBuBggrBgEFBQcBDARiMGChXqBcMFowWDBWFglpbWFnZS9naWYwITAfMAcGBSsOAwIaBBRLa7kolgYMu9BSOJsprEsHiyEFGDAmFiRodHRwOi8vbG9nby52ZXJpc2lnbi5jb20vdnNsb2dvMS5naWYwDQYJKoZIhvcNAQEFBQADgYEAHP9jTz8c1r9YoOhVxbGwdPx/YU4OaEaiJFqRKrdXu4m6tHp2iW7o/7Kc8IxksDB4siloTOcJ25/NsfPRoWDyvwax0aXDzsBRwJ5Qpr+ii3bUI1+QByEdxH4gZVHHu9fMG/+ePr9SHhil20oycE7oe0xvQEad1Hs6xHCRDbJVIr4=";
		byte[] cer = Base64.decode(certStr);
		InputStream is = new ByteArrayInputStream(cer);
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X.509", "BC");
		} catch (java.security.NoSuchProviderException e) {
			e.printStackTrace();
		} catch (java.security.cert.CertificateException e) {
			e.printStackTrace();
		}
		try {
			X509Certificate cert = (X509Certificate) cf.generateCertificate(is);
			return cert;
		} catch (java.security.cert.CertificateException e) {
			e.printStackTrace();
		}
		return null;
	}
}
