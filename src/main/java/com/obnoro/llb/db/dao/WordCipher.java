/*
 * Encrypts and decrypts word bytes with AES, using a key derived from a hash of the given string.
 */
package com.obnoro.llb.db.dao;

import com.velraria.utils.AesCipher;
import com.velraria.utils.HashUtil;

/**
 * 词加解密
 * 
 */
public class WordCipher {

	/**
	 * 词加密，空内容返回 null
	 */
	public static byte[] encrypt(byte[] value, String key) {
		if (value == null || value.length == 0)
			return null;
		// Characters 6 through 23 of the hash string, 18 in all, become the key; decrypt derives
		// its key the same way.
		key = HashUtil.hash(key).substring(6, 24);
		return new AesCipher().encrypt(value, key.getBytes());
	}

	/**
	 * 词解密
	 */
	public static byte[] decrypt(byte[] content, String encryptStr) {
		encryptStr = HashUtil.hash(encryptStr).substring(6, 24);
		return new AesCipher().decrypt(content, encryptStr.getBytes(),10);
	}

}
