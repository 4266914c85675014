/*
 * Opens the single database that holds the Frame_Collection table used by CollectionDbUtil, as a
 * lazily created singleton. An optional IDbOpenHelper passed to init adds its own schema work
 * after the built-in table is created or upgraded. init must run before the first getInstance
 * call.
 */
package com.quaralia.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.db.IDbOpenHelper;

/**
 * 收藏数据库
 */
public class ZTBCollectionDbOpenHelper extends SQLiteOpenHelper {

    /**
     * One fixed file name, so all users share this database and rows are told apart by userGuid.
     */
    private static String DBNAME = "ztbcollectoiondb";
    public static int VERSION = 2;
    private static volatile ZTBCollectionDbOpenHelper instance;
    private static IDbOpenHelper openHelper;

    /**
     * Double-checked locking on the volatile field, using the application context.
     */
    public static ZTBCollectionDbOpenHelper getInstance() {
        if (instance == null) {
            synchronized (ZTBCollectionDbOpenHelper.class) {
                if (instance == null) {
                    instance = new ZTBCollectionDbOpenHelper(AppUtil.getApplication().getApplicationContext());
                }
            }

        }
        return instance;
    }

    private ZTBCollectionDbOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static void init(IDbOpenHelper openHelper, int version) {
        // Once the instance exists, a new version or helper would have no effect, so the call is
        // logged and ignored.
        if (instance != null) {
            Log.e(ZTBCollectionDbOpenHelper.class.getName(), "请在所有数据库操作之前初始化自定义数据库");
            return;
        }
        ZTBCollectionDbOpenHelper.openHelper = openHelper;
        VERSION = version;
        getInstance();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These columns are the ones CollectionDbUtil selects by name. RowId is only used as the
        // auto-increment key.
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_Collection (" +
                "RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "userGuid TEXT, " +
                "msgGuid TEXT, " +
                "title TEXT, " +
                "dateTime TEXT," +
                "publisher TEXT, " +
                "type TEXT ," +
                "forward TEXT, " +
                "remark TEXT, " +
                "flag TEXT, " +
                "collectionTime TEXT" +
                ")");

        if (openHelper != null) {
            openHelper.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS keeps an existing Frame_Collection untouched, so upgrades
        // change only the extra helper's tables.
        onCreate(db);
        if (openHelper != null) {
            openHelper.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
