/*
 * Opens a SQLite database with two tables keyed by time, one for log rows and one for named
 * events. Both tables are made on first open. Any version change, up or down, drops and recreates
 * both, which discards stored rows.
 */
package app.infra.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportDbHelper extends SQLiteOpenHelper {

    public static final String TAG = "DBHelper";

    // 数据库名
    public static final String DB_NAME = "WeReportLog.db";
    // 数据库版本
    public static final int DB_VERSION = 2;
    // 数据库存储日志表名
    public static final String TABLE_LOG = "t_report_log";
    // 数据库存储事件表
    public static final String TABLE_EVENT = "t_report_event";

    public static final String COLUMN_TIME = "time";

    public static final String COLUMN_DEFINED_NAME = "defined_name";

    public static final String COLUMN_DEFINED_VALUE = "defined_value";

    public static final String COLUMN_DEFINED_INFO = "defined_info";

    /**
     * time is INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid, so two rows with the
     * same time value conflict on insert.
     */
    public static final String CREATE_LOG_TABLE = "create table t_report_log (time INTEGER PRIMARY KEY , type INTEGER, logs TEXT)";

    /**
     * Its columns match the COLUMN_ constants above, and it follows the same time-key rule as the
     * log table.
     */
    public static final String CREATE_EVENT_TABLE = "create table t_report_event (time INTEGER PRIMARY KEY , defined_name TEXT, defined_value TEXT,defined_info TEXT)";

    public ReportDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_LOG_TABLE);
        db.execSQL(CREATE_EVENT_TABLE);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String message = "onDowngrade,oldVersion=" + oldVersion + ",newVersion=" + newVersion;
        // The drop and recreate run in one transaction: if a statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, leaving the old
        // tables in place.
        db.beginTransaction();
        try {
            db.execSQL("drop table if exists " + TABLE_LOG);
            db.execSQL("drop table if exists " + TABLE_EVENT);
            onCreate(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same steps as onDowngrade, so raising DB_VERSION wipes all stored logs and events on
     * existing installs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String message = "onUpgrade,oldVersion=" + oldVersion + ",newVersion=" + newVersion;
        db.beginTransaction();
        try {
            db.execSQL("drop table if exists " + TABLE_LOG);
            db.execSQL("drop table if exists " + TABLE_EVENT);
            onCreate(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

}
