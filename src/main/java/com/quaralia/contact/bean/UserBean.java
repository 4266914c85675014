package com.quaralia.contact.bean;

/**
 * 人员基本信息，字段名与服务端返回的键（以及 addRecentContact 的请求键）一致
 */
public class UserBean implements Comparable<UserBean> {
    public String userguid;
    public String loginid;
    public String displayname;
    public String ordernumber;
    public String title;
    public String photourl;
    public String ouguid;
    public String sequenceid;
    public String ouname;
    public String baseouname;
    public String pinyininitials;

    /**
     * 按排序号从大到小排列，与库中 "OrderNumber desc" 的顺序一致
     */
    @Override
    public int compareTo(UserBean another) {
        return Long.compare(order(another.ordernumber), order(ordernumber));
    }

    private static long order(String ordernumber) {
        try {
            return Long.parseLong(ordernumber.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
