/*
 * ORMLite DAO for OldNoteBook rows, declared with a Long id type; all of its lookups are
 * inherited.
 */
package com.fendevel.diary.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.fendevel.diary.entity.OldNoteBook;

import java.sql.SQLException;

public class OldNoteBookDao extends BaseDaoImpl<OldNoteBook, Long>{

	public OldNoteBookDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, OldNoteBook.class);
	}

}
