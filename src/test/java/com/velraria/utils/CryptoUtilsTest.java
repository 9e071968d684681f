/*
 * Checks that CryptoUtils encryption round-trips with its key and gives null on bad input, and
 * that HashUtil.hash returns a hex digest.
 */
package com.velraria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Ids and tokens encrypted for URLs decrypt back with the same key, and only with it.
 */
public class CryptoUtilsTest {

    @Test
    public void encryptedTextDecryptsWithTheSameKey() {
        String token = "10086@sid-abc@android@imei";
        String cipher = CryptoUtils.encrypt(token, "YOUR_TOKEN_ENCRYPT_KEY");
        // The cipher is lowercase hex only and does not show the plain digits.
        assertTrue(cipher.matches("[0-9a-f]+"));
        assertFalse(cipher.contains("10086"));
        assertEquals(token, CryptoUtils.decrypt(cipher, "YOUR_TOKEN_ENCRYPT_KEY"));
        // Non-ASCII text must survive the round trip too.
        assertEquals("中文 id", CryptoUtils.decrypt(CryptoUtils.encrypt("中文 id", "YOUR_XOR_KEY"), "YOUR_XOR_KEY"));
    }

    @Test
    public void wrongKeyOrNoCipherTextGivesNull() {
        String cipher = CryptoUtils.encrypt("12345", "YOUR_DECRYPT_KEY");
        // A wrong key, non-hex text and null all give null rather than an exception.
        assertNull(CryptoUtils.decrypt(cipher, "ANOTHER_KEY"));
        assertNull(CryptoUtils.decrypt("not hex", "YOUR_DECRYPT_KEY"));
        assertNull(CryptoUtils.decrypt(null, "YOUR_DECRYPT_KEY"));
    }

    @Test
    public void hashIsTheMd5HexDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtil.hash("abc"));
    }
}
