/*
 * Adds lookups by one column value to ORMLite's BaseDaoImpl, which is named in full here because
 * this class has the same simple name.
 */
package com.fendevel.diary.dao;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class BaseDaoImpl<T, ID> extends com.j256.ormlite.dao.BaseDaoImpl<T, ID> implements BaseDao<T, ID> {

	protected BaseDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Returns the first row where column name equals value, or null when no row matches or an
	 * SQLException is caught and printed.
	 */
	@Override
	public T findOne(String name, String value) {
		T t = null;
		try {
			QueryBuilder<T, ID> builder = this.queryBuilder();
			Where<T, ID> where = builder.where();
			PreparedQuery<T> preparedQuery = where.eq(name, value).prepare();
			t = this.queryForFirst(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return t;
	}
	
	/**
	 * Returns all matching rows, or null if the query throws.
	 */
	public List<T> findList(String name, String value) {
		List<T> matches = null;
		try {
			matches = this.queryForEq(name, value);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return matches;
	}
}
