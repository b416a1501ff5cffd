package com.fendevel.diary.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.fendevel.diary.common.MyToast;

import java.io.File;

/**
 * Starts the system pickers and recorders for a result. When no app handles the intent, the
 * given message is shown instead.
 */
public class PickUtils {

	public static void doAudioPick(Activity act, String notFoundMsg, int requestCode) {
		start(act, new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI),
				notFoundMsg, requestCode);
	}

	public static void doAudioTake(Activity act, String notFoundMsg, int requestCode) {
		start(act, new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), notFoundMsg, requestCode);
	}

	public static void doPhotoPick(Activity act, String notFoundMsg, int requestCode) {
		start(act, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				notFoundMsg, requestCode);
	}

	/**
	 * The camera writes the photo to out; the result carries no data.
	 */
	public static void doPhotoTake(Activity act, File out, String notFoundMsg, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		start(act, intent, notFoundMsg, requestCode);
	}

	/**
	 * The result is read through the content resolver, so a file or a content uri will do.
	 */
	public static void doTxtPick(Activity act, String notFoundMsg, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("text/plain");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		start(act, intent, notFoundMsg, requestCode);
	}

	public static void doVideoPick(Activity act, String notFoundMsg, int requestCode) {
		start(act, new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
				notFoundMsg, requestCode);
	}

	public static void doVideoTake(Activity act, String notFoundMsg, int requestCode) {
		start(act, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), notFoundMsg, requestCode);
	}

	private static void start(Activity act, Intent intent, String notFoundMsg, int requestCode) {
		try {
			act.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			MyToast.showToast(act, notFoundMsg);
		}
	}
}
