/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, and both directions
 * go through one private helper that builds a new Cipher on each call. Failures print the stack
 * trace and return null instead of throwing.
 */
package com.velraria.utils;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding). The key bytes are cut or zero-padded to 16.
 */
public class AesCipher {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public byte[] encrypt(byte[] value, byte[] key) {
        try {
            return run(Cipher.ENCRYPT_MODE, value, key);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts, trying up to attempts times before giving up with null.
     */
    public byte[] decrypt(byte[] content, byte[] key, int attempts) {
        // Zero or negative attempts still give one try, and each further try repeats the same
        // inputs with a new Cipher.
        for (int i = 0; i < Math.max(1, attempts); i++) {
            try {
                return run(Cipher.DECRYPT_MODE, content, key);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static byte[] run(int mode, byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Arrays.copyOf makes the key exactly 16 bytes: a 10-byte key gets six zero bytes
        // appended, and a 20-byte key loses its last four.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
        return cipher.doFinal(data);
    }
}
