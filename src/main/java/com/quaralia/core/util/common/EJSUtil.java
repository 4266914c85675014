package com.quaralia.core.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 网页容器相关工具
 */
public class EJSUtil {

    /**
     * 清除网页Cookie
     */
    public static void clearCookie(Context context) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面返回结果给网页：extra "resultData"，RESULT_OK
     */
    public static void ejsResult(Activity activity, String result) {
        Intent intent = new Intent();
        intent.putExtra("resultData", result);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * JSON对象的每个键值作为字符串extra放入intent
     */
    public static void putIntentExtra(JSONObject json, Intent intent) {
        if (json == null || intent == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            intent.putExtra(key, json.optString(key));
        }
    }

    /**
     * JSON数组中的每个对象的键值作为字符串extra放入intent
     */
    public static void putIntentExtra(JSONArray array, Intent intent) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            putIntentExtra(array.optJSONObject(i), intent);
        }
    }
}
