/*
 * Stand-in for LiteOrm (com.litesuits.orm): objects of @Table classes stored as rows of an SQLite
 * database. Every instance field is a column, named by its @Column or else by the field. save
 * inserts a row (or replaces the row of a set primary key), query reads rows back into objects.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public class LiteOrm {

	private final SQLiteDatabase db;

	public LiteOrm(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	/** Deletes the matching rows and returns how many went. */
	public int delete(WhereBuilder where) {
		return db.delete("\"" + createTable(where.getTableClass()) + "\"", where.getWhere(), where.getWhereArgs());
	}

	/** Inserts the object as a row, or replaces its row when its primary key is set; returns the row id. */
	public long save(Object entity) {
		String table = createTable(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				if (field.isAnnotationPresent(PrimaryKey.class) && ((Number) value).longValue() == 0) {
					continue;
				}
				values.put(column(field), value == null ? null : value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return db.replace("\"" + table + "\"", null, values);
	}

	/** Every row of the class's table. */
	public <T> ArrayList<T> query(Class<T> type) {
		return query(WhereBuilder.create(type));
	}

	/** The rows that match where, as objects of its class. */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> query(WhereBuilder where) {
		Class<T> type = (Class<T>) where.getTableClass();
		ArrayList<T> rows = new ArrayList<T>();
		Cursor cursor = db.query("\"" + createTable(type) + "\"", null, where.getWhere(), where.getWhereArgs(), null, null, null);
		try {
			while (cursor.moveToNext()) {
				T row = type.newInstance();
				for (Field field : columns(type)) {
					int i = cursor.getColumnIndex(column(field));
					if (i >= 0 && !cursor.isNull(i)) {
						field.set(row, value(field.getType(), cursor.getString(i)));
					}
				}
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return rows;
	}

	private static Object value(Class<?> type, String text) {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			return "1".equals(text) || "true".equals(text);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		}
		return text;
	}

	private static ArrayList<Field> columns(Class<?> type) {
		ArrayList<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/** Creates the table of a @Table class when it is missing; returns its name. */
	private String createTable(Class<?> type) {
		String table = type.getAnnotation(Table.class).value();
		StringBuilder columns = new StringBuilder();
		for (Field field : columns(type)) {
			columns.append(columns.length() == 0 ? "" : ", ").append('"').append(column(field)).append("\" ")
					.append(sqlType(field.getType()));
			if (field.isAnnotationPresent(PrimaryKey.class)) {
				columns.append(" PRIMARY KEY AUTOINCREMENT");
			}
			if (field.isAnnotationPresent(NotNull.class)) {
				columns.append(" NOT NULL");
			}
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (" + columns + ")");
		return table;
	}

	private static String column(Field field) {
		Column column = field.getAnnotation(Column.class);
		return column != null ? column.value() : field.getName();
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == long.class || type == short.class || type == byte.class
				|| type == boolean.class || type == Integer.class || type == Long.class || type == Boolean.class) {
			return "INTEGER";
		}
		return type == float.class || type == double.class || type == Float.class || type == Double.class ? "REAL" : "TEXT";
	}
}
