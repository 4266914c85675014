/*
 * SQLite helper singleton for the framework database. It creates fixed tables for crash logs,
 * key-values, app config, search history, collections and attachment tasks. It also forwards
 * create and upgrade to an optional IDbOpenHelper supplied through init. init must run before the
 * first getInstance for its helper and version to take effect. getInstance builds on the
 * application from AppUtil, so it throws until the application is initialized.
 */
package com.quaralia.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.core.application.AppUtil;

public class FrmDbOpenHelper extends SQLiteOpenHelper {
	private static String DBNAME = "epointbaseframeV7";// 数据库名称
	private static final String TAG = "FrmDbOpenHelper";
	/**
	 * Passed to SQLiteOpenHelper when the singleton is built. Raising it through init triggers
	 * onUpgrade the next time the database opens.
	 */
	public static int VERSION = 2;// 数据库版本号
	private static volatile FrmDbOpenHelper instance;
	private static IDbOpenHelper openHelper;
	
	/**
	 * Double-checked locking on the volatile field ensures the helper is created only once.
	 */
	public static FrmDbOpenHelper getInstance() {
		if (instance == null) {
			synchronized (FrmDbOpenHelper.class) {
				if (instance == null) {
					instance = new FrmDbOpenHelper(AppUtil.getApplication());
				}
				
			}
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param help
	 *            　外部传入的帮助类
	 * @param newVersion
	 *            版本
	 */
	public static void init(IDbOpenHelper help, int newVersion) {
		// Once an instance exists, the whole call is ignored, including the new helper and the new
		// version.
		if (FrmDbOpenHelper.instance == null) {
			openHelper = help;
			FrmDbOpenHelper.VERSION = newVersion;
			getInstance();
		}
	}

	/**
	 * 构造
	 * 
	 * @param context
	 */
	private FrmDbOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Every table uses IF NOT EXISTS, so onUpgrade can rerun this method to add missing tables
		// without touching existing ones.
		db.execSQL("CREATE TABLE IF NOT EXISTS Frame_CrashLog (DateTime TEXT NOT NULL PRIMARY KEY,"
				+ "ErrorText TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS Frame_KeyValue (Key TEXT NOT NULL PRIMARY KEY,"
				+ "Value BLOB)"); // 二进制大对象

		db.execSQL("CREATE TABLE IF NOT EXISTS Frame_AppConfig (RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "PF_InitImageUrl TEXT," + "IntroImageUrl1 TEXT," + "IntroImageUrl2 TEXT,"
				+ "IntroImageUrl3 TEXT," + "IntroImageUrl4 TEXT," + "IntroImageUrl5 TEXT,"
				+ "AdUrl TEXT," + "AdDuration TEXT," + "ThemeColor TEXT)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS Frame_SearchRecord (RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"Ownerid TEXT ,Keyword TEXT NOT NULL ,SearchTime TEXT,SearchType TEXT)");
		
		//收藏表需要的字段
		db.execSQL("CREATE TABLE IF NOT EXISTS Frame_Collection (RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, userGuid TEXT, msgGuid TEXT, title TEXT, dateTime TEXT," +
				"publisher TEXT, type TEXT ," +
				"forward TEXT, remark TEXT, " +
				"flag TEXT, " +
				"collectionTime TEXT)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS Frame_AttachTask (" +
				"Id INTEGER NOT NULL PRIMARY KEY," +
				"Name TEXT, " +
				"Url TEXT," +
				"Path TEXT," +
				"Type TEXT, " +
				"UserGuid TEXT)");

		// The external helper runs after the framework tables exist.
		if (openHelper != null) {
			openHelper.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This method itself drops nothing: missing framework tables are added, and the external
		// helper handles its own migration.
		onCreate(db);
		if (openHelper != null) {
			openHelper.onUpgrade(db, oldVersion, newVersion);
		}
	}

	/**
	 * 清空数据库
	 */
	public void clearDb() {
		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			// Only the key-values and app config are emptied. The crash log, search history,
			// collections and attachment tasks keep their rows.
			db.delete("Frame_KeyValue", null, null);
			db.delete("Frame_AppConfig", null, null);
		}
	}
}
