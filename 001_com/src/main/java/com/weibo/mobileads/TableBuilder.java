/*
 * Collects column definitions and table constraints in the order they are added, then writes one
 * CREATE TABLE IF NOT EXISTS statement and runs it on the given database. A plain column becomes
 * its name, type, optional length, optional DEFAULT and optional conflict clause. A constraint
 * entry becomes its keyword, its column list and ON CONFLICT IGNORE.
 */
package com.weibo.mobileads;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class TableBuilder {
	String tableName;
	ArrayList<Column> columns = new ArrayList<Column>();

	public TableBuilder(String tableName) {
		this.tableName = tableName;
	}

	public TableBuilder addColumn(Column col) {
		columns.add(col);
		return this;
	}

	public TableBuilder addColumn(String columnName, Column.ColumnType type,
			String length, String defaultValue) {
		columns.add(new Column(columnName, type, length, defaultValue));
		return this;
	}

	public TableBuilder addConstraint(Column.Constraint constraint) {
		columns.add(new Column(constraint));
		return this;
	}

	public void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ");
		sql.append(tableName);
		sql.append("(");

		// size and i put a comma after every entry except the last.
		int size = columns.size();
		int i = 0;

		for (Column col : this.columns) {
			Column.Constraint constraint = col.getConstraint();
			if (constraint != null) {
				ArrayList<String> pks = constraint.getColumnNames();
				StringBuilder primaryKeys = new StringBuilder();
				for (int j = 0; j < pks.size(); j++) {
					primaryKeys.append(pks.get(j));
					if (j < pks.size() - 1) {
						primaryKeys.append(",");
					}
				}
				// The constraint's columns are joined with commas; under SQLite, an insert that
				// breaks this constraint is then silently skipped.
				sql.append(constraint.getKeyword() + "(" + primaryKeys + ") ON CONFLICT IGNORE");
			} else {
				// The type is the enum constant's name, so AdTimesDao's posid column becomes
				// "posid VARCHAR(16)" and allowdisplaycount becomes "allowdisplaycount INTEGER
				// DEFAULT 0".
				sql.append(col.getName()).append(
						String.format(" %s", col.getType().name()));

				String length = col.getLength();
				if (length != null) {
					sql.append("(" + length + ")");
				}

				String def = col.getDefaultValue();
				if (def != null) {
					sql.append(" DEFAULT " + def);
				}

				Column.Constraint.ConflictAction c = col.getOnConflict();
				if (c != null) {
					sql.append(" " + c.toString());
				}
			}
			// append "," if need
			if (i < size - 1) {
				sql.append(",");
			}
			i += 1;
		}
		sql.append(");");

		db.execSQL(sql.toString());
	}
}
