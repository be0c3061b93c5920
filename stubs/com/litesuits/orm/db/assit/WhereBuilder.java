/*
 * Stand-in for LiteOrm's WhereBuilder (com.litesuits.orm.db.assit): the rows of one @Table class
 * whose columns equal given values.
 */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

	private final Class<?> tableClass;
	private String where;
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder(Class<?> tableClass) {
		this.tableClass = tableClass;
	}

	public static WhereBuilder create(Class<?> tableClass) {
		return new WhereBuilder(tableClass);
	}

	public WhereBuilder equals(String column, Object value) {
		String condition = "\"" + column + "\" = ?";
		where = where == null ? condition : where + " AND " + condition;
		args.add(String.valueOf(value));
		return this;
	}

	public Class<?> getTableClass() {
		return tableClass;
	}

	public String getWhere() {
		return where;
	}

	public String[] getWhereArgs() {
		return args.toArray(new String[0]);
	}
}
