/*
 * Encrypts and decrypts password strings with a Plexus cipher that is keyed by a master key.
 * Either init method loads that key and creates the cipher, so one of them must run before encrypt
 * or decrypt. The stored master key is itself encrypted: getMaster decrypts it using the property
 * name as the passphrase, and the result keys each operation. The public methods are synchronized
 * on the instance, so initialization and use do not interleave.
 */
package com.selnenia.dcba.platform.security;

import com.selnenia.dcba.platform.core.context.PlatformProperties;
import com.selnenia.dcba.platform.security.util.FileUtil;
import com.selnenia.dcba.platform.util.DellLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.sonatype.plexus.components.cipher.DefaultPlexusCipher;
import org.sonatype.plexus.components.cipher.PlexusCipherException;

public class PasswordEncryptor {
    /**
     * This property name is used both to look up the master key and as the passphrase that
     * decrypts it in getMaster.
     */
    private static final String DCBA_MASTER_KEY = "dcba.master.key";
    private static final DellLogger log = new DellLogger(PasswordEncryptor.class);
    /**
     * Stays null when the property is absent; in that case decrypt returns its input unchanged.
     */
    private String masterKey = null;
    private DefaultPlexusCipher cipher;

    public synchronized void init() throws NoSuchAlgorithmException {

        masterKey = PlatformProperties.getInstance().getProperty(DCBA_MASTER_KEY);
        try {
            this.cipher = new DefaultPlexusCipher();
        } catch (Exception e) {
            throw new RuntimeException("Could not create plexus cipher", e);
        }

        if (masterKey == null) {
            log.warn("No master key found, there will be no password encryption and decryption");
        }
    }

    /**
     * Reads the master key from the given properties file instead of from platform properties. An
     * I/O failure becomes a RuntimeException that names the path, and the stream is closed in
     * finally in either case.
     */
    public synchronized void init(String propFilePath) {
        FileInputStream ins = null;
        try {
            ins = new FileInputStream(propFilePath);
            Properties props = new Properties();
            props.load(ins);
            masterKey = props.getProperty(DCBA_MASTER_KEY);
        } catch (IOException e) {
            throw new RuntimeException("Could not load the properties file:" + propFilePath, e);
        } finally {
            FileUtil.close(ins);
        }
        try {
            this.cipher = new DefaultPlexusCipher();
        } catch (Exception e) {
            throw new RuntimeException("Could not create plexus cipher", e);
        }

        if (masterKey == null) {
            log.warn("No master key found, there will be no password encryption and decryption");
        }
    }

    /**
     * Decrypts the stored master key on every encrypt and decrypt call, because the result is not
     * cached.
     */
    private String getMaster(String keyStr) throws PlexusCipherException {
        return cipher.decrypt(keyStr, DCBA_MASTER_KEY);
    }

    /**
     * Input passes through unchanged when no master key is loaded or when the cipher does not
     * treat the text as encrypted, so plain passwords still work.
     */
    public synchronized String decrypt(String encrypted) {
        if (masterKey != null && isEncryptedString(encrypted)) {
            try {
                return cipher.decrypt(encrypted, getMaster(masterKey));
            } catch (PlexusCipherException e) {
                throw new RuntimeException("error occurred while decrypting:", e);
            }
        }
        return encrypted;
    }

    /**
     * The null guard is needed because decrypt passes arbitrary input here before the cipher sees
     * it.
     */
    private boolean isEncryptedString(String encrypted) {
        if (encrypted == null) {
            return false;
        }

        return cipher.isEncryptedString(encrypted);
    }


    public synchronized String encrypt(String clearText) {
        try {

            // Braces are added around the cipher output. When the value is later passed to
            // decrypt, the cipher's isEncryptedString decides whether it is treated as encrypted.
            return "{" + cipher.encrypt(clearText, getMaster(masterKey)) + "}";
        } catch (PlexusCipherException e) {
            throw new RuntimeException("error occurred while encrypting:", e);
        }
    }

    private static void printUsage() {
        System.out.print(
                "usage: create-master [properties-file] " +
                        "or encrypt [properties-file] [property-name]"
        );
    }
}
