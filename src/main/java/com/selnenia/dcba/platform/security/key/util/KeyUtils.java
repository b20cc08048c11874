/*
 * Manages the symmetric root key and the PKCS12 key store that protects it, and uses that key to
 * decrypt stored secrets. A generated self-signed CA is saved as a PKCS12 file. Its public key
 * RSA-encrypts the root key, which is written as hex text, and its private key recovers it.
 * getRootKey looks for a directory holding both the key file and the key store, then reverses that
 * encryption. The AES helpers then use the root key with the shared iv to turn hex ciphertext into
 * plain strings, which is how retrieveKeyAndDecryptPassword gets a password.
 */
package com.selnenia.dcba.platform.security.key.util;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.security.exception.KeyDecryptionException;
import com.selnenia.dcba.platform.security.federation.trust.TrustManagerException;
import com.selnenia.dcba.platform.security.key.Constants;
import com.selnenia.dcba.platform.security.key.db.entity.CA;
import com.selnenia.dcba.platform.security.key.exceptions.PKIException;
import com.selnenia.dcba.platform.security.key.service.CAService;
import com.selnenia.dcba.platform.security.key.service.PEMHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Scanner;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class KeyUtils {
	private static final Log log = LogFactory.getLog(KeyUtils.class);
	public static final String AES = "AES/CBC/PKCS7Padding";
	public static final String RSA = "RSA";
	public static final String KEYSTORETYPE = "PKCS12";
	public static final String KEY_FILE = "DCBARootKey.key";
	public static final String PROP_FILE = "DCBADB.properties";

	public static final String KEYPATH = DCBAConstants.KEY_PATH;
	public static final String KEYFILE = DCBAConstants.KEY_FILE;
	public static final String KEYSTORE = DCBAConstants.KEY_STORE;
	/**
	 * Built once when the class loads from KEYPATH and KEYSTORE, so later changes to those
	 * constants' sources do not affect it.
	 */
	public static String KEYSTORE_FILE_NAME = KEYPATH + "/" + KEYSTORE;
	/**
	 * A single shared, mutable IV used by every AES encrypt, decrypt and testKey call; ciphertext
	 * only decrypts with the same bytes it was made with, so changing them makes all stored hex
	 * values unreadable.
	 */
	public static byte[] iv = { 0x38, 0x37, 0x36, 0x35, //
			0x34, 0x33, 0x32, 0x31, //
			0x38, 0x37, 0x36, 0x35, //
			0x34, 0x33, 0x32, 0x31 };

	/**
	 * The PKCS12 file is opened with DCBAConstants.KEY_STORE_PASSWORD, so it must have been
	 * written with that password, as generateNewDCBAPKI2PKCS12 does. The whole root key goes
	 * through one RSA doFinal, so it must fit in one block of the CA key; a 32-byte AES-256 key
	 * fits a 2048-bit key.
	 */
	public static void encrypAndWritePKIEncryptedRootKey(String keyStoreName, String keyFile, byte[] rootKey) throws Exception {
		if (rootKey == null) {
			throw new SecurityException("KeyUtils: Unable to write root key.");
		}

		String password = DCBAConstants.KEY_STORE_PASSWORD;
		CA ca = importPKCS12FromFile(keyStoreName, password);

		if (ca == null) {
			throw new SecurityException("KeyUtils: Unable to retrive PKI from key store.");
		}

		String x509Encoded = ca.getPublicKey();
		PublicKey pubKey = PEMHandler.importPublicKey(x509Encoded);

		byte[] pkiEncryptedRootKey = rsaEncrypt(rootKey, pubKey);

		// The file is overwritten with uppercase hex, the format readKeyFile expects.
		FileWriter fw = new FileWriter(keyFile);
		try {
			fw.write(byteArrayToHexString(pkiEncryptedRootKey));
			fw.flush();
		} finally {
			fw.close();
		}
	}

	/**
	 * Exact inverse of encrypAndWritePKIEncryptedRootKey: it needs the same key store, because
	 * only that CA's private key can undo the RSA step.
	 */
	public static byte[] decrypAndReadPKIEncryptedRootKey(String keyStoreName, String keyFile) throws Exception {

		String password = DCBAConstants.KEY_STORE_PASSWORD;
		CA ca = importPKCS12FromFile(keyStoreName, password);

		if (ca == null) {
			throw new SecurityException("KeyUtils: Unable to retrive PKI from key store.");
		}

		File kfp = new File(keyFile);
		byte[] keyBytes = readKeyFile(kfp);
		if (keyBytes == null) {
			throw new SecurityException("KeyUtils: Unable to retrive PKI from key store.");
		}

		String pkcs8Encoded = ca.getPrivateKey();
		PrivateKey privateKey = PEMHandler.importPrivateKey(pkcs8Encoded);

		byte[] rootKey = rsaDecrypt(keyBytes, privateKey);

		return rootKey;
	}

	/**
	 * The \Z delimiter makes the whole file one token, so the full hex text is read in one next()
	 * call; an empty file makes next() throw NoSuchElementException rather than return empty
	 * bytes.
	 */
	@SuppressWarnings("resource")
	public static byte[] readKeyFile(File keyFile) throws FileNotFoundException {
		// Scanning the contents of "Key" file into
		// String variable
		Scanner scanner = new Scanner(keyFile).useDelimiter("\\Z");
		String keyValue = scanner.next();
		scanner.close();

		return hexStringToByteArray(keyValue);
	}

	/**
	 * 256 bits gives a 32-byte key, the length the AES helpers and rsaEncrypt are used with.
	 */
	public static SecretKey generateNewKey() throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		keyGen.init(256);
		SecretKey sk = keyGen.generateKey();
		return sk;
	}

	/**
	 * The BouncyCastle provider must be registered before Cipher.getInstance names it; addProvider
	 * leaves an already installed provider in place, so calling it on every call does not stack
	 * copies. The string is encoded with the platform default charset, and decrypt decodes with
	 * the same default, so both ends must run with matching defaults.
	 */
	public static String encrypt(String value, byte[] key) throws GeneralSecurityException, IOException {

		// Adding BouncyCastle as a Security Provider
		Security.addProvider(new BouncyCastleProvider());
		SecretKeySpec sks = getSecretKeySpec(key);

		// Create and initialize the encryption engine // AES/CBC/PKCS7Padding
		Cipher cipher = Cipher.getInstance(AES, BouncyCastleProvider.PROVIDER_NAME);

		cipher.init(Cipher.ENCRYPT_MODE, sks, new IvParameterSpec(iv));

		// Encrypt the message

		byte[] encrypted = cipher.doFinal(value.getBytes());
		// Uppercase hex, e.g. bytes {0x0A, 0xFF} become "0AFF", so the ciphertext can be stored as
		// text and read back by hexStringToByteArray.
		return KeyUtils.byteArrayToHexString(encrypted);
	}

	public static String decrypt(String data, byte[] key) throws GeneralSecurityException, IOException {
		SecretKeySpec sks = getSecretKeySpec(key);

		// Adding BouncyCastle as a Security Provider
		Security.addProvider(new BouncyCastleProvider());
		Cipher cipher = Cipher.getInstance(AES, BouncyCastleProvider.PROVIDER_NAME);

		cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(iv));
		// data must be the hex text produced by encrypt; AES-CBC with PKCS7 padding rejects input
		// that is not a whole number of 16-byte blocks or whose padding does not check out after
		// decryption.
		byte[] decrypted = cipher.doFinal(KeyUtils.hexStringToByteArray(data));
		return new String(decrypted);
	}

	/**
	 * Same as the byte-array overload, except that the key is the hex content of keyFile, read
	 * through readKeyFile.
	 */
	public static String decrypt(String data, File keyFile) throws GeneralSecurityException, IOException {
		SecretKeySpec sks = getSecretKeySpec(keyFile);

		// Adding BouncyCastle as a Security Provider
		Security.addProvider(new BouncyCastleProvider());
		Cipher cipher = Cipher.getInstance(AES, BouncyCastleProvider.PROVIDER_NAME);
		cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(iv));

		byte[] decrypted = cipher.doFinal(KeyUtils.hexStringToByteArray(data));
		return new String(decrypted);
	}

	private static SecretKeySpec getSecretKeySpec(File keyFile) throws NoSuchAlgorithmException, IOException {
		byte[] key = readKeyFile(keyFile);
		SecretKeySpec sks = new SecretKeySpec(key, AES);

		return sks;
	}

	private static SecretKeySpec getSecretKeySpec(byte[] key) throws NoSuchAlgorithmException, IOException {
		SecretKeySpec sks = new SecretKeySpec(key, AES);

		return sks;
	}

	/**
	 * Writes a fresh store only when the file is missing or force is true. Comparing force with
	 * true unboxes it, so force must be non-null when the file already exists. The bytes are
	 * loaded and re-stored with the one password they were exported with; a different password
	 * would fail at load.
	 */
	public static void generateNewDCBAPKI2PKCS12(String pkcs12FileName, Boolean force) throws Exception {
		File pkcs12File = new File(pkcs12FileName);
		if (!pkcs12File.exists() || force == true) {
			byte[] pkcs12BytesArray = generateDellCredential(1);

			String p12passwd = DCBAConstants.KEY_STORE_PASSWORD;
			KeyStore store = PKCS12ByteArray2KeyStore(p12passwd, pkcs12BytesArray);
			FileOutputStream fos = new FileOutputStream(pkcs12FileName);
			try {
				store.store(fos, p12passwd.toCharArray());
			} finally {
				fos.close();
			}
		}
	}

	/**
	 * Loads with the BouncyCastle provider by name, so that provider must already be registered,
	 * for example by an earlier call to one of the cipher helpers.
	 */
	public static KeyStore PKCS12ByteArray2KeyStore(String password, byte[] pkcs12Bytes) //
			throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException {
		KeyStore store = KeyStore.getInstance(KEYSTORETYPE, BouncyCastleProvider.PROVIDER_NAME);
		char[] passwd = password.toCharArray();
		ByteArrayInputStream is = new ByteArrayInputStream(pkcs12Bytes);
		store.load(is, passwd);
		return store;
	}

	/**
	 * Returns a new CA filled in by CAService.importPKCS12; the stream is closed even when the
	 * import throws.
	 */
	public static CA importPKCS12FromFile(String pkcs12FileName, String password) throws Exception {

		CA ca = new CA();
		FileInputStream fis = readPKCS12FromFIle(pkcs12FileName);

		try {
			new CAService().importPKCS12(ca, password, fis);
		} finally {
			fis.close();
		}

		return ca;
	}

	/**
	 * Instance overload that fills the caller's CA instead of creating one.
	 */
	public void importPKCS12FromFile(CA ca, String password, String p12File) throws Exception {

		FileInputStream fis = readPKCS12FromFIle(p12File);

		try {
			new CAService().importPKCS12(ca, password, fis);
		} finally {
			fis.close();
		}
	}

	/**
	 * load(null, null) creates an empty store, which is required before entries can be set. The
	 * key and certificate are stored as one private-key entry under a fixed alias with the given
	 * password. Every checked key store failure is wrapped in PKIException, so callers only handle
	 * that type.
	 */
	public void exportPKCS12(CA ca, String password, OutputStream os) throws PKIException {
		try {
			KeyStore store = KeyStore.getInstance(KEYSTORETYPE, BouncyCastleProvider.PROVIDER_NAME);
			store.load(null, null);
			X509Certificate certificate = ca.getCertificate();
			PrivateKey privateKey = PEMHandler.importPrivateKey(ca.getPrivateKey());
			KeyStore.PasswordProtection passwdProtection = new KeyStore.PasswordProtection(password.toCharArray());

			store.setEntry("dellPKCS12TenantKey", new KeyStore.PrivateKeyEntry(privateKey, new Certificate[] { certificate }), passwdProtection);

			KeyStore.Entry entry = null;
			try {
				entry = store.getEntry("dellPKCS12TenantKey", passwdProtection);
			} catch (UnrecoverableEntryException e) {
				e.printStackTrace();
			}

			try {
				privateKey = (PrivateKey) store.getKey("dellPKCS12TenantKey", password.toCharArray());
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			}
			// The entry password and the store password are the same, so one password opens both.
			store.store(os, password.toCharArray());
		} catch (KeyStoreException e) {
			throw new PKIException(e);

		} catch (NoSuchAlgorithmException e) {
			throw new PKIException(e);

		} catch (CertificateException e) {
			throw new PKIException(e);

		} catch (IOException e) {
			throw new PKIException(e);

		} catch (NoSuchProviderException e) {
			throw new PKIException(e);

		}
	}

	/**
	 * Creates a self-signed root with a 2048 first argument, fixed subject strings and the entity
	 * id from generateDellEntityId, then exports it as PKCS12 bytes protected by
	 * KEY_STORE_PASSWORD. PKIException from either step is rethrown as TrustManagerException with
	 * its own message.
	 */
	protected static byte[] generateDellCredential(int tenantId) throws TrustManagerException {
		CA selfSignedCA = null;
		CAService caService = new CAService();
		String tenantEntityId = generateDellEntityId(tenantId);
		try {
			selfSignedCA = caService.createRoot( //
					2048, //
					"US", //
					"CA", //
					"", //
					"dcba-application", //
					"dcba", //
					tenantEntityId, //
					Constants.DEFAULT_CA_DURATION);
		} catch (PKIException e) {
			throw new TrustManagerException("KeyUtils: Unable to create root CA.", e);
		}

		// output the CA Bundle to an OutputStream -> pkcs12BytesArray
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			CAService.exportPKCS12(selfSignedCA, DCBAConstants.KEY_STORE_PASSWORD, os);
		} catch (PKIException e) {
			throw new TrustManagerException("KeyUtils: Unable to export root CA.", e);
		}
		byte[] pkcs12BytesArray = os.toByteArray();

		return pkcs12BytesArray;
	}

	/**
	 * Cipher.getInstance is given no provider, so the first installed provider that supports RSA
	 * is used; doFinal runs once, so data must fit in one RSA block.
	 */
	public static byte[] rsaEncrypt(byte[] data, PublicKey pubKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException {

		Security.addProvider(new BouncyCastleProvider());

		Cipher cipher = Cipher.getInstance(RSA);
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);

		byte[] cipherData = cipher.doFinal(data);
		return cipherData;
	}

	/**
	 * Needs the private key that matches the public key used in rsaEncrypt; otherwise doFinal
	 * fails with a GeneralSecurityException.
	 */
	public static byte[] rsaDecrypt(byte[] data, PrivateKey privateKey) throws GeneralSecurityException, NoSuchPaddingException {

		Security.addProvider(new BouncyCastleProvider());

		Cipher cipher = Cipher.getInstance(RSA);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		byte[] cipherData = cipher.doFinal(data);
		return cipherData;
	}

	/**
	 * The caller owns the returned stream and must close it, as both importPKCS12FromFile methods
	 * do in finally blocks.
	 */
	public static FileInputStream readPKCS12FromFIle(String p12File) throws IOException {
		File file = new File(p12File);
		FileInputStream fis = new FileInputStream(file);

		return fis;
	}

	/**
	 * tenantId does not affect the result; the same string comes back for every tenant.
	 */
	public static String generateDellEntityId(int tenantId) {
		return "cloudapps.example";
	}

	// java hex bytes to hex string:
	public static String byteArrayToHexString(byte[] b) {
		// Masking with 0xff turns negative bytes into 0..255, e.g. -1 becomes 255, which is "ff";
		// values below 16 get a leading '0' so each byte is exactly two characters.
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			int v = b[i] & 0xff;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString().toUpperCase();
	}

	// java hex bytes string to hex bytes
	public static byte[] hexStringToByteArray(String s) {
		// Each pair of characters becomes one byte, e.g. "0AFF" gives {0x0A, (byte)0xFF}; parseInt
		// accepts either case, and with an odd length the last character is dropped. A non-hex
		// pair throws NumberFormatException.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int index = i * 2;
			int v = Integer.parseInt(s.substring(index, index + 2), 16);
			b[i] = (byte) v;
		}
		return b;
	}

	/**
	 * Both the key file and the key store must exist in the same directory for it to be chosen.
	 * The configured KEYPATH is tried first, then the directory the classpath resource comes from;
	 * null means neither location had both files.
	 */
	public static String resolveKeyPath() {
		String keyPath = null;
		String keyFile = KeyUtils.KEYFILE;
		String keyStore = KeyUtils.KEYSTORE;

		if (KEYPATH != null) {
			keyPath = KEYPATH;
			keyFile = keyPath + "/" + KeyUtils.KEYFILE;
			keyStore = keyPath + "/" + KeyUtils.KEYSTORE;
		}
		if (isExist(keyFile) && isExist(keyStore)) {
			return keyPath;
		}
		keyPath = resolveKyeFromResourceePath();
		if (keyPath != null) {
			keyFile = keyPath + "/" + KeyUtils.KEYFILE;
			keyStore = keyPath + "/" + KeyUtils.KEYSTORE;
			if (isExist(keyFile) && isExist(keyStore)) {
				return keyPath;
			}
		}
		return null;
	}

	/**
	 * The directory comes from where the KEYSTORE resource lives on disk. getFile throws
	 * IOException when the resource is not a plain file, e.g. inside a jar; that is logged and
	 * null is returned.
	 */
	static String resolveKyeFromResourceePath() {
		Resource tempalteResource = new ClassPathResource(KeyUtils.KEYFILE);
		if (tempalteResource != null) {
			tempalteResource = new ClassPathResource(KeyUtils.KEYSTORE);
			if (tempalteResource != null) {
				InputStream is = null;
				try {
					File fp = tempalteResource.getFile();
					if (fp == null) {
						return null;
					}
					String filePath = fp.getAbsolutePath();
					return getPathDirectory(filePath);

				} catch (IOException ioe) {
					log.error("PlatformProperties : IOException while reading platform properties file" + tempalteResource.getFilename());
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null rather than throwing when no key directory is found; any failure while
	 * decrypting is thrown to the caller.
	 */
	public static byte[] getRootKey() throws Exception {
		String keyPath = KeyUtils.resolveKeyPath();
		if (keyPath == null) {
			return null;
		}
		String keyFile = keyPath + "/" + KeyUtils.KEYFILE;
		String keyStore = keyPath + "/" + KeyUtils.KEYSTORE;

		
		return KeyUtils.decrypAndReadPKIEncryptedRootKey(keyStore, keyFile);
	}

	public static Boolean isExist(String fileName) {
		return (new File(fileName).exists());
	}

	/**
	 * Returns null for a path that does not exist, the path itself for a directory, and the parent
	 * for a file, e.g. "/opt/keys/store.p12" gives "/opt/keys".
	 */
	public static String getPathDirectory(String filePath) {
		File file = new File(filePath);
		String directoryName = null;
		if (file.exists()) {
			if (file.isDirectory()) {
				directoryName = file.getAbsolutePath();
			} else {
				File parentFile = file.getParentFile();
				directoryName = parentFile.getAbsolutePath();
			}
		}
		return directoryName;
	}

	/**
	 * Round-trips a fixed text through AES/CBC with the shared iv and compares it
	 * case-insensitively. The method returns true or throws: a mismatch becomes
	 * UnrecoverableKeyException, and a key of invalid length fails at init. Each exception is
	 * printed, then rethrown.
	 */
	public static Boolean testKey(byte[] testkey) throws Exception {
		Boolean success = false;
		String content = "TEST1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		System.out.println("Original content:");
		System.out.println(content);

		try {
			Security.addProvider(new BouncyCastleProvider());

			Key key = new SecretKeySpec(testkey, "AES");

			Cipher in = Cipher.getInstance("AES/CBC/PKCS7Padding", BouncyCastleProvider.PROVIDER_NAME);
			in.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

			//
			// encryption pass
			//

			byte[] enc = in.doFinal(content.getBytes());
			System.out.println("Encrypted Content:");

			Cipher out = Cipher.getInstance("AES/CBC/PKCS7Padding", BouncyCastleProvider.PROVIDER_NAME);
			out.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

			//
			// decryption pass
			//
			byte[] dec = out.doFinal(enc);

			if (!content.equalsIgnoreCase(new String(dec))) {
				throw new UnrecoverableKeyException();
			}
			success = true;
			System.out.println("Decrypted Content:");
			System.out.println(new String(dec));

		} catch (Exception ex) {

			ex.printStackTrace();
			throw ex;
		}
		return success;
	}

	/**
	 * password is hex ciphertext made by encrypt with the root key, not plain text.
	 */
	public static String retrieveKeyAndDecryptPassword(String password, boolean pkiEncrypted) throws KeyDecryptionException {
		byte[] keyBytes = null;
		String decryptedData = null;
		byte[] rootKey = null;
		String msg = null;

		Security.addProvider(new BouncyCastleProvider());
		try {
			String keyPath = KeyUtils.resolveKeyPath();
			if (keyPath == null) {
				throw new FileNotFoundException();
			}

			// getRootKey runs resolveKeyPath again, so a missing directory has already been turned
			// into FileNotFoundException above.
			rootKey = KeyUtils.getRootKey();

			decryptedData = KeyUtils.decrypt(password, rootKey);
		} catch (GeneralSecurityException e) {
			msg = "DCBADriverManagerDataSource:retrieveKeyAndDecryptPassword() : " + e.getClass().getName() + " occurred: " + e.getMessage();
		} catch (FileNotFoundException e) {
			msg = "DCBADriverManagerDataSource:retrieveKeyAndDecryptPassword() : " + e.getClass().getName() + " occurred: " + e.getMessage();
		} catch (IOException e) {
			msg = "DCBADriverManagerDataSource:retrieveKeyAndDecryptPassword() : " + e.getClass().getName() + " occurred: " + e.getMessage();
		} catch (Exception e) {
			msg = "DCBADriverManagerDataSource:retrieveKeyAndDecryptPassword() : " + e.getClass().getName() + " occurred: " + e.getMessage();
		} finally {
			// Throwing from finally means any failure, including one from a catch above, reaches
			// the caller as KeyDecryptionException with msg; success is detected by decryptedData
			// being non-null.
			if (decryptedData == null)
				throw new KeyDecryptionException(msg);
		}
		return decryptedData;
	}
}
