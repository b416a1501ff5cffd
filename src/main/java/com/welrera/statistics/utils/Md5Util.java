/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string, reading the file in
 * 8192-byte chunks.
 */
package com.welrera.statistics.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @TODO<md5加密>
 */

public class Md5Util {
	/**
	 * @Title:getMd5FromFile
	 * @Description: TODO<MD5获取文件的MD5值>
	 * @Input: @param filepath 文件路径名
	 * @Input: @return 32位MD5
	 * @Output: String
	 * @Return: String
	 */
	public static String getMd5FromFile(String filepath) throws NoSuchAlgorithmException, FileNotFoundException {
		MessageDigest algorithm = MessageDigest.getInstance("MD5");
		// 创建一个MessageDigest实例,指定算法为MD5。
		File file = new File(filepath);
		InputStream inputstream = new FileInputStream(file);

		byte[] buffer = new byte[8192];
		int len;
		try {
			while ((len = inputstream.read(buffer)) > 0) {
				algorithm.update(buffer, 0, len);// 计算摘要
			}
			byte[] md5sum = algorithm.digest();// 完成摘要计算
			BigInteger bigInt = new BigInteger(1, md5sum);// 用摘要数据构建一个大整数

			// Signum 1 makes BigInteger treat the digest as unsigned, but its hex form drops
			// leading zeros; a digest starting with byte 0x0a gives 31 digits, padded below to 32.
			String output = bigInt.toString(16);
			while (output.length() < 32) {
				output = "0" + output;
			}
			return output;
		} catch (IOException e) {
			// Read errors become an unchecked RuntimeException, while a missing file surfaces
			// earlier as FileNotFoundException from the stream constructor.
			throw new RuntimeException("402", e);
		} finally {
			try {
				// The stream is closed on every path, and a failure to close also becomes a
				// RuntimeException.
				inputstream.close();
			} catch (IOException e) {
				throw new RuntimeException("close failed MD5 calculation", e);
			}
		}

	}

}
