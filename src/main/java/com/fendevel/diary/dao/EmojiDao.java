/*
 * DAO for Emoji rows with lookups by a single column; filename, unicode and sbunicode are unique
 * columns, so each findOneBy call matches at most one row.
 */
package com.fendevel.diary.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.fendevel.diary.entity.Emoji;

import java.sql.SQLException;
import java.util.List;

public class EmojiDao extends BaseDaoImpl<Emoji, String>{

	public EmojiDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Emoji.class);
	}

	public Emoji findOneByFilename(String filename) {
		return this.findOne("filename", filename);
	}
	
	public Emoji findOneByUnicode(String unicode) {
		return this.findOne("unicode", unicode);
	}
	
	public Emoji findOneBySbunicode(String sbunicode) {
		return this.findOne("sbunicode", sbunicode);
	}
	
	/**
	 * Matches type exactly, for example against Emoji.TYPE_FLOWER.
	 */
	public List<Emoji> findListByType(String type) {
		return this.findList("type", type);
	}
}
