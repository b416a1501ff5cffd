/*
 * Shows toasts from a string resource or plain text. The int forms resolve the id with getString
 * and pass the text to the String forms.
 */
package org.ixmevan.utils;

import android.content.Context;

/**
 * Toast shortcuts: show is short, showl is long.
 */
public class Toast {

	public static void show(Context context, int strId) {
		show(context, context.getString(strId));
	}

	public static void show(Context context, String msg) {
		// makeText needs a thread with a Looper, so callers normally use the main thread.
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	public static void showl(Context context, int strId) {
		showl(context, context.getString(strId));
	}

	public static void showl(Context context, String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show();
	}
}
