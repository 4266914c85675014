package com.quaralia.contact.bean;

import android.content.ContentValues;

import java.util.List;

/**
 * 人员详细信息（Frame_User 的一行），兼职部门在 secondoulist 中
 */
public class UserDetailBean extends UserBean {
    public String telephoneoffice;
    public String telephonehome;
    public String mobile;
    public String email;
    public String sex;
    public String fax;
    public String postaladdress;
    public String postalcode;
    public String shortmobile;
    public List<SecondOUBean> secondoulist;

    /**
     * Frame_User 的列值。服务端未返回的字段（null）不写入，
     * 这样用详情更新人员时不会清掉同步时写入的列（如拼音首字母）。
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        put(values, "UserGuid", userguid);
        put(values, "LoginId", loginid);
        put(values, "DisplayName", displayname);
        put(values, "OuGuid", ouguid);
        put(values, "BaseOuName", baseouname);
        put(values, "OuName", ouname);
        put(values, "OrderNumber", ordernumber);
        put(values, "Title", title);
        put(values, "Telephoneoffice", telephoneoffice);
        put(values, "Telephonehome", telephonehome);
        put(values, "Mobile", mobile);
        put(values, "Email", email);
        put(values, "Sex", sex);
        put(values, "Fax", fax);
        put(values, "PostalAddress", postaladdress);
        put(values, "PostalCode", postalcode);
        put(values, "SequenceId", sequenceid);
        put(values, "ShortMobile", shortmobile);
        put(values, "PinYinInitials", pinyininitials);
        put(values, "PhotoUrl", photourl);
        return values;
    }

    private static void put(ContentValues values, String column, String value) {
        if (value != null) {
            values.put(column, value);
        }
    }
}
