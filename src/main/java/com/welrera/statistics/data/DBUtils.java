/*
 * Process-wide access to the statistics database. One instance is created on first use; its
 * constructor opens a writable connection and keeps it for all later calls. Event rows are added
 * by putOperate or insertStatisticsInfoToDB, read back in full by queryStatisticsInFromToDB or
 * getSaveList, and removed either all at once or oldest-first by count. The save-list methods keep
 * a per-package state flag as text, with calls to insert, check existence, update one package or
 * all, query and delete.
 */
package com.welrera.statistics.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrera.statistics.constants.AppState;
import com.welrera.statistics.constants.CommonConstants;
import com.welrera.statistics.model.UserOperateInfo;
import com.welrera.statistics.utils.AppInfoUtils;
import com.welrera.statistics.utils.SLHLog;

import java.util.ArrayList;

public class DBUtils {

    private static final String TAG = "DBUtils";
	
	/**
	 * The single instance; its Context is the one passed to the first getInstance call, and
	 * contexts passed later are ignored.
	 */
	private static DBUtils instance = null;
	
	private Context context;
	
	private DBHelper dbHelper;
	
	private SQLiteDatabase db;
	
	private DBUtils(Context context) {
		setContext(context);
		dbHelper = new DBHelper(context, DBHelper.DB_NAME, null, DBHelper.DB_VERSION);
		openDB();
	}
	
	/**
	 * synchronized, so concurrent first calls create only one instance and one helper.
	 */
	public static synchronized DBUtils getInstance(Context context){
		if(instance == null){
			instance = new DBUtils(context);
		}
		return instance;
	}
	
	/**
	 * On first access getWritableDatabase creates the file, or upgrades it, through DBHelper's
	 * callbacks.
	 */
	private void openDB(){
		if(db == null){
			db = dbHelper.getWritableDatabase();
		}
	}
	
	public void closeDB(){
		if(db != null){
			db.close();
		}
	}
	
	/**
	 * Builds an event row for packageName. The ids come from CommonConstants, and the version code
	 * and name are looked up for that package through AppInfoUtils. Shop id is never set, so that
	 * column stays empty.
	 */
	public void putOperate(String packageName,int operate){
		UserOperateInfo userOperateInfo = new UserOperateInfo();
		userOperateInfo.setAppId(CommonConstants.APP_ID);
		userOperateInfo.setChId(CommonConstants.CHANNEL_ID);
		userOperateInfo.setApkVer(AppInfoUtils.getAppVerCode(context, packageName));
		userOperateInfo.setApkVerName(AppInfoUtils.getAppVerName(context, packageName));
		userOperateInfo.setpName(packageName);
		userOperateInfo.setAct(operate);
		insertStatisticsInfoToDB(userOperateInfo);
	}
	
	public void insertStatisticsInfoToDB(UserOperateInfo userOperateInfo){
		// A null info, or a database that never opened, is logged and the method returns without
		// writing.
		if(userOperateInfo == null){
            SLHLog.e(TAG,"UserOperateInfo is null");
			return ;
		}
		if(db == null){
            SLHLog.e(TAG,"db is null");
			return;
		}
        SLHLog.e(TAG,userOperateInfo.toString());
		ContentValues cv = new ContentValues();
		cv.put(DBHelper.APP_ID, userOperateInfo.getAppId());
		cv.put(DBHelper.CH_ID, userOperateInfo.getChId());
		cv.put(DBHelper.APK_VER, userOperateInfo.getApkVer());
		cv.put(DBHelper.APK_VER_NAME, userOperateInfo.getApkVerName());
		cv.put(DBHelper.P_NAME, userOperateInfo.getpName());
		cv.put(DBHelper.ACT, userOperateInfo.getAct());
		// Insert errors are printed and swallowed, so the caller never learns whether the row was
		// stored.
		try{
			db.insert(DBHelper.TABLE_STATISTICS, null, cv);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads every statistics row into a new list; shop id is not read back. The first exception
	 * ends the loop, and the rows gathered so far are returned. The cursor is closed on every
	 * path.
	 */
	public ArrayList<UserOperateInfo> queryStatisticsInFromToDB(){
		Cursor cursor = null;
		ArrayList<UserOperateInfo> list = new ArrayList<UserOperateInfo>();
		try{
			cursor = db.query(DBHelper.TABLE_STATISTICS, null, null, null, null, null, null);
			
			while(cursor.moveToNext()){
				UserOperateInfo userInfo = new UserOperateInfo();
				userInfo.setAppId(cursor.getString(cursor.getColumnIndex(DBHelper.APP_ID)));
				userInfo.setChId(cursor.getString(cursor.getColumnIndex(DBHelper.CH_ID)));
				userInfo.setApkVer(cursor.getInt(cursor.getColumnIndex(DBHelper.APK_VER)));
				userInfo.setApkVerName(cursor.getString(cursor.getColumnIndex(DBHelper.APK_VER_NAME)));
				userInfo.setpName(cursor.getString(cursor.getColumnIndex(DBHelper.P_NAME)));
				userInfo.setAct(cursor.getInt(cursor.getColumnIndex(DBHelper.ACT)));
				list.add(userInfo);
			}
			return list;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Reads the statistics table the same way as queryStatisticsInFromToDB, except the version
	 * column is fetched as text and parsed. For example, a stored 12 comes back as "12" and parses
	 * to 12. A value that fails to parse ends the loop and returns the partial list.
	 */
	public ArrayList<UserOperateInfo> getSaveList() {
		Cursor cursor = null;
		ArrayList<UserOperateInfo> list = new ArrayList<UserOperateInfo>();
		try{
			cursor = db.query(DBHelper.TABLE_STATISTICS, null, null, null, null, null, null);
			while(cursor.moveToNext()){
				UserOperateInfo userInfo = new UserOperateInfo();
				userInfo.setAppId(cursor.getString(cursor.getColumnIndex(DBHelper.APP_ID)));
				userInfo.setChId(cursor.getString(cursor.getColumnIndex(DBHelper.CH_ID)));
				userInfo.setApkVer(Integer.parseInt(cursor.getString(cursor.getColumnIndex(DBHelper.APK_VER))));
				userInfo.setApkVerName(cursor.getString(cursor.getColumnIndex(DBHelper.APK_VER_NAME)));
				userInfo.setpName(cursor.getString(cursor.getColumnIndex(DBHelper.P_NAME)));
				userInfo.setAct(cursor.getInt(cursor.getColumnIndex(DBHelper.ACT)));
				list.add(userInfo);
			}
			return list;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Removes every statistics row; errors are printed and ignored.
	 */
	public void deleteStatisticsInfoInDB(){
		try{
			db.delete(DBHelper.TABLE_STATISTICS, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the first count statistics rows, those that getSaveList read for an upload; rows
	 * added since stay queued.
	 */
	public void deleteStatisticsInfoInDB(int count){
		try{
			// The subquery picks the count smallest _id values. For rows 1 to 5 and count 3, rows
			// 1, 2 and 3 are deleted and 4 and 5 remain; a count of 0 deletes nothing.
			db.delete(DBHelper.TABLE_STATISTICS, "_id in (select _id from " + DBHelper.TABLE_STATISTICS + " order by _id limit ?)", new String[]{String.valueOf(count)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}


    /**
     * Stores state as decimal text, so AppState.STARTED becomes "3". Existing rows are not
     * checked, so calling this twice for one package leaves two rows.
     */
    public void putSaveDB(int state,String packageName){
        insertSaveListInfoToDB(packageName,String.valueOf(state));
    }





    private void insertSaveListInfoToDB(String pName,String flag){
        SLHLog.e(TAG,pName);
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.SAVE_P_NAME,pName);
        cv.put(DBHelper.SAVE_FLAG,flag);
        try {
            db.insert(DBHelper.TABLE_SAVE_LIST,null,cv);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A distinct query on the package name, so duplicate rows count once; true when at least one
     * row matches.
     */
    public boolean isSave(String packageName){
        final Cursor c =  db.query(true, DBHelper.TABLE_SAVE_LIST,
                                       new String[] { DBHelper.SAVE_P_NAME },
                                       DBHelper.SAVE_P_NAME + "= ?",
                                       new String[] { packageName },
                                       null,
                                       null,
                                       null,
                                       null);
        boolean isExist = (c.getCount() <= 0) ? false : true ;
        c.close();

        return isExist;
    }

    /**
     * Rewrites the flag on every row for packageName and returns how many rows changed. The result
     * is 0 when no row matches or the update threw.
     */
    public int updateSaveList(int state,String packageName){
        int row = updateSaveListInfoInDB(packageName,String.valueOf(state));
        return row;
    }


    /**
     * Returns the number of rows deleted; unlike most writes here, exceptions reach the caller.
     */
    public  int deleteSaveList(String packageName){
        String where = DBHelper.SAVE_P_NAME + " = ?";
        String[] args = {packageName};
        return  db.delete(DBHelper.TABLE_SAVE_LIST,where,args);
    }

    /**
     * Reads the flag of the first matching row and compares it with AppState.STARTED; a package
     * with no row gives false.
     */
    private boolean isStarting(String packageName){
        final Cursor c =  db.query(true, DBHelper.TABLE_SAVE_LIST,
                                           new String[] { DBHelper.SAVE_FLAG },
                                           DBHelper.SAVE_P_NAME + "= ?",
                                           new String[] { packageName },
                                           null,
                                           null,
                                           null,
                                           null);
        boolean isStart;
        if (c.getCount() <=0){
            isStart = false;
        }else {
            c.moveToFirst();
            // A flag of "3" parses to 3 and gives true, and any other number gives false. A
            // non-numeric flag throws NumberFormatException here, which is not caught.
            isStart= (Integer.parseInt(c.getString(c.getColumnIndex(DBHelper.SAVE_FLAG))) == AppState.STARTED) ? (true) : (false) ;
        }
        c.close();
        return isStart;
    }

    private int updateSaveListInfoInDB(String packageName,String ActFlag){
        int res = 0 ;
        String where = DBHelper.SAVE_P_NAME + " = ?";
        String[] args = {packageName};
        try{
            ContentValues cv = new ContentValues();
            cv.put(DBHelper.SAVE_FLAG,ActFlag);
            res = db.update(DBHelper.TABLE_SAVE_LIST,cv,where ,args);
        }catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Sets the flag of every save-list row to EXIT and returns how many rows changed; for example,
     * with three packages saved it returns 3.
     */
    public int updateSaveListState(){
        int res = 0;
        try{
            ContentValues cv = new ContentValues();
              // The int goes into a column declared text, so SQLite stores it as "5", the same
              // form String.valueOf produces elsewhere.
              cv.put(DBHelper.SAVE_FLAG,AppState.EXIT);
            res = db.update(DBHelper.TABLE_SAVE_LIST,cv ,null , null);
        }catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Finds rows for packageName whose flag is "0" and returns the package name from the last one
     * read. If none match or the query fails, it returns the empty string it started with.
     */
    public String  querySaveListInfoFromToDB(String packageName){
        Cursor cursor = null;
        String Pname = "";
        String save_flag = "0";
        String where = DBHelper.SAVE_P_NAME + " = ? and " + DBHelper.SAVE_FLAG +" = ?";
        try{
            cursor = db.query(DBHelper.TABLE_SAVE_LIST, null, where, new String[]{packageName,save_flag}, null, null, null);

            while(cursor.moveToNext()){
                Pname  = cursor.getString(cursor.getColumnIndex(DBHelper.SAVE_P_NAME));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return Pname;
    }


    /**
     * Clears the whole save list; errors are printed and ignored.
     */
    public void deleteSaveListInDB(){
        try{
            db.delete(DBHelper.TABLE_SAVE_LIST,null,null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
