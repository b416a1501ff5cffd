/*
 * SQLite helper, built on OrmLite, for a separate database file that holds only the OldNoteBook
 * table at schema version 3. The default constructor opens note_book.db, and the other opens any
 * named file with the same schema and version. Its single DAO is built lazily and dropped in
 * close, and a version change only logs.
 */
package com.fendevel.diary.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fendevel.diary.dao.OldNoteBookDao;
import com.fendevel.diary.entity.OldNoteBook;

import java.sql.SQLException;

public class OldDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "note_book.db";
    private Context context;
    private static final String TAG = OldDatabaseHelper.class.getName();
    private OldNoteBookDao oldNoteBookDBDao;

    public OldDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * A file name not yet on disk gets created through onCreate, so it starts with an empty
     * OldNoteBook table.
     */
    public OldDatabaseHelper(Context context, String database_name) {
        super(context, database_name, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void close() {
        super.close();
        oldNoteBookDBDao = null;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null if construction fails; the exception is only printed and the next call retries.
     */
    public OldNoteBookDao getOldNoteBookDao() {
        if (oldNoteBookDBDao == null) {
            try {
                oldNoteBookDBDao = new OldNoteBookDao(connectionSource);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return oldNoteBookDBDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.i(TAG, "OldDatabaseHelper onCreate");
            TableUtils.createTable(connectionSource, OldNoteBook.class);
        } catch (java.sql.SQLException e) {
            Log.e(OldDatabaseHelper.class.getName(),
                    "OldDatabaseHelper Can't create database", e);
            // Rethrowing makes opening the database fail instead of leaving it without its table.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        // Only logs; existing rows stay as they are across a version change.
        Log.i(TAG, "OldDatabaseHelper onUpgrade");
    }

}
