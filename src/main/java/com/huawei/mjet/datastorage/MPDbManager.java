/*
 * Opens one cached manager per database file path; create also brings the file to the requested
 * version. Every public operation first calls ensureTable, which creates the entity's table at
 * most once per manager and records its name in MjetTables. The same reflective field list drives
 * the CREATE statement, the ContentValues written and the fields filled back from cursors, so
 * schema and data always follow the same mapping.
 */
package com.huawei.mjet.datastorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.mjet.datastorage.db.DaoConfig;
import com.huawei.mjet.datastorage.db.annotation.Column;
import com.huawei.mjet.datastorage.db.annotation.Table;
import com.huawei.mjet.datastorage.db.annotation.Transient;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.datastorage.db.sqlite.WhereBuilder;
import com.huawei.mjet.datastorage.db.upgrade.AbsDbUpgrade;
import com.huawei.mjet.datastorage.db.upgrade.MjetTables;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A small object store over SQLite. An entity class maps to the table of its @Table (else its
 * simple name); its non-static, non-@Transient fields map to columns (@Column, else the field
 * name). The field "id" is the key: a String id is made from a UUID when empty, an int/long id
 * is given by SQLite. Tables are made on first use and listed in MjetTables.
 */
public class MPDbManager {
    private static final String TAG = "MPDbManager";
    /**
     * Keyed by absolute file path, so repeated create calls for the same file share one connection
     * while it stays open.
     */
    private static final Map<String, MPDbManager> managers = new HashMap<String, MPDbManager>();

    private final SQLiteDatabase database;
    /**
     * Names of tables already ensured by this manager. The set is cleared after an upgrade,
     * because the upgrade may have dropped or altered tables.
     */
    private final Set<String> knownTables = new HashSet<String>();
    /**
     * Only saveAll uses transactions. When this is false, its inserts are committed one at a time.
     */
    private boolean allowTransaction = true;
    private boolean debug = false;

    private MPDbManager(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Parent folders are made first because opening a file in a missing folder fails.
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    public static MPDbManager create(Context context, String dbDir, String dbName) {
        // Version 1 with no upgrade: an existing file at another version just has its version
        // number overwritten.
        return create(context, dbDir, dbName, 1, null);
    }

    /** The database dbName in dbDir ("" or null: the app's database folder), upgraded to dbVersion. */
    public static synchronized MPDbManager create(Context context, String dbDir, String dbName, int dbVersion,
            AbsDbUpgrade upgrade) {
        // A null folder is treated like "", which selects the app's default database path below.
        DaoConfig config = new DaoConfig(context.getApplicationContext(), dbDir == null ? "" : dbDir, dbName, dbVersion);
        File file = TextUtils.isEmpty(config.getDbDir()) ? config.getContext().getDatabasePath(dbName)
                : new File(config.getDbDir(), dbName);
        String key = file.getAbsolutePath();
        MPDbManager manager = managers.get(key);
        // A closed connection is replaced by a newly opened one under the same key.
        if (manager == null || !manager.database.isOpen()) {
            manager = new MPDbManager(file);
            managers.put(key, manager);
        }
        // Trace: a new file reports 0, so it only gets the version set, and its tables are made
        // later on first use. A stored 2 with a requested 3 and an upgrade runs onUpgrade(2, 3)
        // and then sets 3. A stored 3 with a requested 2 also runs onUpgrade. Equal versions call
        // upgradeNeedless.
        int oldVersion = manager.database.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0 && upgrade != null) {
                upgrade.onUpgrade(manager, oldVersion, dbVersion, config);
                manager.knownTables.clear();
            }
            // The version is set even without an upgrade object, so a later call that passes one
            // will not see the old version.
            manager.database.setVersion(dbVersion);
        } else if (upgrade != null) {
            upgrade.upgradeNeedless();
        }
        return manager;
    }

    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    public void configDebug(boolean debug) {
        this.debug = debug;
    }

    public void save(Object entity) throws DbException {
        insert(entity);
    }

    /**
     * A null list is a no-op. If any insert throws, commit is skipped and endTransaction rolls
     * back every row of the list, provided transactions are allowed.
     */
    public void saveAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        begin();
        try {
            for (Object entity : entities) {
                insert(entity);
            }
            commit();
        } finally {
            end();
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        Field idField = idField(entity.getClass());
        Object id = get(idField, entity);
        // Inserts when the id is null, "" or numeric 0, or when no row has that id. For example, a
        // String id "abc" not yet in the table is inserted keeping "abc", because insert generates
        // a UUID only for an empty id.
        if (id == null || "".equals(id) || (id instanceof Number && ((Number) id).longValue() == 0)
                || count(entity.getClass(), WhereBuilder.b("id", "=", id)) == 0) {
            insert(entity);
        } else {
            update(entity);
        }
    }

    /**
     * The columns are column names, not field names; none means every column. The id is always
     * removed from the values, so it is never changed. If no row has that id, nothing is written
     * and no error is raised.
     */
    public void update(Object entity, String... columns) throws DbException {
        Class<?> type = entity.getClass();
        ensureTable(type);
        ContentValues values = values(entity, columns);
        values.remove("id");
        Object id = get(idField(type), entity);
        try {
            database.update(tableName(type), values, "\"id\" = ?", new String[] { String.valueOf(id) });
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return query(type, null, null);
    }

    public <T> List<T> findAll(Class<T> type, WhereBuilder where) throws DbException {
        return query(type, where, null);
    }

    public <T> T findFirst(Class<T> type, WhereBuilder where) throws DbException {
        // Passes "1" as the SQL LIMIT, so at most one row is read.
        List<T> list = query(type, where, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public long count(Class<?> type) throws DbException {
        return count(type, null);
    }

    public long count(Class<?> type, WhereBuilder where) throws DbException {
        ensureTable(type);
        // The where text is inserted into the SQL as given; only its arguments are bound as
        // parameters.
        String sql = "SELECT COUNT(*) FROM \"" + tableName(type) + "\"" + (where == null ? "" : " WHERE " + where.getWhere());
        debug(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, where == null ? null : where.getArgs());
            // An empty cursor counts as 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void delete(Object entity) throws DbException {
        // Deletes every row whose id equals this entity's id; an entity whose id was never set
        // matches by its null or default value.
        delete(entity.getClass(), WhereBuilder.b("id", "=", get(idField(entity.getClass()), entity)));
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        ensureTable(type);
        debug("DELETE FROM " + tableName(type) + (where == null ? "" : " WHERE " + where.getWhere()));
        try {
            // A null where passes a null clause, which deletes all rows of the table.
            database.delete(tableName(type), where == null ? null : where.getWhere(), where == null ? null : where.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        delete(type, null);
    }

    public void execNonQuery(String sql) throws DbException {
        debug(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void insert(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        ensureTable(type);
        Field idField = idField(type);
        ContentValues values = values(entity);
        // A String id is generated only when empty, and it is written both to the entity and to
        // the values. A numeric id is dropped so SQLite assigns the next AUTOINCREMENT value.
        if (idField.getType() == String.class) {
            if (TextUtils.isEmpty((String) get(idField, entity))) {
                String id = UUID.randomUUID().toString();
                set(idField, entity, id);
                values.put("id", id);
            }
        } else {
            values.remove("id");
        }
        try {
            // insertOrThrow raises an error on a constraint failure, such as a duplicate String
            // id, which is wrapped as DbException. For int or long ids, the new row id is copied
            // back: an ErrorLog inserted with id 0 that gets row 7 ends with id 7.
            long rowId = database.insertOrThrow(tableName(type), null, values);
            if (idField.getType() == int.class || idField.getType() == Integer.class) {
                set(idField, entity, (int) rowId);
            } else if (idField.getType() == long.class || idField.getType() == Long.class) {
                set(idField, entity, rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> type, WhereBuilder where, String limit) throws DbException {
        ensureTable(type);
        debug("SELECT * FROM " + tableName(type) + (where == null ? "" : " WHERE " + where.getWhere()));
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.query(tableName(type), null, where == null ? null : where.getWhere(),
                    where == null ? null : where.getArgs(), null, null, null, limit);
            while (cursor.moveToNext()) {
                // Each entity class needs an accessible no-argument constructor; otherwise the
                // reflective call fails and is wrapped as DbException.
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    int index = cursor.getColumnIndex(columnName(field));
                    // Fields with no matching column in the table, or with a NULL value, keep the
                    // default from the constructor.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    Object value;
                    if (t == int.class || t == Integer.class) {
                        value = cursor.getInt(index);
                    } else if (t == long.class || t == Long.class) {
                        value = cursor.getLong(index);
                    } else if (t == boolean.class || t == Boolean.class) {
                        // Booleans are stored as 1 or 0 by values(), so any nonzero integer reads
                        // back as true.
                        value = cursor.getInt(index) != 0;
                    } else if (t == double.class || t == Double.class) {
                        value = cursor.getDouble(index);
                    } else if (t == float.class || t == Float.class) {
                        value = cursor.getFloat(index);
                    } else {
                        // Every other field type is read as a String. A field that is not a String
                        // then fails in Field.set with IllegalArgumentException, which the generic
                        // catch wraps.
                        value = cursor.getString(index);
                    }
                    set(field, entity, value);
                }
                result.add(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The method is synchronized and re-entrant through its own recursion. The table is added to
     * knownTables before the MjetTables bookkeeping, so the count and insert below, which call
     * ensureTable again, return at once instead of recursing.
     */
    private synchronized void ensureTable(Class<?> type) throws DbException {
        String table = tableName(type);
        if (knownTables.contains(table)) {
            return;
        }
        // IF NOT EXISTS leaves an existing table unchanged, so a field added to an entity class
        // gets no column until an upgrade alters the table. Inserts that name the new column then
        // fail.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        boolean first = true;
        for (Field field : fields(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            String column = columnName(field);
            sql.append('"').append(column).append("\" ").append(sqlType(field.getType()));
            // A String id becomes a plain PRIMARY KEY. Any other id type gets AUTOINCREMENT, which
            // SQLite accepts only on an INTEGER primary key, so the id must be int or long.
            if ("id".equals(column)) {
                sql.append(field.getType() == String.class ? " PRIMARY KEY" : " PRIMARY KEY AUTOINCREMENT");
            }
        }
        sql.append(')');
        execNonQuery(sql.toString());
        knownTables.add(table);
        if (type != MjetTables.class) {
            ensureTable(MjetTables.class);
            // Each table name is recorded in MjetTables only once. MjetTables itself is never
            // recorded, because the type check above skips it.
            if (count(MjetTables.class, WhereBuilder.b("name", "=", table)) == 0) {
                MjetTables row = new MjetTables();
                row.setName(table);
                insert(row);
            }
        }
    }

    /**
     * Matches the conversions in values(): integers and booleans map to INTEGER, floating-point
     * types to REAL, and everything else to TEXT, stored through String.valueOf.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /**
     * Conversions: null becomes NULL, a Boolean becomes 1 or 0, a Float or Double becomes a double
     * (1.5f stays 1.5), and any other Number becomes a long (Integer 3 becomes 3L). Any other
     * object is stored as its String.valueOf text.
     */
    private ContentValues values(Object entity, String... columns) throws DbException {
        ContentValues values = new ContentValues();
        Set<String> only = new HashSet<String>();
        if (columns != null) {
            for (String c : columns) {
                only.add(c);
            }
        }
        for (Field field : fields(entity.getClass())) {
            String column = columnName(field);
            // An empty or null columns list keeps every field; otherwise only the named columns
            // are written.
            if (!only.isEmpty() && !only.contains(column)) {
                continue;
            }
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, String.valueOf(value));
            }
        }
        return values;
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // The class's simple name is used when there is no @Table, so two classes with the same
        // simple name in different packages share one table.
        return table != null ? table.name() : type.getSimpleName();
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.column() : field.getName();
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the class up to, but not including, Object, so inherited fields are mapped
        // too, after the subclass's own fields.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || field.isSynthetic() || field.isAnnotationPresent(Transient.class)) {
                    continue;
                }
                // Made accessible so private fields can be read and written by get and set.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) throws DbException {
        for (Field field : fields(type)) {
            // The first field whose column name is "id" is the key, so @Column(column = "id") on a
            // field with another name also qualifies.
            if ("id".equals(columnName(field))) {
                return field;
            }
        }
        // Any operation that needs the key fails with this exception for classes that have no id
        // column.
        throw new DbException(type.getName() + " has no id field");
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private void begin() {
        // Transactions are skipped entirely when configAllowTransaction(false) has been set;
        // begin, commit and end check the same flag.
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void commit() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void end() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void debug(String sql) {
        // SQL is logged only after configDebug(true); the logged DELETE and SELECT text omits the
        // bound arguments.
        if (debug) {
            LogTools.d(TAG, sql);
        }
    }
}
