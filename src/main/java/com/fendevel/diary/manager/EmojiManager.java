/*
 * Emoji lookups by filename, sbunicode, unicode or type, or of the whole table. Each one goes
 * through the emoji DAO of the shared DatabaseHelper.
 */
package com.fendevel.diary.manager;

import android.content.Context;

import com.fendevel.diary.entity.Emoji;

import java.sql.SQLException;
import java.util.List;

public class EmojiManager extends BaseManager {

	public EmojiManager(Context context) {
		super(context);
	}

	/**
	 * Loads every emoji row; the other finders hand their argument straight to the DAO's own query
	 * methods.
	 */
	public List<Emoji> findAllEmojis() throws SQLException {
		return getDatabaseHelper().getEmojiDao().queryForAll();
	}

	public Emoji findEmojiByFilename(String filename) {
		return getDatabaseHelper().getEmojiDao().findOneByFilename(filename);
	}

	public Emoji findEmojiBySbunicode(String sbunicode) {
		return getDatabaseHelper().getEmojiDao().findOneBySbunicode(sbunicode);
	}

	public Emoji findEmojiByUnicode(String unicode) {
		return getDatabaseHelper().getEmojiDao().findOneByUnicode(unicode);
	}

	public List<Emoji> findEmojisByType(String type) {
		return getDatabaseHelper().getEmojiDao().findListByType(type);
	}

}
