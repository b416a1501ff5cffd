package com.fendevel.diary.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class SdCardUtils {

	/**
	 * The external storage root + "/" + relative, kept as typed (a trailing "/" stays, so callers
	 * can append a file name). The parent folders are created so that callers can write there.
	 */
	public static String getSdCardFilePath(String relative) {
		String path = Environment.getExternalStorageDirectory().getPath() + "/" + relative;
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return path;
	}

	/**
	 * Creates the file (isFile) or the folder at relative under the external storage root.
	 */
	public static File createSdCardFile(String relative, boolean isFile) throws IOException {
		File file = new File(getSdCardFilePath(relative));
		if (isFile) {
			file.createNewFile();
		} else {
			file.mkdirs();
		}
		return file;
	}
}
