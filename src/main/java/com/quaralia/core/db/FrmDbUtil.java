/*
 * Static access to two framework tables. Frame_KeyValue stores string values as blobs after
 * AESCrypto encrypts them with their key. Frame_CrashLog keeps only the latest crash entry. Every
 * method gets the database from FrmDbOpenHelper.getInstance, so the application and helper must
 * already be initialized. The synchronized methods serialize on the class.
 */
package com.quaralia.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.security.AESCrypto;

public class FrmDbUtil {

	//////////////////////  key-value  /////////////////////////

	/**
	 * 通用的键值对设置值的接口
	 */
	public static synchronized void setConfigValue(String key, String value) {
		// Because the write happens in finally, a value is stored whether or not encryption throws
		// or returns an empty result.
		String encryStr = null;
		try {
			encryStr = AESCrypto.encryptData(key, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// 加密失败时保存未加密的数据
			setConfigBlob(key, (!TextUtils.isEmpty(encryStr) ? encryStr : value).getBytes());
		}
	}

	/**
	 * 通用的键值对取值接口
	 */
	public static synchronized String getConfigValue(String key) {
		String rtnStr = "";
		// A missing key gives null here, so the decrypt step receives an empty string.
		byte[] byteValue = getConfigBlob(key);
		if (byteValue != null) {
			rtnStr = new String(byteValue);
		}
		try {
			// If decryption throws, the raw stored text is returned. That matches values saved by
			// the unencrypted fallback in setConfigValue.
			rtnStr = AESCrypto.decryptData(key, rtnStr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rtnStr;
	}

	/**
	 * 通用的二进制数据设置值的接口
	 */
	private static synchronized void setConfigBlob(String key, byte[] value) {
		// An empty key writes nothing.
		if (!TextUtils.isEmpty(key)) {
			SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("Key", key);
			cv.put("Value", value);
			// 存在则替换
			db.replace("Frame_KeyValue", null, cv);
		}
	}

	/**
	 * 通用的二进制取值接口
	 */
	public static synchronized byte[] getConfigBlob(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		byte[] rtnByte = null;
		SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
		// Key is the primary key, so at most one row matches. The loop keeps the last row it sees,
		// and null means the key is absent.
		Cursor mCursor = db.query("Frame_KeyValue", new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
		while (mCursor.moveToNext()) {
			rtnByte = mCursor.getBlob(0);
		}
		mCursor.close();
		return rtnByte;
	}

	/**
	 * 删除键值对接口
	 */
	public static void deleteConfigValue(String key) {
		if (!TextUtils.isEmpty(key)) {
			SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
			db.delete("Frame_KeyValue", "key = ?", new String[]{key});
		}
	}

	/////////////////////  错误日志操作 ////////////////////////

	/**
	 * 写入异常捕获日志
	 */
	public static synchronized void setErrorLog(String log) {
		//在手机日志表中记录崩溃时间和崩溃日志
		String currentTimeDate = DateUtil.getCurrentTime();
		SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
		// All earlier entries are deleted first, so the table only ever holds the newest crash.
		db.delete("Frame_CrashLog", null, null);
		ContentValues cv = new ContentValues();
		cv.put("DateTime", currentTimeDate);
		cv.put("ErrorText", log);
		db.insert("Frame_CrashLog", null, cv);
	}

	/**
	 * 获取异常捕获日志
	 */
	public static String getErrorLog() {
		String log = "";
		SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
		Cursor mCursor = db.query("Frame_CrashLog", new String[]{"DateTime", "ErrorText"}, null, null, null, null, null);

		while (mCursor.moveToNext()) {
			// The format is the date, a newline, then the error text. An empty table gives an
			// empty string.
			log += mCursor.getString(0) + "\n";
			log += mCursor.getString(1);
		}
		mCursor.close();
		return log;
	}

	/**
	 * 删除异常捕获记录
	 */
	public static synchronized void deleteErrorLog() {
		SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
		db.delete("Frame_CrashLog", null, null);
	}
}
