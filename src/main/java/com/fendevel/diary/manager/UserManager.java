/*
 * Reads and writes user rows through the shared DatabaseHelper's user DAO.
 */
package com.fendevel.diary.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.fendevel.diary.entity.User;

import java.sql.SQLException;
import java.util.List;

public class UserManager extends BaseManager {

	public UserManager(Context context) {
		super(context);
	}

	/**
	 * Treats the first row of the user table as the user and returns null when the table is empty.
	 */
	public User findUser() throws SQLException {
		List<User> users = getDatabaseHelper().getUserDao().queryForAll();
		if (users.size() > 0) {
			return users.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Inserts the user, or updates the existing row with the same id.
	 */
	public Dao.CreateOrUpdateStatus saveUser(User user) throws SQLException {
		return getDatabaseHelper().getUserDao().createOrUpdate(user);
	}

}
