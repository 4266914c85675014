/*
 * Plain record of one collected message, all public string fields; toContentValues copies every
 * field into a ContentValues under a key equal to the field name, so the columns it is written to
 * must carry these same names.
 */
package com.quaralia.app.model;

import android.content.ContentValues;

public class CollectionBean
{
    public String userGuid;
    public String msgGuid;
    public String title;
    public String dateTime;
    public String publisher;
    public String type;
    public String forward;
    public String remark;
    public String flag;
    public String collectionTime;

    public ContentValues toContentValues()
    {
        ContentValues cv = new ContentValues();
        cv.put("userGuid", userGuid);
        cv.put("msgGuid", msgGuid);
        cv.put("title", title);
        cv.put("dateTime", dateTime);
        cv.put("publisher", publisher);
        cv.put("type", type);
        cv.put("forward", forward);
        cv.put("remark", remark);
        cv.put("flag", flag);
        cv.put("collectionTime", collectionTime);
        return cv;
    }

}
