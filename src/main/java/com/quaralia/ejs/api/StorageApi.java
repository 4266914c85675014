/*
 * Exposes key-value storage to web pages through the bridge, keeping each page key in a config
 * store under an "ejs_" prefix so page entries sit apart from other config values. getItem,
 * setItem and removeItem each do their store work on a new thread and report through the callback
 * from that thread. getBusinessRestUrl answers at once from shared app info, and the collection
 * methods always fail with a fixed message.
 */
package com.quaralia.ejs.api;

import android.webkit.WebView;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.JsonUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageApi implements IBridgeImpl {
    public static String RegisterName = "storage";

    /**
     * Replies synchronously with a single entry, "business-rest-url", copied from the app-wide
     * CommonInfo singleton.
     */
    public static void getBusinessRestUrl(IEJSFragment fragment, WebView webView, JSONObject param, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("business-rest-url", CommonInfo.getInstance().getBusinessRestUrl());
        callback.applySuccess(map);
    }

    /**
     * The "key" array is read on the caller's thread; the lookups and the reply happen on a new
     * thread.
     */
    public static void getItem(IEJSFragment fragment, WebView webView, JSONObject param, Callback callback) {
        JSONArray keyArray = param.optJSONArray("key");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] defValues = new String[0];
                String[] keys = JsonUtil.parseJSONArray(keyArray, defValues);
                Map<String, String> resultMap = new HashMap<>();
                for (String key : keys) {
                    // The "ejs_" prefix must match setItem and removeItem, or a page could not
                    // read back what it stored; for example page key "token" is stored as
                    // "ejs_token".
                    String str = FrmDbUtil.getConfigValue("ejs_" + key);
                    // Results are keyed by the page's own key without the prefix, so a repeated
                    // key in the request gives one map entry.
                    resultMap.put(key, str);
                }
                callback.applySuccess(resultMap);
            }
        }).start();
    }

    /**
     * Every top-level field of param becomes one stored entry, so {"a":"1","b":2} writes
     * "ejs_a"="1" and "ejs_b"="2".
     */
    public static void setItem(IEJSFragment fragment, WebView webView, JSONObject param, Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Iterator<String> keys = param.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns non-string values such as numbers or nested objects into
                    // their text form before they are stored.
                    String value = param.optString(key);
                    FrmDbUtil.setConfigValue("ejs_" + key, value);
                }
                callback.applySuccess();
            }
        }).start();
    }

    /**
     * Takes the same "key" array shape as getItem and deletes each prefixed entry before replying.
     */
    public static void removeItem(IEJSFragment fragment, WebView webView, JSONObject param, Callback callback) {
        JSONArray keyArray = param.optJSONArray("key");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] keys = JsonUtil.parseJSONArray(keyArray, new String[0]);
                for (String key : keys) {
                    FrmDbUtil.deleteConfigValue("ejs_" + key);
                }
                callback.applySuccess();
            }
        }).start();
    }

    @Deprecated
    public static void getCollections(IEJSFragment fragment, WebView webView, JSONObject param, Callback callback) {
        // Always fails with a fixed message and never touches storage.
        callback.applyFail("V3.2.0开始不再提供");
    }

    @Deprecated
    public static void saveCollections(IEJSFragment fragment, WebView webView, JSONObject param, Callback callback) {
        callback.applyFail("V3.2.0开始不再提供");
    }

    @Deprecated
    public static void delCollection(IEJSFragment fragment, WebView webView, JSONObject param, Callback callback) {
        callback.applyFail("V3.2.0开始不再提供");
    }

    @Deprecated
    public static void delAllCollections(IEJSFragment fragment, WebView webView, JSONObject param, Callback callback) {
        callback.applyFail("V3.2.0开始不再提供");
    }

    @Deprecated
    public static void isCollection(IEJSFragment fragment, WebView webView, JSONObject param, Callback callback) {
        callback.applyFail("V3.2.0开始不再提供");
    }

}
