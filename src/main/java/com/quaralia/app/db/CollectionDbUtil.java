/*
 * Stores each user's saved messages in the Frame_Collection table and reads them back, through the
 * shared ZTBCollectionDbOpenHelper singleton. Rows are keyed by the pair userGuid and msgGuid, and
 * a null for either is stored and matched as an empty string. saveLocalCollection uses
 * isCollection and delLocalCollection so that each pair keeps at most one row.
 */
package com.quaralia.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionDbUtil {
    /**
     * pageNumber counts from 1, so the offset is (pageNumber - 1) * pageSize; for example,
     * pageSize 10 and pageNumber 3 give "limit 10 offset 20".
     */
    public static List<Map<String, String>> getLocalCollections(String userguid, int pageSize, int pageNumber) {
        // Null is replaced by an empty string because SQLite bind arguments must not be null.
        String userGuid = userguid == null ? "" : userguid;

        SQLiteDatabase database = ZTBCollectionDbOpenHelper.getInstance().getWritableDatabase();

        Cursor collections = database.rawQuery("SELECT msgGuid,title,dateTime,publisher,type,forward,remark,flag,collectionTime FROM Frame_Collection WHERE userGuid = ? " + "limit " + pageSize + " offset " + (pageNumber - 1) * pageSize, new String[]{userGuid});

        List<Map<String, String>> tempList = new ArrayList<>();

        String[] columnNames = collections.getColumnNames();
        while (collections.moveToNext()) {
            Map<String, String> collectionMap = new HashMap<>();
            for (String name : columnNames) {
                String value = collections.getString(collections.getColumnIndex(name));
                // Null or empty columns are left out, so a missing key in the map means an empty
                // value.
                if (!TextUtils.isEmpty(value)) {
                    collectionMap.put(name, value);
                }
            }
            tempList.add(collectionMap);
        }
        collections.close();
        return tempList;
    }

    /**
     * Acts as an upsert: an existing row for the same user and message is deleted first, then the
     * new values are inserted. It returns the new row id, or -1 if the insert fails.
     */
    public synchronized static long saveLocalCollection(ContentValues collection) {
        String userGuid = collection.getAsString("userGuid");
        String msgGuid = collection.getAsString("msgGuid");

        userGuid = userGuid == null ? "" : userGuid;
        msgGuid = msgGuid == null ? "" : msgGuid;

        if (isCollection(userGuid, msgGuid)) {
            delLocalCollection(userGuid, msgGuid);
        }

        SQLiteDatabase database = ZTBCollectionDbOpenHelper.getInstance().getWritableDatabase();

        // "msgGuid" is the null-column hack, so an empty ContentValues still produces a valid
        // INSERT.
        return database.insert("Frame_Collection", "msgGuid", collection);
    }

    public synchronized static int delLocalCollection(String userguid, String msgguid) {
        String userGuid = userguid == null ? "" : userguid;
        String msgGuid = msgguid == null ? "" : msgguid;

        SQLiteDatabase database = ZTBCollectionDbOpenHelper.getInstance().getWritableDatabase();
        // Returns the number of rows removed, which is 0 when the pair was not saved.
        return database.delete("Frame_Collection", "userGuid=? and msgGuid=?", new String[]{userGuid, msgGuid});
    }

    public synchronized static int delAllLocalCollections(String userguid) {
        String userGuid = userguid == null ? "" : userguid;

        SQLiteDatabase database = ZTBCollectionDbOpenHelper.getInstance().getWritableDatabase();
        // Removes every saved message of one user and returns how many rows went.
        return database.delete("Frame_Collection", "userGuid=?", new String[]{userGuid});
    }

    public static boolean isCollection(String userguid, String msgguid) {
        String userGuid = userguid == null ? "" : userguid;
        String msgGuid = msgguid == null ? "" : msgguid;

        SQLiteDatabase database = ZTBCollectionDbOpenHelper.getInstance().getWritableDatabase();

        Cursor collection = database.rawQuery("SELECT msgGuid FROM Frame_Collection WHERE userGuid = ? and msgGuid = ?", new String[]{userGuid, msgGuid});

        // Any matching row counts. The cursor is closed on both branches before returning.
        if (collection.getCount() > 0) {
            collection.close();
            return true;
        } else {
            collection.close();
            return false;
        }
    }
}
