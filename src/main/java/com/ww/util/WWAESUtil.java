/*
 * Encrypts UTF-8 text with AES in ECB mode with PKCS5 padding; the 16-byte key is the MD5 digest
 * of the UTF-8 app id, recomputed on each call.
 */
package com.ww.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the APP-AUTH header: the key is the MD5 digest of the app id.
 */
public class WWAESUtil {

	public byte[] encrypt(String content) throws Exception {
		byte[] key = MessageDigest.getInstance("MD5").digest(Constants.APP_ID.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(content.getBytes("UTF-8"));
	}
}
