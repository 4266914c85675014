package com.quaralia.core.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 外部传入的数据库建表及升级逻辑
 */
public interface IDbOpenHelper {

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
