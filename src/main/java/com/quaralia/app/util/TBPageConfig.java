/*
 * Holds config keys and page URLs read from FrmDbUtil config values. Each getter reads its value
 * on first use and keeps it in a static field, but only once the value is non-null. The four
 * bidding URLs are built from getIP() a single time, when the class is initialized.
 */
package com.quaralia.app.util;

import com.quaralia.core.db.FrmDbUtil;

public class TBPageConfig {



    public static String ConfigKey_BottomPageurl = "tb-bottom-pageurl";	//整个框架url
    public static String ConfigKey_BottomTab = "bottom-tab";
    public static String ConfigKey_H5ImageURL="h5-imge-url";
    public static String ConfigKey_LoginUrl = "tb-login-url";
    public static String Configkey_SettingUrl = "setting-url";

    /**
     * These are fixed at class initialization: later config changes do not reach them, and a
     * missing base value gives strings beginning with "null".
     */
    public static String JYXXURL = getIP() + "/bidding/deal/deal_index";
    public static String WYTBURL = getIP() + "/bidding/iwantbid/iwantbid_index";
    public static String WDXMURL = getIP() + "/bidding/myproject/myproject_index?pageType=myproject";
    public static String YZBXMURL = getIP() + "/bidding/winproject/winproject_index?pageType=winprojec";




    public static String getSettingPageUrl() {
        // A null config value is not cached, so the database is read again on every call until a
        // value exists.
        if (settingPageUrl == null) {
            settingPageUrl = FrmDbUtil.getConfigValue(Configkey_SettingUrl);
        }
        return settingPageUrl;
    }

    private static String settingPageUrl;


    public static String getIP() {
        if (ip == null) {
            ip = FrmDbUtil.getConfigValue(ConfigKey_BottomPageurl);
        }
        return ip;
    }

    private static String ip;

    /**
     * Prepends the cached image prefix to url; for example, prefix "P" and "a.png" give "Pa.png".
     * With no configured prefix the result begins with "null".
     */
    public static String getImageUrl(String url){
        if (imageUrl == null) {
            imageUrl = FrmDbUtil.getConfigValue(ConfigKey_H5ImageURL);
        }
        return imageUrl + url;
    }

    private static  String imageUrl;

    public static String getLoginPageUrl() {
        if (loginUrl == null) {
            loginUrl = FrmDbUtil.getConfigValue(ConfigKey_LoginUrl);
        }
        return loginUrl;
    }

    private static  String loginUrl;
}
