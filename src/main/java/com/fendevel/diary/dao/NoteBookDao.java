/*
 * ORMLite DAO for NoteBook rows, declared with a String id type; all of its lookups are inherited.
 */
package com.fendevel.diary.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.fendevel.diary.entity.NoteBook;

import java.sql.SQLException;

public class NoteBookDao extends BaseDaoImpl<NoteBook, String>{

	public NoteBookDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, NoteBook.class);
	}

}
