package com.fendevel.diary.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolves media uris to file paths through the MediaStore data column.
 */
public class MyUtil {

	public static String uri2PathAudio(Activity act, Uri uri) {
		return uri2Path(act, uri);
	}

	public static String uri2PathImage(Activity act, Uri uri) {
		return uri2Path(act, uri);
	}

	public static String uri2PathVideo(Activity act, Uri uri) {
		return uri2Path(act, uri);
	}

	/**
	 * A uri with no data column or row (a file uri, for example) gives its own path, so that
	 * callers always get a path to check.
	 */
	private static String uri2Path(Activity act, Uri uri) {
		String path = null;
		Cursor cursor = null;
		try {
			cursor = act.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path != null ? path : uri.getPath();
	}
}
