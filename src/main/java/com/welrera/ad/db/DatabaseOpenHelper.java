/*
 * Creates and opens the local SQLite database through SQLiteOpenHelper, and builds the CREATE
 * TABLE statements for its six tables from string constants. Each nested table class joins column
 * fragments onto the shared auto-increment _id column to form one statement. onCreate runs those
 * statements when the database file is first created; onUpgrade has an empty body, so raising the
 * version leaves existing tables as they are, and new columns reach only newly created databases.
 */
package com.welrera.ad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite本地数据库Helper
 *
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper
{
	/**
	 * dbName and version are static but not final, and they are read only when the constructor
	 * hands them to super, so changing them affects only helpers built afterwards.
	 */
	public static String dbName = "sdk.db";
	
	public static int version = 1;

	public DatabaseOpenHelper(Context context)
	{
		super(context, dbName, null, version);
	}

	/**
	 * 数据库表创建
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The id columns that link tables, such as assembly_info_id, are plain INTEGER columns
		// with no REFERENCES clause, so the order of these statements is not forced by the schema.
		db.execSQL(ApkInfoTable.CREATE_TABLE);
		db.execSQL(ImageLinkInfoTable.CREATE_TABLE);
		db.execSQL(AssemblyInfoTable.CREATE_TABLE);
		db.execSQL(TerminalInfoTable.CREATE_TABLE);
		db.execSQL(UserOperateInfoTable.CREATE_TABLE);
		db.execSQL(InstalledInfoTable.CREATE_TABLE);
	}

	/**
	 * 当数据库版本升级时调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	private class T {
		
		/**
		 * The _id fragment is the only one without a leading comma, so it must come first in every
		 * column list, and every other fragment is appended after it.
		 */
		final static String _ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT";
		
		final static String INTEGER = "INTEGER";
		
		final static String VARCHAR = "VARCHAR";
		final static String NVARCHAR = "NVARCHAR";
		final static String CHAR = "CHAR";
		final static String NCHAR = "NCHAR";
		final static String NTEXT = "NTEXT";
		final static String TEXT = "TEXT";
	}
	
	private class TerminalInfoTable {
		
		/**
		 * Each column fragment starts with a comma and two spaces, so fragments can be
		 * concatenated in any order after _ID and still form a valid column list.
		 */
		final static String hman = ",  hman " + T.TEXT;
		
		final static String htype = ",  htype " + T.TEXT;
		
		final static String osVer = ",  osVer " + T.TEXT;
		
		final static String sWidth = ",  sWidth " + T.INTEGER;
		
		final static String sHeight = ",  sHeight " + T.INTEGER;
		
		final static String ramSize = ",  ramSize " + T.INTEGER;
		
		final static String imsi = ",  imsi " + T.TEXT;
		
		final static String imei = ",  imei " + T.TEXT;
		
		final static String lac = ",  lac " + T.INTEGER;
		
		final static String cellId = ",  cellId " + T.TEXT;
		
		final static String root = ",  root " + T.INTEGER;
		
		final static String ip = ",  ip " + T.TEXT;
		
		final static String netType = ",  netType " + T.INTEGER;
		
		final static String mac = ",  mac " + T.TEXT;
		
		final static String cpu = ",  cpu " + T.TEXT;

		final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS terminal_info ("
				+ T._ID + hman + htype + osVer + sWidth + sHeight
				+ ramSize + imsi + imei + lac + cellId + root + ip + netType
				+ mac + cpu + ")";
	}
	
	private class UserOperateInfoTable {
		
		final static String appId = ",  appId " + T.INTEGER;
		
		final static String appName = ",  appName " + T.TEXT;
		
		final static String pName = ",  pName " + T.TEXT;
		
		final static String verCode = ",  verCode " + T.INTEGER;
		
		final static String verName = ",  verName " + T.TEXT;
		
		final static String act = ",  act " + T.INTEGER;

		final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS user_operate_info ("
				+ T._ID + appId + appName + pName + verCode + verName
				+ act + ")";
	}
	
	private class InstalledInfoTable {
		
		final static String pName = ",  pName " + T.TEXT;

		/**
		 * Traced through the concatenation, this gives "CREATE TABLE IF NOT EXISTS installed_info
		 * (_id INTEGER PRIMARY KEY AUTOINCREMENT,  pName TEXT)"; IF NOT EXISTS lets the statement
		 * run again without an error once the table is there.
		 */
		final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS installed_info ("
				+ T._ID + pName + ")";
	}
	
	private class AssemblyInfoTable {
		
		final static String id = ",  id " + T.INTEGER;
		
		final static String name = ",  name " + T.TEXT;
		
		final static String type = ",  type " + T.INTEGER;

		final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS assembly_info ("
				+ T._ID + id + name
				+ type + ")";
	}
	
	private class ImageLinkInfoTable {
		
		final static String id = ",  id " + T.INTEGER;
		
		final static String name = ",  name " + T.TEXT;
		
		final static String imageId = ",  imageId " + T.INTEGER;
		
		final static String assembly_info_id = ",  assembly_info_id " + T.INTEGER;
		
		final static String app_info_id = ",  app_info_id " + T.INTEGER;

		final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS image_link_info ("
				+ T._ID + id + name
				+ imageId + assembly_info_id + app_info_id + ")";
	}
	
	/**
	 * The table built here is named app_info rather than after the class, which is the name the
	 * app_info_id column of image_link_info carries.
	 */
	private class ApkInfoTable {

		final static String id = ",  id " + T.INTEGER;
		
		final static String fName = ",  fName " + T.TEXT;
		
		final static String name = ",  name " + T.TEXT;
		
		final static String imgUrl = ",  imgUrl " + T.TEXT;
		
		final static String pName = ",  pName " + T.TEXT;
		
		final static String downUrl = ",  downUrl " + T.TEXT;
		
		final static String md5 = ",  md5 " + T.TEXT;
		
		final static String fileSize = ",  fileSize " + T.INTEGER;

		final static String downTm = ",  downTm " + T.INTEGER;
		
		final static String brief = ",  brief " + T.TEXT;
		
		final static String verCode = ",  verCode " + T.INTEGER;
		
		final static String verName = ",  verName " + T.TEXT;
		
		final static String iconUrl = ",  iconUrl " + T.TEXT;
		
		final static String assembly_info_id = ",  assembly_info_id " + T.INTEGER;
		
		final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS app_info ("
				+ T._ID + id + fName + name + imgUrl + pName
				+ downUrl + md5 + fileSize + downTm + brief
				+ verCode + verName + iconUrl + assembly_info_id +
				 ")";
	}
}
