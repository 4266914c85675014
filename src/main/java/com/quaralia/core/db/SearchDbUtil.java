/*
 * Keeps per-user search history in Frame_SearchRecord, scoped by the current loginid from
 * CommonInfo and by a type string chosen by the caller. addSearchRecord first deletes any
 * identical keyword, so a repeated search moves to the top instead of being duplicated, and then
 * trims older rows. getSearchRecordByType returns keywords newest first. Every method reads the
 * current user on each call, so records follow whoever is logged in.
 */
package com.quaralia.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史表操作
 */
public class SearchDbUtil {

    /**
     * 插入数据
     * @param keyWord 关键词
     * @param keyType 类型
     * @return
     */
    public synchronized static long addSearchRecord(String keyWord,String keyType) {
        // Deleting an identical keyword first keeps one row per keyword, type and user. The delete
        // count then tells whether the keyword is new.
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        //首先删除原有数据
        long rtnStr = deleteSearchRecord(keyWord,keyType);
        //获取当前时间
        String currentTime = DateUtil.getCurrentTime();
        String ownerid = CommonInfo.getInstance().getUserInfo().optString("loginid");
        ContentValues values = new ContentValues();
        values.put("Ownerid",ownerid);
        values.put("KeyWord",keyWord);
        values.put("SearchTime",currentTime);
        values.put("SearchType",keyType);
        // Stored with the current time, so this keyword sorts first in getSearchRecordByType.
        long rowid =  db.insert("Frame_SearchRecord", null, values);
        //如果删除的结果是0，说明没有删除记录，那么此数据是新数据，由于此类型只允许存储一定量的数据
        if(rtnStr<1) {
            // The subquery ranks this user's rows of this type newest first and deletes the ones
            // at positions 51 to 60. For example, if the insert brings the count to 53, the three
            // oldest rows are removed, leaving 50.
            db.delete("Frame_SearchRecord", "Rowid in (select Rowid from Frame_SearchRecord Where SearchType=? And Ownerid=? order by SearchTime desc limit 10 offset 50)", new String[]{keyType,ownerid});
        }
        return rowid;
    }

    /**
     * 删除关键词为XXX的数据
     * @param keyWord
     * @param keyType
     * @return
     */
    public synchronized static long deleteSearchRecord(String keyWord,String keyType) {
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        // Returns the number of rows removed, and addSearchRecord treats 0 as a new keyword.
        return  db.delete("Frame_SearchRecord", "KeyWord=? AND SearchType=? AND Ownerid=?", new String[]{keyWord,keyType, CommonInfo.getInstance().getUserInfo().optString("loginid")});
    }

    /**
     * 删除当前用户的数据
     * @return
     */
    public synchronized static long deleteUserSearchRecord() {
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        // Removes every type of record, but only for the current user.
        return  db.delete("Frame_SearchRecord", "Ownerid=?", new String[]{CommonInfo.getInstance().getUserInfo().optString("loginid")});
    }

    /**
     * 删除类型为XXX的数据
     * @param keyType
     * @return
     */
    public synchronized static long deleteSearchRecordByType(String keyType) {
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        return  db.delete("Frame_SearchRecord", "SearchType=? AND Ownerid=?", new String[]{keyType,CommonInfo.getInstance().getUserInfo().optString("loginid")});
    }

    /**
     * 查找指定类型的记录
     * @param keyType
     * @return
     */
    public static List<String> getSearchRecordByType(String keyType) {
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        // SearchTime is stored as text from DateUtil.getCurrentTime, so rows are ordered by the
        // string order of that format.
        Cursor mCursor = db.rawQuery("select Keyword from Frame_SearchRecord where SearchType =? AND Ownerid=? order by SearchTime desc",new String[]{keyType,CommonInfo.getInstance().getUserInfo().optString("loginid")});
        List<String> keyWordList = new ArrayList<String>();
        while(mCursor.moveToNext()){
            keyWordList.add(mCursor.getString(0));
        }
        mCursor.close();
        // Returns an empty list when nothing matches.
        return keyWordList;
    }

}
