/*
 * Static helpers that convert keys and certificates to and from PEM text through Bouncy Castle's
 * PEMWriter and PEMReader. The stream methods do the work, and the String overloads wrap them with
 * in-memory byte streams. Text uses the platform default charset in both directions. Export closes
 * the writer and, with it, the stream it was given. Import reads the first PEM object and casts it
 * to the expected type.
 */
package com.selnenia.dcba.platform.security.key.service;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PEMWriter;

public final class PEMHandler {
	private PEMHandler() {
	}

	/**
	 * Closing the PEMWriter flushes the PEM text and also closes the caller's stream.
	 */
	public static void export(Key key, OutputStream os) throws IOException {
		PEMWriter pemWriter = new PEMWriter(new OutputStreamWriter(os));
		pemWriter.writeObject(key);
		pemWriter.close();
	}

	/**
	 * Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after export
	 * closed it. toString decodes them with the default charset.
	 */
	public static String export(Key key) throws IOException {
		OutputStream result = new ByteArrayOutputStream();
		export(key, result);
		result.close();
		return result.toString();
	}

	public static void export(X509Certificate certificate, OutputStream os) throws IOException {
		PEMWriter pemWriter = new PEMWriter(new OutputStreamWriter(os));
		pemWriter.writeObject(certificate);
		pemWriter.close();
	}

	public static String export(X509Certificate certificate) throws IOException {
		OutputStream result = new ByteArrayOutputStream();
		export(certificate, result);
		result.close();
		return result.toString();
	}

	/**
	 * Returns null when the stream holds no PEM object. Any other kind of object makes the cast
	 * fail.
	 */
	public static PublicKey importPublicKey(InputStream is) throws IOException {
		PEMReader pemReader = new PEMReader(new InputStreamReader(is));
		return (PublicKey) pemReader.readObject();
	}

	public static PublicKey importPublicKey(String string) throws IOException {
		return importPublicKey(new ByteArrayInputStream(string.getBytes()));
	}

	/**
	 * PEMReader returns a private-key PEM block as a KeyPair, so only its private half is kept. No
	 * password source is given to the reader.
	 */
	public static PrivateKey importPrivateKey(InputStream is) throws IOException {
		PEMReader pemReader = new PEMReader(new InputStreamReader(is));
		return ((KeyPair) pemReader.readObject()).getPrivate();
	}

	public static PrivateKey importPrivateKey(String string) throws IOException {
		return importPrivateKey(new ByteArrayInputStream(string.getBytes()));
	}

	public static X509Certificate importCertificate(InputStream is) throws IOException {
		PEMReader pemReader = new PEMReader(new InputStreamReader(is));
		return (X509Certificate) pemReader.readObject();
	}

	public static X509Certificate importCertificate(String string) throws IOException {
		return importCertificate(new ByteArrayInputStream(string.getBytes()));
	}

	/**
	 * Unlike export, this method prints an IOException instead of throwing it, and returns
	 * whatever text had been written by then.
	 */
	public static String exportPublicKey(PublicKey publicKey) {
		OutputStream os = new ByteArrayOutputStream();
		try {
			PEMHandler.export(publicKey, os);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (os != null) {
			return os.toString();
		}
		return null;
	}
	/**
	 * Same as exportPublicKey, but for a private key. PEMWriter is given no encryptor, so the key
	 * is written unencrypted.
	 */
	public static String exportPrivateKey(PrivateKey privateKey) {
		OutputStream os = new ByteArrayOutputStream();
		try {
			PEMHandler.export(privateKey, os);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (os != null) {
			return os.toString();
		}
		return null;
	}
}
