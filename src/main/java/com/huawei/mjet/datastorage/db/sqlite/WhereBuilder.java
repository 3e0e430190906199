/*
 * Builds a parameterised SQL condition: column names are double-quoted, and each non-null value
 * becomes a "?" whose text is appended to a parallel argument list. For example, b("name", "=",
 * "x").and("age", ">", 3) gives "name" = ? AND "age" > ? with arguments ["x", "3"].
 */
package com.huawei.mjet.datastorage.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause for MPDbManager: conditions joined with AND, values passed as arguments.
 * "=" with null becomes IS NULL and "!=" / "<>" with null IS NOT NULL.
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    /**
     * A null join adds no connector; b uses that for the first condition.
     */
    private WhereBuilder append(String join, String column, String op, Object value) {
        if (join != null && sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        sql.append('"').append(column).append('"');
        // With a null value, any operator other than "=" yields IS NOT NULL, and no argument is
        // added.
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            // Booleans are stored as "1"/"0" to match SQLite integer columns. Other values go
            // through String.valueOf.
            args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public String getWhere() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
