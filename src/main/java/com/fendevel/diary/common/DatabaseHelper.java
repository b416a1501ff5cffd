/*
 * SQLite helper for the data.db file at schema version 4, built on OrmLite. On first creation it
 * makes the Emoji, User and NoteBook tables and then fills emoji rows from a bundled SQL script.
 * DAOs are created lazily on the helper's connection source and dropped in close, so a getter
 * called after close builds a fresh one. A version change only logs.
 */
package com.fendevel.diary.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fendevel.diary.dao.EmojiDao;
import com.fendevel.diary.dao.NoteBookDao;
import com.fendevel.diary.dao.UserDao;
import com.fendevel.diary.entity.Emoji;
import com.fendevel.diary.entity.NoteBook;
import com.fendevel.diary.entity.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "data.db";
    public static final int DATABASE_VERSION = 4;
    private static final String TAG = DatabaseHelper.class.getName();
    private Context context;
    private EmojiDao emojiDao;

    private NoteBookDao noteBookDao;
    private UserDao userDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs the asset script one line at a time, so each statement must fit on a single line; a
     * line that fails is printed and the following lines still run.
     */
    private void initEmoji() throws IOException {
        InputStream stream = context.getAssets().open(
                "emoji/datas/init_emoji.sql");
        BufferedReader br = new BufferedReader(new InputStreamReader(stream,
                "UTF-8"));
        String line = null;
        while ((line = br.readLine()) != null) {
            try {
                getEmojiDao().executeRawNoArgs(line);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        br.close();
        stream.close();

    }

    @Override
    public void close() {
        // Nulling the DAOs makes the next getter construct a new one instead of returning one
        // created before close.
        super.close();
        userDao = null;
        emojiDao = null;
        noteBookDao = null;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null if the DAO could not be built; the exception is only printed and the next call
     * tries again.
     */
    public EmojiDao getEmojiDao() {
        if (emojiDao == null) {
            try {
                emojiDao = new EmojiDao(connectionSource);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return emojiDao;
    }

    /**
     * Same lazy pattern as getEmojiDao, including null on failure.
     */
    public NoteBookDao getNoteBookDao() {
        try {
            if (noteBookDao == null) {
                noteBookDao = new NoteBookDao(connectionSource);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return noteBookDao;
    }

    public UserDao getUserDao() {
        if (userDao == null) {
            try {
                userDao = new UserDao(connectionSource);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.i(TAG, "onCreate");
            TableUtils.createTable(connectionSource, Emoji.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, NoteBook.class);
            // All three tables exist before the script runs, so its statements can insert into any
            // of them.
            initEmoji();
        } catch (java.sql.SQLException e) {
            Log.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        // No migration runs: after a version bump the existing tables and rows stay as they are.
        Log.i(TAG, "onUpgrade oldVersion=" + oldVersion);
    }

}
