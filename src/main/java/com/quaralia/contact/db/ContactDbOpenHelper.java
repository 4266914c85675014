/*
 * Opens the contact database as one process-wide SQLiteOpenHelper and defines its tables for
 * users, departments, second-unit posts and recent contacts. init may register an IDbOpenHelper
 * and a schema version, but only before the instance exists, because the constructor reads VERSION
 * just once. onCreate and onUpgrade do their own table work and then hand the same database to
 * that helper.
 */
package com.quaralia.contact.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.db.IDbOpenHelper;

/**
 * 通讯录数据库文件
 */
public class ContactDbOpenHelper extends SQLiteOpenHelper {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ContactDbOpenHelper instance;
    private static String DBNAME = "epointV7contact";
    private static IDbOpenHelper openHelper;
    public static int VERSION = 2;

    public static ContactDbOpenHelper getInstance() {
        if (instance == null) {
            synchronized (ContactDbOpenHelper.class) {
                if (instance == null) {
                    instance = new ContactDbOpenHelper(AppUtil.getApplication());
                }
            }
        }

        return instance;
    }

    /**
     * Once getInstance has run, a later init only logs and changes nothing, so the custom helper
     * and the version must be set before any database call. For example, init(helper, 3) opens the
     * database with version 3, and a stored version-2 database then gets onUpgrade(db, 2, 3).
     */
    public static void init(IDbOpenHelper helper, int version) {
        if (instance != null) {
            Log.e(ContactDbOpenHelper.class.getName(), "请在所有数据库操作之前初始化自定义数据库");
        } else {
            openHelper = helper;
            VERSION = version;
            getInstance();
        }

    }


    private ContactDbOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 用户表
        String sql = "CREATE TABLE IF NOT EXISTS Frame_User (" +
                "UserGuid TEXT NOT NULL PRIMARY KEY," +
                "LoginId TEXT," +
                "DisplayName TEXT," +
                "OuGuid TEXT," +
                "BaseOuName TEXT," +
                "OuName TEXT," +
                "OrderNumber INTEGER," +
                "Title TEXT," +
                "Telephoneoffice TEXT," +
                "Telephonehome TEXT," +
                "Mobile TEXT," +
                "Email TEXT," +
                "Sex TEXT," +
                "Fax TEXT," +
                "PostalAddress TEXT," +
                "PostalCode TEXT," +
                "SequenceId TEXT," +
                "ShortMobile TEXT," +
                "PinYinInitials TEXT," +
                "PhotoUrl TEXT)";
        db.execSQL(sql);
        // 部门表
        sql = "CREATE TABLE IF NOT EXISTS Frame_OU (" +
                "OuGuid TEXT NOT NULL PRIMARY KEY," +
                "FullOuName TEXT," +
                "OuName TEXT," +
                "ParentOuGuid TEXT," +
                "HasChildUser TEXT," +
                "HasChildOu TEXT," +
                "OrderNum TEXT," +
                "UserCount TEXT)";
        db.execSQL(sql);
        // 第二单位表
        sql = "CREATE TABLE IF NOT EXISTS Frame_SecondOU (" +
                "RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "UserGuid TEXT," +
                "OuGuid TEXT," +
                "Title TEXT," +
                "OrderNumber INTEGER," +
                "Mark TEXT)";
        db.execSQL(sql);
        // 最近通讯录
        sql = "CREATE TABLE IF NOT EXISTS Frame_CurrentContact (" +
                "UserGuid TEXT NOT NULL PRIMARY KEY," +
                "PhotoUrl TEXT," +
                "DisplayName TEXT," +
                "Title TEXT," +
                "DateTime TEXT," +
                "OwnerId TEXT)";
        db.execSQL(sql);

        // The registered helper creates its own tables in the same database after these four.
        if (openHelper != null) {
            openHelper.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Running onCreate first creates any table missing from the older schema, and IF NOT
        // EXISTS leaves existing tables untouched. The registered helper's onCreate also runs
        // again here, before its onUpgrade.
        onCreate(db);
        //请在这里写升级操作

        if (oldVersion < 2 && newVersion >= 2) {
            // Runs when upgrading from a version below 2 to any target version of 2 or higher, so
            // this column is added once.
            String sql = "ALTER TABLE Frame_User ADD COLUMN BaseOuName Text";
            db.execSQL(sql);
        }

        if (openHelper != null) {
            openHelper.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
