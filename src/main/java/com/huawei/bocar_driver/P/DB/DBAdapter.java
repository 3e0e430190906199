/*
 * Generic SQLite access layer in which each operation opens the writable database, runs its
 * statement against the table named at construction, and closes it again in a finally block, so
 * callers never manage connections. Rows are converted through IBeanContentValuesMapper, either to
 * beans via a filler object or to ContentValues handed to a listener. SQLException is caught and
 * printed, after which the method returns an empty list, zero, false or nothing. The inner helper
 * creates every table in one database file, whichever adapter opens it.
 */
package com.huawei.bocar_driver.P.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.bocar_driver.P.DB.form.OutLineParamForm;
import com.huawei.bocar_driver.db.IBeanContentValuesMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类的作用是 : 创建一个数据库的同时，建立一个自己的数据库操作类
 */


public class DBAdapter<T extends IBeanContentValuesMapper> {

    /**
     * Raising this value makes onUpgrade drop and recreate the tables, discarding stored rows.
     */
    private static int DATABASE_VERSION = 8;

    private DatabaseHelper databaseHelper;
    private SQLiteDatabase db;
    private boolean opened = false;
    /**
     * Concatenated directly into SQL text, so it must be a plain table name; setTableName
     * redirects all later calls on this adapter.
     */
    private String tableName;

    public DBAdapter(Context context, String tableName) {
        databaseHelper = new DatabaseHelper(context);
        this.tableName = tableName;
    }

    /**
     * 打开数据库
     *
     * @throws SQLException
     */
    public DBAdapter open() throws SQLException {
        // Reassigns db on every call; SQLiteOpenHelper returns its cached database while it is
        // still open.
        db = databaseHelper.getWritableDatabase();
        opened = true;
        return this;
    }

    public void close() {
        // Closing the helper closes db, so db must not be used after an operation returns until
        // open runs again.
        databaseHelper.close();
        opened = false;
    }

    /**
     * 根据SQL语句来查询数据
     *
     * @param sql
     * @param params
     * @param filler 用于把每行数据转换成对象
     */
    public List<T> get(String sql, String[] params, T filler) {
        try {
            open();
            List<T> result = new ArrayList<T>();
            Cursor cursor = db.rawQuery(sql, params);
            cursor.getCount();
            // moveToFirst is false on an empty result, so no rows yields an empty list rather than
            // null.
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    // values2bean returns a new bean per row; the filler itself is never filled.
                    result.add((T) filler.values2bean(values));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<T>();
        } finally {
            // Runs after the return value is computed, so the connection closes on success and on
            // failure alike.
            close();
        }
    }

    /**
     *
     * @param sql
     * @param params
     * @param listener 每行数据的回调接口
     */
    public void get(String sql, String[] params, IQueryListener listener) {
        try {
            open();
            Cursor cursor = db.rawQuery(sql, params);
            // Loops by row count; with zero rows the body never runs even though moveToFirst
            // fails.
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                listener.onCallBack(values);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Returns the integer in the first column of the first row, so sql should be a count query
     * such as select count(*); with no row it returns 0.
     */
    public int getCount(String sql, String[] params) {
        try {
            open();
            int count = 0;
            Cursor cursor = db.rawQuery(sql, params);
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            return count;
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        } finally {
            close();
        }
    }

    public boolean isExist(Integer id){
        // Example: id 7 binds "7" in select count(*) from car_track where id=? and is true if any
        // row matches.
        return getCount("select count(*) from " + getTableName() + " where id=?", new String[]{String.valueOf(id)})!=0;
    }

    public boolean isExist(String column, String value){
        // The column name is concatenated into the SQL while the value is bound as a parameter.
        return getCount("select count(*) from " + getTableName() + " where " + column + "=?", new String[]{value})!=0;
    }

    /**
     * 插入数据
     *
     * @param bean
     */
    public void insert(IBeanContentValuesMapper bean) {
        try {
            open();
            // Writes every key from bean2values, including id.
            db.insert(tableName, null, bean.bean2values());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * 删除数据
     *
     * @param id
     */
    public void delete(long id) {
        try {
            open();
            db.delete(tableName, "id=?", new String[]{String.valueOf(id)});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     *
     * @param whereClause 列名
     * @param id 该列要匹配的值
     */
    public void deleteWhereClause(String whereClause, long id) {
        try {
            open();
            // whereClause is a column name; "driverId" with 5 deletes rows where driverId=5.
            db.delete(tableName, whereClause + "=?", new String[]{String.valueOf(id)});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * 删除数据
     *
     */
    public void deleteAll() {
        try {
            open();
            // A null where clause deletes every row but keeps the table.
            db.delete(tableName, null, null);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * 删除表
     *
     */
    public void dropTable() {
        try {
            open();
            // Without IF EXISTS, dropping a missing table raises SQLException, which is caught and
            // printed.
            db.execSQL("drop table " + tableName);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * 更新数据
     *
     * @param bean
     */
    public void update(IBeanContentValuesMapper bean) {
        try {
            open();
            // The row is matched on the bean's own id; a null id becomes the string "null", which
            // matches no integer id.
            db.update(tableName, bean.bean2values(), "id=?", new String[]{String.valueOf(bean.bean2values().getAsInteger("id"))});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * 更新数据
     *
     * @param id id
     */
    public void update(ContentValues values, String whereClause, long id) {
        try {
            open();
            // The long and String overloads both compare one column to a single bound value.
            db.update(tableName, values, whereClause + "=?", new String[]{"" + id});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    public void update(ContentValues values, String whereClause, String id) {
        try {
            open();
            db.update(tableName, values, whereClause + "=?", new String[]{id});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void update(ContentValues values, String whereClause, String[] whereArgs) {
        try {
            open();
            db.update(tableName, values, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    public boolean isExist(String distinct, String whereClause, String[] whereArgs) {
        try {
            open();
            // whereClause must carry its own where keyword: ("id", "where driverId=?", {"5"})
            // builds select id from car_track where driverId=?; and returns true if any row comes
            // back.
            String sql = "select " + distinct + " from " + tableName + " " + whereClause + ";";
            Cursor cursor = db.rawQuery(sql, whereArgs);
            return cursor.moveToFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return false;
    }

    public void deleteWhere(String whereClause, String[] whereArgs) {
        try {
            open();
            // A null whereClause deletes all rows.
            db.delete(tableName, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * 该类的作用是：该类负责创建数据库数据表
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The file name is the package name with driver.db appended directly, so com.example
            // gives com.exampledriver.db, shared by every adapter instance.
            super(context, context.getPackageName() + "driver.db", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file is first created; the inline statements use IF NOT EXISTS.
            db.execSQL(CarTrackDBAdapter.TABLE_CREATE);
            db.execSQL("CREATE TABLE IF NOT EXISTS offline_order (id INTEGER,startOdmeter TEXT,obdOdometer TEXT,endOdometer TEXT,isHire TEXT,orderApplyAllotId integer,allotNumber TEXT,driverId integer,driverPhone TEXT,driverName TEXT,carId integer,carCode TEXT, carBrandCodeCN  TEXT,carBrandCodeEN TEXT,carModelCN TEXT,carModelEN TEXT,remarks TEXT,status TEXT,sysUserId integer,updated long,odometer double,insertd long,evalId integer,evaled TEXT,startDate long,endDate long,routePlan TEXT,custRemark TEXT,driverRemark TEXT,seat integer,pushStatus TEXT,smsStatus TEXT,officeId integer,cityId integer,tolls float,packingFee float,otherfee float,totalFee float,fromPlace TEXT,toPlace TEXT,countryId integer,endTipTimes integer,lastEndTipTime long,pasGetOnTime long,actualStartDate long,actualEndDate long,pasGetOffTime long,pasGetOffLon double,pasGetOffLat double,pasGetOffGps double,pasGetOffObd double,odometerHm TEXT,isELogBook TEXT,endOometer TEXT,insertdLT Text,startDateLT Text,endDateLT Text,actualStartDateLT Text,actualEndDateLT Text,pasGetOnTimeLT Text,pasGetOffTimeLT Text,evalTimeLT Text,ident integer,onLine Text,offLineMark Text,isOffLine Text);");
            db.execSQL("CREATE TABLE IF NOT EXISTS apply_order (id INTEGER PRIMARY KEY,orderApplyAllotId integer,applyNumber TEXT,workNo TEXT,custName TEXT,custPhone TEXT,custSex TEXT,startDate long,endDate long,fromLon double,fromLat double,toLon double, toLat  double,fromPlace TEXT,toPlace TEXT,custCount integer,remarks TEXT,status TEXT,sysUser integer,updated long,insertd long,eval integer,evaled TEXT,allotNum long,type TEXT,reason TEXT,airNo TEXT,airDate TEXT,pushStatus TEXT,smsStatus TEXT,officeId integer,backReason TEXT,applyType TEXT,estimateOdometer TEXT);");
            db.execSQL(OutLineParamForm.TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Ignores both version numbers: every upgrade drops these four tables and rebuilds
            // them via onCreate, losing stored track points and orders.
            db.execSQL("drop table if exists car_track;");
            db.execSQL("drop table if exists offline_order;");
            db.execSQL("drop table if exists apply_order;");
            db.execSQL("drop table if exists out_line_param;");
            onCreate(db);
        }
    }

    /**
     * Receives each result row as ContentValues, once per row in cursor order, while the database
     * is still open.
     */
    public interface IQueryListener {
        public void onCallBack(ContentValues values);
    }
}
