/*
 * Produces MD5 hex strings. File digests are delegated to Md5Util by path, while md5 hashes a
 * string's UTF-8 bytes itself.
 */
package org.ixmevan.utils;

import com.welrera.statistics.utils.Md5Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits, of a file's bytes or of a string's UTF-8 bytes.
 */
public class Md5Utils {

	public static String getMd5FromFile(String path) throws NoSuchAlgorithmException, FileNotFoundException {
		return Md5Util.getMd5FromFile(path);
	}

	public static String getMd5FromFile(File file) throws NoSuchAlgorithmException, FileNotFoundException {
		return Md5Util.getMd5FromFile(file.getPath());
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			// Signum 1 makes the digest a positive number. %032x pads it with leading zeros, so a
			// digest starting with byte 0x0f prints as "0f…" with all 32 digits kept.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5. Wrapping the checked exception lets callers
			// skip a throws clause.
			throw new IllegalStateException(e);
		}
	}
}
