/*
 * Holds app-wide settings and session state in a lazily created singleton. The platform URL and
 * app key come from string resources looked up by name. The token, login flag, user info,
 * password, platform version and business URL are loaded from the config table through FrmDbUtil
 * when the instance is built. The login, password and user-info setters write through to that
 * table, while setters such as setToken and setPlatformVersion change memory only. It also builds
 * image URLs against the business or platform URL, checks plugin enable flags, and builds a
 * SecurityParam from stored keys.
 */
package com.quaralia.core.util.common;

import android.text.TextUtils;
import android.util.Base64;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.db.FrmDbOpenHelper;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.security.SecurityParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局通用的工具类
 */
public class CommonInfo {
    private static CommonInfo instance;

    // -------------- config value --------------

    public static final String PLATFORM_URL = "platform_url";
    public static final String APP_KEY = "app_key";
    public static final String JKS_MD5 = "jks_md5";

    // -------------- config value --------------

    private String platformRestUrl;
    private String platformVersion;
    //客户管理的restUrl
    private String businessRestUrl;
    private String appKey;
    private boolean isLogin;
    private String userPwd;
    private JSONObject userInfo;
    private SecurityParam securityParam;
    private JSONObject token;
    /**
     * getPhotoUrlCache returns this same map, so its callers share it and can change it.
     */
    private Map<String, String> photoUrlCache = new HashMap<>();

    /**
     * Not persisted, so it is true again each time the singleton is built.
     */
    private boolean isLocalNotifyEnable = true;

    /**
     * initEMPParams runs last and is public, so it can be called again later to reload the
     * business URL and the security keys from the database.
     */
    private CommonInfo() {

        initToken();
        initPlatformUrl();
        initPlatformVersion();
        initAppKey();
        initLoginState();
        initUser();
        initUserPwd();

        initEMPParams();
    }

    /**
     * The constructor reads string resources through AppUtil.getApplication() and reads the config
     * table, so the first call must come once those are available.
     */
    public synchronized static CommonInfo getInstance() {
        if (instance == null) {
            synchronized (CommonInfo.class) {
                if (instance == null) {
                    instance = new CommonInfo();
                }
            }
        }
        return instance;
    }

    // ---------------- set get ---------------

    public boolean isLogin() {
        return isLogin;
    }

    public String getPlatformRestUrl() {
        return platformRestUrl;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setBusinessRestUrl(String businessRestUrl) {
        this.businessRestUrl = businessRestUrl;
    }

    public String getBusinessRestUrl() {
        return this.businessRestUrl;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public Map<String, String> getPhotoUrlCache() {
        return photoUrlCache;
    }

    public void addPhotoUrlCache(String key, String url) {
        this.photoUrlCache.put(key, url);
    }

    public void setIsLocalNotifyEnable(boolean isLocalNotifyEnable) {
        this.isLocalNotifyEnable = isLocalNotifyEnable;
    }

    public boolean isLocalNotifyEnable() {
        return this.isLocalNotifyEnable;
    }

    // ---------------- 数据库操作 ---------------

    public void setLoginState(boolean state) {
        // Stored as "1" or "0" under key_isLogin, which initLoginState reads back; any other
        // stored value counts as logged out.
        isLogin = state;
        FrmDbUtil.setConfigValue("key_isLogin", state ? "1" : "0");
    }

    private void initUserPwd() {
        userPwd = FrmDbUtil.getConfigValue("key_userPwd");
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
        FrmDbUtil.setConfigValue("key_userPwd", userPwd);
    }

    public void setUserInfo(String userInfoStr) {
        // Null is stored as an empty string. Empty or malformed JSON leaves an empty in-memory
        // object, while the raw string is still what gets persisted.
        FrmDbUtil.setConfigValue("key_userInfo", userInfoStr == null ? "" : userInfoStr);
        if (TextUtils.isEmpty(userInfoStr)) {
            userInfo = new JSONObject();
        } else {
            try {
                userInfo = new JSONObject(userInfoStr);
            } catch (JSONException e) {
                e.printStackTrace();
                userInfo = new JSONObject();
            }
        }
    }

    public JSONObject getUserInfo() {
        // Never returns null. initUser leaves userInfo null when the stored JSON is malformed, and
        // this replaces it with an empty object.
        if (userInfo == null) {
            userInfo = new JSONObject();
        }
        return userInfo;
    }

    public SecurityParam getSecurityParam() {
        return securityParam;
    }

    public void setSecurityParam(SecurityParam securityParam) {
        this.securityParam = securityParam;
    }

    public void clearToken() {
        // Removes the token, its fetch time and the login flag from memory and the database, and
        // clears web cookies. User info, password and the platform settings are kept.
        isLogin = false;
        token = null;
        FrmDbUtil.deleteConfigValue("key_userToken");
        FrmDbUtil.deleteConfigValue("key_userGetTokenTime");
        FrmDbUtil.deleteConfigValue("key_isLogin");
        EJSUtil.clearCookie(AppUtil.getApplication());
    }

    public void clearPlatformConfig() {
        // Clears the whole local database through FrmDbOpenHelper. In-memory fields other than the
        // business URL keep their values until reloaded.
        FrmDbOpenHelper.getInstance().clearDb();
        setBusinessRestUrl("");
    }

    public JSONObject getToken() {
        // Never returns null. A missing or malformed stored token gives an empty object, which is
        // not written back.
        if (token == null) {
            token = new JSONObject();
        }
        return token;
    }

    public void setToken(JSONObject token) {
        this.token = token;
    }

    public String getMyHeadUrl() {
        String headUrl = getUserInfo().optString("photourl");
        return getHeadUrl(headUrl);
    }

    public String getHeadUrl(String headUrl) {
        // Absolute URLs, empty input or an unset business URL pass through unchanged. Otherwise
        // the path is joined to the business URL, cut just after the slash that starts "/rest/"
        // when present. For example, base a/rest/x with photo p.jpg gives a/p.jpg, and base a/b
        // gives a/b/p.jpg.
        if (TextUtils.isEmpty(headUrl) || TextUtils.isEmpty(businessRestUrl)
                || headUrl.startsWith("http://") || headUrl.startsWith("https://")) {
            return headUrl;
        }
        String domain = businessRestUrl;
        if (businessRestUrl.contains("/rest/")) {
            domain = businessRestUrl.substring(0, businessRestUrl.indexOf("/rest/") + 1);
        }
        if (!domain.endsWith("/") && !headUrl.startsWith("/")) {
            headUrl = "/" + headUrl;
        }
        return domain + headUrl;
    }

    // ---------------- get 配置项 ----------------

    public String getAppKey() {
        return appKey;
    }

    public String getEMPImageUrl(String empUrl) {
        // Strips the last seven characters, the length of "client/", and appends the file path
        // with empUrl and an empty outname; for example, base/client/ with X gives
        // base/file/getFile?fileName=X&outname=.
        return platformRestUrl.substring(0, platformRestUrl.length() - "client/".length())
                + "file/getFile?fileName=" + empUrl + "&outname=";
    }

    public boolean pluginEnable(String pluginName) {
        boolean isEnable = false;
        // A name containing | counts as enabled if any part is; for example, a|b checks a_enable
        // and then b_enable, stopping at the first whose string resource equals "1". A missing
        // resource counts as disabled.
        if (pluginName.contains("|")) {
            String[] modules = pluginName.split("\\|");
            for (String module : modules) {
                isEnable = pluginEnable(module);
                if (isEnable) {
                    break;
                }
            }
        } else {
            isEnable = "1".equals(getAppStringValue(pluginName + "_enable"));
        }
        return isEnable;
    }

    public String getAppStringValue(String resName) {
        // Resolves a string resource by name through ResManager. An id of 0 means there is no such
        // resource and yields an empty string.
        int resourceId = ResManager.getStringInt(resName);
        return resourceId != 0 ? AppUtil.getApplication().getString(resourceId) : "";
    }

    public void initEMPParams() {
        initBusinessRestUrl();
        initSecurityParam();
    }

    // ---------------- from strings.xml ----------------

    private void initPlatformUrl() {
        int resourceId = ResManager.getStringInt(PLATFORM_URL);
        platformRestUrl = resourceId != 0 ? AppUtil.getApplication().getString(resourceId) : "";
    }

    public void setPlatformUrl(String platformUrl) {
        this.platformRestUrl = platformUrl;
    }

    private void initPlatformVersion() {
        // Read from the database, but setPlatformVersion does not write it back.
        platformVersion = FrmDbUtil.getConfigValue("key_PlatformVersion");
    }

    private void initAppKey() {
        int resourceId = ResManager.getStringInt(APP_KEY);
        appKey = resourceId != 0 ? AppUtil.getApplication().getString(resourceId) : "";
    }

    // -------------- from sqlite ------------------

    private void initBusinessRestUrl() {
        businessRestUrl = FrmDbUtil.getConfigValue("business-rest-url");
    }

    private void initLoginState() {
        isLogin = "1".equals(FrmDbUtil.getConfigValue("key_isLogin"));
    }

    private void initUser() {
        String userInfoStr = FrmDbUtil.getConfigValue("key_userInfo");
        try {
            userInfo = TextUtils.isEmpty(userInfoStr) ? new JSONObject() : new JSONObject(userInfoStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initToken() {
        String tokenStr = FrmDbUtil.getConfigValue("key_userToken");
        if (!TextUtils.isEmpty(tokenStr)) {
            try {
                token = new JSONObject(tokenStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initSecurityParam() {
        int resourceId = ResManager.getStringInt("security_type");
        // The type comes from the security_type resource and is 0 when that resource is missing.
        // With type 0 no keys are read and params stays null.
        int type = resourceId != 0 ? StringUtil.parse2int(AppUtil.getApplication().getString(resourceId), 0) : 0;
        String[] params = null;
        if (type != 0) {
            params = new String[2];
            try {
                // Both stored keys are Base64-decoded. The first is reversed, and the second is
                // parsed as a long and reduced by a fixed offset. Any exception, such as a
                // non-numeric second key, sets both params to empty strings.
                String key1 = FrmDbUtil.getConfigValue("key1");
                String key1Des = new String(Base64.decode(key1, 0));
                params[0] = new StringBuilder(key1Des).reverse().toString();
                String key2 = FrmDbUtil.getConfigValue("key2");
                String key2Des = new String(Base64.decode(key2, 0));
                long key2Long = Long.parseLong(key2Des);
                params[1] = String.valueOf(key2Long - 2018L);
            } catch (Exception e) {
                e.printStackTrace();
                params[0] = params[1] = "";
            }
        }
        securityParam = new SecurityParam(type, params);
    }
}
