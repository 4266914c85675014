package com.quaralia.contact.bean;

import android.content.ContentValues;

/**
 * 部门信息，字段名与服务端返回的键一致（Frame_OU 表的一行）
 */
public class OUBean {
    public String ouguid;
    public String fullouname;
    public String ouname;
    public String parentouguid;
    public String haschilduser;
    public String haschildou;
    public String ordernum;
    public String usercount;

    /**
     * Frame_OU 的列值
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("OuGuid", ouguid);
        values.put("FullOuName", fullouname);
        values.put("OuName", ouname);
        values.put("ParentOuGuid", parentouguid);
        values.put("HasChildUser", haschilduser);
        values.put("HasChildOu", haschildou);
        values.put("OrderNum", ordernum);
        values.put("UserCount", usercount);
        return values;
    }
}
