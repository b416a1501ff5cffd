/*
 * ORMLite DAO for User rows, declared with a String id type; all of its lookups come from
 * BaseDaoImpl.
 */
package com.fendevel.diary.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.fendevel.diary.entity.User;

import java.sql.SQLException;

public class UserDao extends BaseDaoImpl<User, String>{

	public UserDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, User.class);
	}

}
