package com.quaralia.ejs.api;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.IEJSFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 运行环境：版本号、缓存、剪贴板、外部打开
 */
public class RuntimeApi implements IBridgeImpl {

    public static String RegisterName = "runtime";

    /**
     * 应用版本 → {version}
     */
    public static void getAppVersion(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("version", RuntimeUtil.getVersionName(wv.getContext()));
        callback.applySuccess(map);
    }

    /**
     * 容器版本（UA中的版本标识） → {version}
     */
    public static void getEjsVersion(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("version", ejsVersion(wv));
        callback.applySuccess(map);
    }

    /**
     * 组件版本 → {core, ejs}
     */
    public static void getPluginVersion(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("core", JSBridge.coreVersion);
        map.put("ejs", ejsVersion(wv));
        callback.applySuccess(map);
    }

    /**
     * 清除网页缓存
     */
    public static void clearCache(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        wv.clearCache(true);
        callback.applySuccess();
    }

    /**
     * 复制到剪贴板 {text}
     */
    public static void clipboard(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        RuntimeUtil.clipboard(wv.getContext(), params.optString("text"));
        callback.applySuccess();
    }

    /**
     * 用系统浏览器打开 {url}
     */
    public static void openUrl(IEJSFragment webLoader, WebView wv, JSONObject params, Callback callback) {
        String url = params.optString("url");
        if (TextUtils.isEmpty(url)) {
            callback.applyFail(wv.getContext().getString(R.string.status_request_error));
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wv.getContext().startActivity(intent);
            callback.applySuccess();
        } catch (Exception e) {
            callback.applyFail(e.toString());
        }
    }

    /**
     * UA最后一段 "名称/版本" 中的版本
     */
    private static String ejsVersion(WebView wv) {
        String ua = wv.getSettings().getUserAgentString();
        String token = ua == null ? "" : ua.substring(ua.lastIndexOf(' ') + 1);
        return token.substring(token.indexOf('/') + 1);
    }
}
