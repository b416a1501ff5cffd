// A small replacement for the xUtils 2 members the code calls (DbUtils.create, saveBindingId,
// findAll and the two deleteAll), written for this project. It keeps one SQLite table per bean class in
// xUtils.db, with a column for each instance field of type String, int, long, boolean or an enum
// (static and transient fields left out). Every value is stored as its text and read back by the
// field's type; an "id" field is stored as given.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static DbUtils instance;

	private final SQLiteDatabase db;
	private final String path;

	private DbUtils(Context context, String path) {
		this.path = path;
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/** One open database per database file, shared by every caller. */
	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		if (instance == null || !instance.path.equals(path) || !instance.db.isOpen()) {
			instance = new DbUtils(context, path);
		}
		return instance;
	}

	public boolean saveBindingId(Object entity) throws DbException {
		try {
			ContentValues values = new ContentValues();
			for (Field f : fields(entity.getClass())) {
				Object v = f.get(entity);
				values.put(f.getName(), v == null ? null : String.valueOf(v));
			}
			return db.insertOrThrow(table(entity.getClass()), null, values) != -1;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		List<T> list = new ArrayList<T>();
		try (Cursor c = db.query(table(entityType), null, null, null, null, null, "rowid")) {
			List<Field> fields = fields(entityType);
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (c.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field f : fields) {
					String s = c.getString(c.getColumnIndexOrThrow(f.getName()));
					if (s != null) {
						f.set(entity, parse(f.getType(), s));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			db.delete(table(entityType), null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Deletes one stored row for each entity given: a row whose columns hold the entity's values. */
	public void deleteAll(List<?> entities) throws DbException {
		try {
			for (Object entity : entities) {
				String table = table(entity.getClass());
				StringBuilder where = new StringBuilder();
				List<String> args = new ArrayList<String>();
				for (Field f : fields(entity.getClass())) {
					Object v = f.get(entity);
					where.append(where.length() == 0 ? "\"" : " AND \"").append(f.getName()).append(v == null ? "\" IS NULL" : "\" = ?");
					if (v != null) {
						args.add(String.valueOf(v));
					}
				}
				db.delete(table, "rowid = (SELECT rowid FROM \"" + table + "\" WHERE " + where + " LIMIT 1)",
						args.toArray(new String[0]));
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Creates the class's table when it is missing and returns its name. */
	private String table(Class<?> type) {
		String name = type.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
		List<Field> fields = fields(type);
		for (int i = 0; i < fields.size(); i++) {
			sql.append(i == 0 ? "\"" : ", \"").append(fields.get(i).getName()).append('"');
		}
		db.execSQL(sql.append(')').toString());
		return name;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			Class<?> t = f.getType();
			boolean stored = t == String.class || t == int.class || t == Integer.class || t == long.class
					|| t == Long.class || t == boolean.class || t == Boolean.class || t.isEnum();
			if (stored && (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object parse(Class<?> t, String s) {
		if (t == int.class || t == Integer.class) {
			return Integer.valueOf(s);
		} else if (t == long.class || t == Long.class) {
			return Long.valueOf(s);
		} else if (t == boolean.class || t == Boolean.class) {
			return Boolean.valueOf(s);
		} else if (t.isEnum()) {
			return Enum.valueOf((Class) t, s);
		}
		return s;
	}
}
