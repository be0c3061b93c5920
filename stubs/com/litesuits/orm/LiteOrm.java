/*
 * Stand-in for LiteOrm (com.litesuits.orm): objects of @Table classes stored as rows of an SQLite
 * database. Every instance field is a column, named by its @Column or else by the field.
 */
package com.litesuits.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class LiteOrm {

	private final SQLiteDatabase db;

	public LiteOrm(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	/** Deletes the matching rows and returns how many went. */
	public int delete(WhereBuilder where) {
		return db.delete("\"" + createTable(where.getTableClass()) + "\"", where.getWhere(), where.getWhereArgs());
	}

	/** Creates the table of a @Table class when it is missing; returns its name. */
	private String createTable(Class<?> type) {
		String table = type.getAnnotation(Table.class).value();
		StringBuilder columns = new StringBuilder();
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
				continue;
			}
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
