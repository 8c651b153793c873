package rici.roplug.open.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens DBConfig.DB_NAME. onCreate runs only when that file does not exist yet.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses DBConfig.VERSION; a stored version lower than it makes the framework call onUpgrade.
     */
    public DBHelper(Context context, String name) {
        this(context, name, DBConfig.VERSION);
        // 创建DB对象 但是这个DB对象不会做任何事情
        // 需要使用该数据库时获取数据库，才会触发创建数据库的操作
    }

    public DBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    // 当创建数据库的时候调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, and no table references another, so the order of
        // the four CREATE statements does not matter; the user table then gets its info column.
        db.execSQL(DBConfig.CREATE_DEVICE_TABLE_SQL);
        db.execSQL(DBConfig.CREATE_TIMING_FUNCTION_TABLE_SQL);
        db.execSQL(DBConfig.CREATE_USER_INFO_TABLE_SQL);
        db.execSQL(DBConfig.CREATE_HISTORY_ELECTRICITY_TABLE_SQL);
        db.execSQL("ALTER TABLE " + DBConfig.USER_INFO_TABLE + " ADD COLUMN " + DBConfig.INFO + " varchar(100)");
    }

    // 数据库版本升级的时候调用
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
