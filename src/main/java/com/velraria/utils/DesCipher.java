package com.velraria.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple-DES with the given transformation (e.g. "DESede/ECB/PKCS5Padding"); the key takes the
 * first 24 bytes.
 */
public class DesCipher {

    private final Cipher encryptCipher;

    public DesCipher(byte[] key, String transformation) throws GeneralSecurityException {
        // Only an encrypting Cipher is built. DESedeKeySpec throws when the key has fewer than 24
        // bytes.
        encryptCipher = Cipher.getInstance(transformation);
        encryptCipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
    }

    /** The encrypted bytes, null when encryption fails. */
    public synchronized byte[] encrypt(byte[] data) {
        try {
            // This method is synchronized because a Cipher keeps state between calls and must not
            // be shared by two threads at once.
            return encryptCipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
