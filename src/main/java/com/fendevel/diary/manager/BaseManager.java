/*
 * Base for the data managers: it gives each one a Context and lazy access to two database helpers.
 * Both helpers live in static fields, so every manager instance shares one DatabaseHelper and one
 * OldDatabaseHelper. Calling destroy() on any instance closes them for all the others, and the
 * next getter call builds a fresh one. The old-database helper is also bound to a single database
 * name at a time.
 */
package com.fendevel.diary.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fendevel.diary.common.DatabaseHelper;
import com.fendevel.diary.common.MyToast;
import com.fendevel.diary.common.OldDatabaseHelper;

public class BaseManager {

	private Context context;
	/**
	 * Created on the first getDatabaseHelper() call and set back to null by destroy(), so a later
	 * call opens a new helper.
	 */
	private static DatabaseHelper databaseHelper;
	private static OldDatabaseHelper oldDatabaseHelper;

	public BaseManager(Context context) {
		super();
		this.context = context;
	}

	public void destroy() {
		if (databaseHelper != null && databaseHelper.isOpen()) {
			databaseHelper.close();
			databaseHelper = null;
		}
		if (oldDatabaseHelper != null && oldDatabaseHelper.isOpen()) {
			oldDatabaseHelper.close();
			oldDatabaseHelper = null;
		}
	}

	public Context getContext() {
		return context;
	}

	protected DatabaseHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context);
		}
		return databaseHelper;
	}

	protected OldDatabaseHelper getOldDatabaseHelper() {
		return getOldDatabaseHelper(null);
	}

	/**
	 * A helper for another dbName than the cached one's closes and replaces it. If construction
	 * fails, a toast shows the message and null is returned.
	 */
	protected OldDatabaseHelper getOldDatabaseHelper(String dbName) {
		try {
			if (oldDatabaseHelper != null && !TextUtils.equals(dbName, oldDatabaseHelper.getDatabaseName())) {
				oldDatabaseHelper.close();
				oldDatabaseHelper = null;
			}
			if (oldDatabaseHelper == null) {
				oldDatabaseHelper = new OldDatabaseHelper(context, dbName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.showSysToast(context, e.getMessage());
		}
		return oldDatabaseHelper;
	}

}
