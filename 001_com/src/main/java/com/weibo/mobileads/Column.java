/*
 * Holds either one table column (name, type, length, default and an optional conflict action) or,
 * through the Constraint constructor, one multi-column constraint with the column fields left
 * null. A Constraint collects column names in the order added and gives its SQL keyword from its
 * ConflictAction.
 */
package com.weibo.mobileads;

import java.util.ArrayList;

/**
 * One column (name, SQL type, length, default) or one table constraint of a TableBuilder schema.
 */
public class Column {

    public enum ColumnType {
        VARCHAR, INTEGER, LONG, REAL, TEXT, DATE
    }

    /** A key over several columns, written as {@code UNIQUE(a,b) ON CONFLICT IGNORE}. */
    public static class Constraint {
        public enum ConflictAction {
            /**
             * toString gives the SQL text, so PRIMARY_KEY prints with a space.
             */
            UNIQUE("UNIQUE"), PRIMARY_KEY("PRIMARY KEY");

            private final String keyword;

            ConflictAction(String keyword) {
                this.keyword = keyword;
            }

            @Override
            public String toString() {
                return keyword;
            }
        }

        private final ConflictAction action;
        private final ArrayList<String> columnNames = new ArrayList<String>();

        public Constraint(ConflictAction action) {
            this.action = action;
        }

        /**
         * Returns this for chaining and does not check duplicates: new
         * Constraint(UNIQUE).addColumn("a").addColumn("b") holds [a, b] with keyword UNIQUE.
         */
        public Constraint addColumn(String name) {
            columnNames.add(name);
            return this;
        }

        public ArrayList<String> getColumnNames() {
            // Returns the list itself, so changes made by the caller change the constraint.
            return columnNames;
        }

        public String getKeyword() {
            return action.toString();
        }
    }

    private String name;
    private ColumnType type;
    private String length;
    private String defaultValue;
    /**
     * null unless the five-argument constructor or setOnConflict sets it.
     */
    private Constraint.ConflictAction onConflict;
    private Constraint constraint;

    public Column(String name, ColumnType type, String length, String defaultValue) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.defaultValue = defaultValue;
    }

    public Column(String name, ColumnType type, String length, String defaultValue,
                  Constraint.ConflictAction onConflict) {
        this(name, type, length, defaultValue);
        this.onConflict = onConflict;
    }

    /**
     * Only constraint is set; a non-null getConstraint marks this entry as a constraint rather
     * than a column.
     */
    public Column(Constraint constraint) {
        this.constraint = constraint;
    }

    public String getName() {
        return name;
    }

    public ColumnType getType() {
        return type;
    }

    public String getLength() {
        return length;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public Constraint.ConflictAction getOnConflict() {
        return onConflict;
    }

    public void setOnConflict(Constraint.ConflictAction onConflict) {
        this.onConflict = onConflict;
    }

    public Constraint getConstraint() {
        return constraint;
    }
}
