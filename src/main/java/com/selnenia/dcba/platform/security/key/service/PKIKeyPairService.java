package com.selnenia.dcba.platform.security.key.service;

import com.selnenia.dcba.platform.security.key.Constants;
import com.selnenia.dcba.platform.security.key.exceptions.PKIException;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Generates RSA key pairs through the Bouncy Castle provider, which is registered when the class
 * is loaded.
 */
public class PKIKeyPairService {

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * keyLength is the RSA modulus size in bits, for example 1024 or 2048.
	 */
	public static KeyPair create(int keyLength) throws PKIException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", Constants.PROVIDER_NAME);
			generator.initialize(keyLength, new SecureRandom());
			return generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new PKIException(e);
		}
	}
}
