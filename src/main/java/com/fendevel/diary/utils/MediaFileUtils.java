/*
 * Each check cuts the text after the last dot of the name, lower-cases it and looks it up in its
 * own fixed list; no extension sits in two lists, so at most one of the three checks is true for a
 * name.
 */
package com.fendevel.diary.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells media files apart by the extension of their name, in any case.
 */
public class MediaFileUtils {
	private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif",
			"bmp", "webp");
	private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "3g2", "m4v",
			"mkv", "webm", "avi", "mov", "wmv", "flv", "ts");
	private static final List<String> AUDIO_TYPES = Arrays.asList("amr", "awb", "3gpp", "mp3",
			"m4a", "aac", "wav", "ogg", "flac", "mid", "midi", "wma");

	public static boolean isAudioFileType(String fileName) {
		return AUDIO_TYPES.contains(getType(fileName));
	}

	public static boolean isImageFileType(String fileName) {
		return IMAGE_TYPES.contains(getType(fileName));
	}

	public static boolean isVideoFileType(String fileName) {
		return VIDEO_TYPES.contains(getType(fileName));
	}

	private static String getType(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// A name with no dot gives "", which no list holds; "Clip.MP4" gives "mp4", and Locale.US
		// keeps the lowering from depending on the device language.
		return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
	}
}
