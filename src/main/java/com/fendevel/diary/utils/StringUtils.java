package com.fendevel.diary.utils;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern UNICODE_PATTERN = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/**
	 * 16位MD5: the middle 16 of the 32 hex digits of the MD5 of the UTF-8 text.
	 */
	public static String md5_16(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.substring(8, 24);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 转化unicode码: each backslash-u escape of 4 hex digits becomes its character; other text is
	 * kept.
	 */
	public static String unicode2String(String text) {
		Matcher matcher = UNICODE_PATTERN.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			char c = (char) Integer.parseInt(matcher.group(1), 16);
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
