/*
 * Gives each DAO a writable SQLite connection, opened in the constructor from a new
 * DatabaseOpenHelper, which subclasses use through db.
 */
package com.welrera.ad.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welrera.ad.db.DatabaseOpenHelper;

public abstract class AbstractDao {
	protected SQLiteDatabase db;

	public AbstractDao(Context context) {
		/** 构造数据库帮助类 当第一次使用数据库不存在时会生成数据库以及表 */
		DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(context);
		/** 获取可写的数据库链接，生成一个数据库链接 */
		db = dbHelper.getWritableDatabase();
	}
}
