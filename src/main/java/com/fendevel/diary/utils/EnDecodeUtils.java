package com.fendevel.diary.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of the fields stored at rest: AES (ECB, PKCS5 padding) of the UTF-8 text under the MD5
 * of the key, written as Base64. There is no IV, so the same text and key always give the same
 * result; an encoded title can then be matched with SQL equality. null gives null.
 */
public class EnDecodeUtils {
	private static final String CHARSET = "UTF-8";

	public static String enCrypto(String plain, String key) throws Exception {
		if (plain == null) {
			return null;
		}
		byte[] bytes = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(CHARSET));
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String deCrypto(String cipherText, String key) throws Exception {
		if (cipherText == null) {
			return null;
		}
		byte[] bytes = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
		return new String(bytes, CHARSET);
	}

	private static Cipher getCipher(int mode, String key) throws Exception {
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes(CHARSET));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"));
		return cipher;
	}
}
