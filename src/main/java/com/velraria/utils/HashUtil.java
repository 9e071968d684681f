/*
 * Computes MD5 digests and writes them as hex. DataCache uses them for file names and CryptoUtils
 * for its cipher key.
 */
package com.velraria.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class HashUtil {

    /** MD5 of the UTF-8 bytes of the text; "" for null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Hashing UTF-8 bytes makes the digest independent of the platform's default charset.
            return hash(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each digest byte gives two digits, high nibble first, so 16 bytes become 32
                // characters with leading zeros kept.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
