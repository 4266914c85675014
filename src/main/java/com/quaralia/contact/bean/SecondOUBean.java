package com.quaralia.contact.bean;

import android.content.ContentValues;

/**
 * 人员的兼职部门（Frame_SecondOU 的一行，UserGuid 由调用方补上）
 */
public class SecondOUBean {
    public String ouguid;
    public String secondouname;
    public String title;
    public String ordernumber;
    public String mark;

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("OuGuid", ouguid);
        values.put("Title", title);
        values.put("OrderNumber", ordernumber);
        values.put("Mark", mark);
        return values;
    }
}
