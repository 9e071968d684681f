/*
 * Turns text into hex cipher text and back with AesCipher, keyed by the MD5 digest of the key
 * string. encrypt goes from text to UTF-8 bytes, through AesCipher, and then to hex; decrypt
 * reverses those steps. Input that is not made of whole hex pairs is rejected before any
 * decryption.
 */
package com.velraria.utils;

import java.io.UnsupportedEncodingException;

/**
 * Text encryption for ids and tokens that go into URLs: AES with the MD5 digest of the key, as
 * lower-case hex. decrypt(encrypt(text, key), key) gives text back.
 */
public class CryptoUtils {

    /** The hex cipher text, null when the text is null or encryption fails. */
    public static String encrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        byte[] encrypted = new AesCipher().encrypt(utf8(text), keyBytes(key));
        return encrypted == null ? null : toHex(encrypted);
    }

    /** The plain text, null when the input is not the hex cipher text of this key. */
    public static String decrypt(String hex, String key) {
        byte[] data = fromHex(hex);
        if (data == null) {
            return null;
        }
        byte[] plain = new AesCipher().decrypt(data, keyBytes(key), 1);
        try {
            return plain == null ? null : new String(plain, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For a non-null key, HashUtil gives 32 hex characters, which become 16 bytes here.
     */
    private static byte[] keyBytes(String key) {
        return fromHex(HashUtil.hash(key));
    }

    private static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // High nibble first, each one masked, so every byte gives exactly two digits. Example:
            // byte -1 gives "ff" and byte 10 gives "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        // Null, empty or odd-length input cannot be whole byte pairs, so it yields null.
        if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Character.digit accepts both letter cases and returns -1 for a character that is not
            // hex, which rejects the whole string.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            // Example: "a3" gives (10 << 4) | 3 = 0xa3.
            data[i] = (byte) ((hi << 4) | lo);
        }
        return data;
    }
}
