/*
 * SQLiteOpenHelper for the statistics database, which has two tables. One holds recorded app
 * events; the other is a save list pairing a package name with a state flag. onCreate builds both
 * tables. onUpgrade, when the stored version is lower than the requested one, drops both tables
 * and rebuilds them empty, so every queued row is lost. DBUtils reads and writes through the
 * public table and column name constants.
 */
package com.welrera.statistics.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrera.statistics.utils.SLHLog;

public class DBHelper extends SQLiteOpenHelper{
	
	public static final String TAG = "DBHelper";
	
	public static final String DB_NAME = "statistics.db";
	
	/**
	 * Raising the value triggers onUpgrade, which drops both tables.
	 */
	public static final int DB_VERSION = 1;
	
	public static final String TABLE_STATISTICS = "statistics";

    public static final String TABLE_SAVE_LIST = "save_list";

	public static final String APP_ID = "app_id";

	public static final String CH_ID = "ch_id";

	public static final String APK_VER= "apk_ver";

	public static final String APK_VER_NAME = "apk_ver_name";

	public static final String P_NAME = "p_name";

	public static final String ACT = "act";

    public static final String SAVE_P_NAME = "save_p_name";

    public static final String SAVE_FLAG = "save_flag";

    public static final String SHOP_ID = "shop_id";
	
	/**
	 * Each event row holds app and channel ids, version code and name, package name, shop id and
	 * the act code. The autoincrement _id records insertion order, which DBUtils' count-limited
	 * delete relies on.
	 */
	private static final String CREATE_TABLE_STATISTICS = "create table if not exists " + 
			TABLE_STATISTICS + " ( _id Integer primary key autoincrement," +
			APP_ID + " text," + 
			CH_ID + " text," + 
			APK_VER +" Integer," + 
			APK_VER_NAME + " text," +
			P_NAME + " text," +
            SHOP_ID + " text," +
			ACT + " Integer)";

    /**
     * The flag is declared as text, so callers store AppState codes as decimal strings and parse
     * them back.
     */
    private static final String CREATE_TABLE_SAVE_LIST = "create table if not exists " +
            TABLE_SAVE_LIST + " ( _id Integer primary key autoincrement," +
            SAVE_P_NAME + " text, " +
            SAVE_FLAG + " text)";

	private static final String DELETE_TABLE_STATISTICS = "drop table if exists " + TABLE_STATISTICS;

    private static final String DELETE_TABLE_SAVE_LIST = "drop table if exists " + TABLE_SAVE_LIST;
	
	/**
	 * "if not exists" lets this run without error when a table is already present; the statements
	 * are then logged at error level.
	 */
	private void createTable(SQLiteDatabase db){
		db.execSQL(CREATE_TABLE_STATISTICS);
        db.execSQL(CREATE_TABLE_SAVE_LIST);
		SLHLog.e(TAG,CREATE_TABLE_STATISTICS);
        SLHLog.e(TAG,CREATE_TABLE_SAVE_LIST);
	}
	
	/**
	 * "if exists" keeps the drop from failing on a database where a table was never created.
	 */
	private void deleteTable(SQLiteDatabase db){
		db.execSQL(DELETE_TABLE_STATISTICS);
        db.execSQL(DELETE_TABLE_SAVE_LIST);
		SLHLog.e(TAG,DELETE_TABLE_STATISTICS);
        SLHLog.e(TAG,DELETE_TABLE_SAVE_LIST);
	}
	
	private void upGrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Only a rising version rebuilds; an equal version leaves the tables as they are.
		if(oldVersion <newVersion){
			deleteTable(db);
			createTable(db);
		}
	}
	
	/**
	 * DBUtils passes DB_NAME, a null factory and DB_VERSION.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upGrade(db, oldVersion, newVersion);
	}

}
