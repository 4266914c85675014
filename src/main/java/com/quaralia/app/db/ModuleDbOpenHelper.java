/*
 * Opens one SQLite database per login id, holding the Frame_Module and Frame_ModuleParam tables,
 * as a lazily created singleton. init may register an IDbOpenHelper and a schema version, and the
 * helper is called after the built-in tables are created or upgraded. init must run before the
 * first getInstance call. cleanInstance closes the database and clears loginid, so the next
 * getInstance opens the database of the user then logged in.
 */
package com.quaralia.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.db.IDbOpenHelper;
import com.quaralia.core.util.common.CommonInfo;

public class ModuleDbOpenHelper extends SQLiteOpenHelper {

    private final static String DBNAME = "epointworkplatform";

    /**
     * Starts as "share", so until cleanInstance runs every user opens the same database file.
     */
    private static String loginid = "share";
    public static int VERSION = 2;
    private static volatile ModuleDbOpenHelper instance;
    private static IDbOpenHelper openHelper;

    /**
     * Double-checked locking on the volatile field builds only one instance. Returns null when no
     * login id is available, leaving instance unset so a later call can retry.
     */
    public static ModuleDbOpenHelper getInstance() {
        if (instance == null) {
            synchronized (ModuleDbOpenHelper.class) {
                if (instance == null) {
                    if (TextUtils.isEmpty(loginid))
                        loginid = CommonInfo.getInstance().getUserInfo().optString("loginid");
                    if (TextUtils.isEmpty(loginid)) {
                        Log.e(TAG, "用户名获取失败，私有数据库初始化失败!如果想要共享私有数据库请先调用sharePersonalDb().");
                        return null;
                    }
                    instance = new ModuleDbOpenHelper(AppUtil.getApplication(), loginid);
                }
            }

        }
        return instance;
    }

    /**
     * Ignored, with an error log, once an instance exists, because the version and helper are only
     * read when the instance is constructed.
     */
    public static void init(IDbOpenHelper openHelper, int version) {
        if (instance != null) {
            Log.e(TAG, "请在所有数据库操作之前初始化自定义数据库");
            return;
        }
        ModuleDbOpenHelper.openHelper = openHelper;
        VERSION = version;
        getInstance();
    }

    private static final String TAG = "ModuleDbOpenHelper";

    /**
     * 若想要在多用户间共享私有数据库,请在创建实例前调用此方法
     */
    public static void sharePersonalDb() {
        ModuleDbOpenHelper.loginid = "share";
    }

    /**
     * 关闭并清除当前实例
     */
    public static synchronized void cleanInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
            // Clearing loginid makes the next getInstance read the current user's loginid, unless
            // sharePersonalDb sets "share" again first.
            loginid = null;
        }
    }

    private ModuleDbOpenHelper(Context context, String loginid) {
        // For example, loginid "share" gives the file "epointworkplatform_share".
        super(context, DBNAME + "_" + loginid, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_Module (ModuleId TEXT NOT NULL PRIMARY KEY,Name TEXT,IconUrl TEXT,Type TEXT,Froward TEXT,OrderNum INTEGER,Tips TEXT,IsFav TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_ModuleParam (RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,ModuleId TEXT,Key TEXT,Value TEXT)");

        if (openHelper != null) {
            openHelper.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Running onCreate again adds only the tables that do not exist yet, because of IF NOT
        // EXISTS. Existing tables keep their columns and data.
        onCreate(db);
        if (openHelper != null) {
            openHelper.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * 删除所有表，重新按当前版本重建
     */
    public void clearDb() {
        try {
            // Any exception while dropping or recreating is caught and ignored, so the caller gets
            // no result either way.
            SQLiteDatabase db = this.getWritableDatabase();
            if (db != null) {
                db.execSQL("DROP TABLE IF EXISTS Frame_Module");
                db.execSQL("DROP TABLE IF EXISTS Frame_ModuleParam");
                onCreate(db);
            }
        } catch (Exception e) {
        }
    }
}
