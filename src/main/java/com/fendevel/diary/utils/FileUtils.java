package com.fendevel.diary.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtils {

	/**
	 * Copies the bytes of src over dst, creating dst's folders first.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the text to dst in the given charset, replacing what was there.
	 */
	public static void copyFile(String content, String charset, File dst) throws IOException {
		OutputStream out = new FileOutputStream(dst);
		try {
			out.write(content.getBytes(charset));
		} finally {
			out.close();
		}
	}

	/**
	 * Reads the whole file as text; "" when it cannot be read.
	 */
	public static String file2String(File file, String charset) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				return out.toString(charset);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Human-readable size, e.g. "512B", "12.3KB", "4.0MB".
	 */
	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * The extension with its dot (".jpg"), or "" when the name has none.
	 */
	public static String getFileType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}
}
