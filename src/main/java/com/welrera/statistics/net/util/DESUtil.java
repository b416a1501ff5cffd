/*
 * Encrypts or decrypts a whole byte array in one call. Both public methods pass their mode to
 * doFinal, which builds a new cipher and key on every call, so no state is shared between calls.
 */
package com.welrera.statistics.net.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding); the key's first 8 bytes are used.
 */
public class DESUtil {

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec throws InvalidKeyException for a key shorter than 8 bytes. In decrypt mode,
        // input whose length is not a multiple of 8 or that has broken padding makes doFinal
        // throw.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher.doFinal(data);
    }
}
