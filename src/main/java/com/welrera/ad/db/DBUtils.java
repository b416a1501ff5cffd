package com.welrera.ad.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Every method here closes the passed database in finally, on success or failure, so the caller
 * cannot reuse that handle after the call.
 */
public class DBUtils
{
	/**
	 * 根据sql执行查询返回一行数据<br/>
	 * 如果数据库中没有符合的数据则返回null
	 * @param db 数据库连接
	 * @param sql 执行sql
	 * @param selectionArgs 参数值
	 */
	public static JSONObject queryObjBySql(SQLiteDatabase db, String sql, String[] selectionArgs) throws Exception{
		JSONObject returnObject = null;
		Cursor cursor = null;
		try{
			cursor = db.rawQuery(sql, selectionArgs);
			// When no row matches, this returns null rather than an empty object, so callers must
			// check for null.
			if(cursor != null && cursor.getCount() > 0){
				if(cursor.moveToFirst()){
					returnObject = new JSONObject();
					// Only the first row is read and later rows are ignored. Every column is read
					// as a string, whatever its declared type.
					for(String s : cursor.getColumnNames()){
						String value = cursor.getString(cursor
								.getColumnIndexOrThrow(s));
						// SQL NULL becomes "" so every column key is always present. A stored
						// empty string and a NULL therefore look the same.
						if (value == null) {
							value = "";
						}
						returnObject.put(s, value);
					}
				}
			}
		}catch(Exception e){
			throw e;
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return returnObject;
	}
	
	/**
	 * 根据sql执行查询返回一行数据<br/>
	 * 如果数据库中没有符合的数据则返回null
	 * @param db 数据库连接
	 * @param sql 执行sql
	 */
	public static JSONObject queryObjBySql(SQLiteDatabase db, String sql) throws Exception{
		return queryObjBySql(db, sql, new String[]{});
	}
	
	/**
	 * 根据sql执行查询返回多行数据<br/>
	 * 如果数据库中没有符合的数据则返回null
	 * @param db 数据库连接
	 * @param sql 执行sql
	 * @param selectionArgs 参数值
	 */
	public static JSONArray queryListBySql(SQLiteDatabase db, String sql, String[] selectionArgs) throws Exception{
		JSONArray returnList = null;
		Cursor cursor = null;
		try{
			cursor = db.rawQuery(sql, selectionArgs);
			if(cursor != null && cursor.getCount() > 0){
				returnList = new JSONArray();
				JSONObject returnObject;
				// The cursor starts before the first row, so moveToNext visits every row from the
				// first.
				while(cursor.moveToNext()){
					returnObject = new JSONObject();
					for(String s : cursor.getColumnNames()){
						returnObject.put(s,
								cursor.getString(cursor
										.getColumnIndexOrThrow(s)) == null ? "" : cursor
										.getString(cursor
												.getColumnIndexOrThrow(s)));
					}
					returnList.add(returnObject);
				}
			}
		}catch(Exception e){
			throw e;
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return returnList;
	}
	
	/**
	 * 根据sql执行查询返回多行数据<br/>
	 * 如果数据库中没有符合的数据则返回null
	 * @param db 数据库连接
	 * @param sql 执行sql
	 */
	public static JSONArray queryListBySql(SQLiteDatabase db, String sql) throws Exception{
		return queryListBySql(db, sql, new String[]{});
	}
	
	/**
	 * 执行无返回值sql (update,delete)
	 * @param db 数据库连接
	 * @param sql 执行sql
	 * @param selectionArgs 参数值
	 */
	public static void execSQL(SQLiteDatabase db, String sql, String[] selectionArgs) throws Exception{
		try{
			db.execSQL(sql, selectionArgs);
		}catch(Exception e){
			throw e;
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 执行无返回值sql (update,delete)
	 * @param db 数据库连接
	 * @param sql 执行sql
	 */
	public static void execSQL(SQLiteDatabase db, String sql) throws Exception{
		execSQL(db, sql, new String[]{});
	}
	
	/**
	 * 批量执行无返回值sql (update,delete)
	 * @param db 数据库连接
	 * @param sqls 执行sql集合
	 * @param selectionArgs 参数值集合
	 */
	public static void execSQL(SQLiteDatabase db, List<String> sqls, List<String[]> selectionArgs) throws Exception{
		// All statements commit together. If any one throws, setTransactionSuccessful is skipped
		// and endTransaction rolls back every statement.
		db.beginTransaction();
		try{
			for(int i=0; i<sqls.size(); i++){
				String sql = sqls.get(i);
				String[] selectArgs;
				// When args are given, entry i pairs with sqls.get(i), so the list must be at
				// least as long as sqls.
				if(selectionArgs == null){
					selectArgs = new String[]{};
				}else{
					selectArgs = selectionArgs.get(i);
				}
				// A blank statement is skipped, but it still uses up its args entry.
				if(sql == null || sql.trim().equals("")){
					continue;
				}
				db.execSQL(sql, selectArgs);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			throw e;
		}finally{
			if(db != null){
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * 批量执行无返回值sql (update,delete)
	 * @param db 数据库连接
	 * @param sqls 执行sql集合
	 */
	public static void execSQL(SQLiteDatabase db, List<String> sqls) throws Exception{
		execSQL(db, sqls, null);
	}
}
