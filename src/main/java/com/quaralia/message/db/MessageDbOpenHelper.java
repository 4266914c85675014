/*
 * Opens one SQLite message database per user, named from a base name plus a login id, and holds it
 * as a lazily created process-wide singleton. getInstance reads the login id from stored user info
 * when none is set and returns null if the id is still empty. sharePersonalDb sets a fixed id so
 * every user shares one file; it only takes effect if called before the instance is created.
 * cleanInstance closes the helper and clears both the instance and the id, so the next getInstance
 * opens the file for whoever is logged in then.
 */
package com.quaralia.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.common.CommonInfo;

/**
 * 消息库
 */
@SuppressWarnings("WeakerAccess")
public class MessageDbOpenHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "epointV7message";
    /**
     * volatile so that the double-checked locking in getInstance never sees a half-built helper.
     */
    private static volatile MessageDbOpenHelper instance;
    /**
     * Becomes null after cleanInstance; TextUtils.isEmpty treats null as empty, so the id is
     * looked up again, and a shared id must be requested again too.
     */
    private static String loginid = "";

    public static final int VERSION = 1;

    /**
     * 获取实例，用这个方法获取数据库对象
     *
     * @return 数据库对象，获取用户名失败时返回null
     */
    public static MessageDbOpenHelper getInstance() {
        if (instance == null) {
            synchronized (MessageDbOpenHelper.class) {
                if (instance == null) {
                    if (TextUtils.isEmpty(loginid)) {
                        loginid = CommonInfo.getInstance().getUserInfo().optString("loginid");
                    }
                    if (TextUtils.isEmpty(loginid)) {
                        //拒绝返回
                        Log.e("MessageDbOpenHelper", "用户名获取失败，私有数据库初始化失败!如果想要共享私有数据库请先调用sharePersonalDb().");
                        return null;
                    }
                    instance = new MessageDbOpenHelper(AppUtil.getApplication(), loginid);
                }
            }
        }
        return instance;
    }

    /**
     * 请注意，调用此操作意为着你放弃使用独享私有数据库，改为全局共享
     */
    public static void sharePersonalDb() {
        MessageDbOpenHelper.loginid = "share";
    }

    /**
     * 切换用户的时候清除之前用户的数据库对象
     */
    public static synchronized void cleanInstance() {
        if (instance != null) {
            instance.close();
            loginid = null;
            instance = null;
        }
    }

    private MessageDbOpenHelper(Context context, String loginid) {
        // Example: login id "u01" opens the file "epointV7message_u01"; after sharePersonalDb it
        // opens "epointV7message_share".
        super(context, DBNAME + "_" + loginid, null, VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 建表
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append(
                "CREATE TABLE IF NOT EXISTS Frame_Message (RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
        sbBuilder.append("MessageId TEXT,");// 消息guid
        sbBuilder.append("TypeId TEXT,");// 消息类型id
        sbBuilder.append("TypeName TEXT,");// 消息类型名称
        sbBuilder.append("ModuleId TEXT,");// 消息服务id
        sbBuilder.append("PushInfo TEXT,");// 推送消息
        sbBuilder.append("Sendtime TEXT,");// 收到消息时间
        sbBuilder.append("FromUsername TEXT,");// 服务名称
        sbBuilder.append("IsTop TEXT,");// 是否置顶
        sbBuilder.append("Tips TEXT,");// 角标数字
        sbBuilder.append("IsShow TEXT,");// 是否显示列表
        sbBuilder.append("IsNotify TEXT,");// 是否静音
        sbBuilder.append("TopTime TEXT");// 置顶时间
        sbBuilder.append(")");
        String tablesql = sbBuilder.toString();
        db.execSQL(tablesql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS leaves an existing Frame_Message table and its rows as they
        // are.
        onCreate(db);
    }


}
