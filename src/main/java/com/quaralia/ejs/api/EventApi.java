/*
 * Manages the named event ports and the authorization step for the page bridge. registerEvent,
 * unRegisterEvent and isRegisterEvent map event keys to callback ports on WebloaderControl. config
 * records the current page URL on the JSBridgeAuth. When auth is enabled and not yet passed,
 * config first runs authAPI, which routes the ticket to a plugin for decryption, checks a SHA-256
 * signature over a fixed parameter string and then checks expiry. After auth passes, or when auth
 * is disabled or already passed, it marks auth as successful and registers the API classes listed
 * in jsApiList.
 */
package com.quaralia.ejs.api;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.security.MD5Util;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventApi implements IBridgeImpl {
    public static String RegisterName = "event";

    public static void registerEvent(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        String port = body.optString("port");
        String key = body.optString("key");

        // Both key and port are required. Success is never answered here, because the port itself
        // is what later receives the event.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(port)) {
            callback.applyFail(webLoader.getPageControl().getContext().getString(R.string.status_request_error));
        } else {
            // 注册了返回事件后禁用滑动关闭
            if (TextUtils.equals(key, "OnClickBack") || TextUtils.equals(key, "OnClickNbBack")) {
                // The slide-close change is posted to the UI thread. The cast requires the hosting
                // activity to be a FrmBaseActivity.
                webLoader.getPageControl().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((FrmBaseActivity) webLoader.getPageControl().getActivity()).pageControl.enableSlidClose(false);
                    }
                });
            }
            webLoader.getWebloaderControl().addPort(key, port);
        }
    }

    public static void unRegisterEvent(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        String key = body.optString("key");
        // Success is reported without checking whether the key was registered.
        webLoader.getWebloaderControl().removePort(key);
        callback.applySuccess();
    }

    public static void isRegisterEvent(final IEJSFragment webLoader, WebView wv, JSONObject body, Callback callback) {
        Map<String, Object> data = new HashMap<>();
        String key = body.optString("key");
        data.put("isRegister", webLoader.getWebloaderControl().containsPort(key) ? 1 : 0);
        callback.applySuccess(data);
    }

    public static void config(final IEJSFragment webLoader, WebView wv, JSONObject body, final Callback callback) {
        String currentlyWeb = wv.getUrl();
        final JSBridgeAuth authBridge = webLoader.getWebloaderControl().getAuthBridge();
        // The register URL is recorded before auth runs, so it is set even when auth later fails.
        authBridge.setRegisterUrl(currentlyWeb);
        final JSONArray apiJsonArray = body.optJSONArray("jsApiList");
        final String appKey = body.optString("appKey");
        final String timestamp = body.optString("timestamp");
        final String nonceStr = body.optString("nonceStr");
        final String signature = body.optString("signature");
        final String ticketCode = body.optString("ticketCode");

        // Once setAuthSuccess(true) has been called on this authBridge, later config calls skip
        // authAPI and go straight to registration.
        if (authBridge.isAuthEnable() && !authBridge.isAuthSuccess()) {
            //如果开启了鉴权，先进行鉴权
            authAPI(wv.getContext(), appKey, timestamp, nonceStr, signature, ticketCode, new SimpleCallBack() {
                @Override
                public void onResponse(Object o) {
                    authBridge.setAuthSuccess(true);
                    registerCustomeAPI(apiJsonArray, authBridge);
                    callback.applySuccess();
                }

                @Override
                public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                    callback.applyFail(s);
                }
            });
        } else {
            authBridge.setAuthSuccess(true);
            registerCustomeAPI(apiJsonArray, authBridge);
            callback.applySuccess();
        }
    }

    /**
     * 对第三方应用做鉴权
     */
    private static void authAPI(Context context, final String appKey, final String timestamp, final String nonceStr, final String signature, final String ticketCode, final SimpleCallBack callback) {
        // All five parameters must be non-empty; otherwise the call fails with code 0 before any
        // plugin route is made.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(ticketCode)) {
            callback.onFailure(0, "鉴权失败(参数不规范)", null);
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("method", "decryptSM2");
        param.put("ciphertext", ticketCode);
        PluginRouter.getInstance().route(context, "sm.provider.operation", param, new SimpleCallBack<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                //解码
                String resultStr = result.get("result").getAsString();
                Uri uri = Uri.parse("http://?" + resultStr);
                String expiredTime = uri.getQueryParameter("expiredTime");
                String jsTicket = uri.getQueryParameter("jsTicket");

                // Keys are in a fixed order: appkey, jsticket, noncestr, timestamp. For example,
                // appKey "a", jsTicket "t", nonceStr "n" and timestamp "1" give
                // "appkey=a&jsticket=t&noncestr=n&timestamp=1".
                String paraStr = "appkey=" + appKey + "&jsticket=" + jsTicket + "&noncestr=" + nonceStr + "&timestamp=" + timestamp;
                if (TextUtils.equals(signTicket(paraStr), signature)) {
                    // The expiry check passes while the current epoch time in milliseconds is at
                    // or before expiredTime.
                    if (System.currentTimeMillis() <= Long.parseLong(expiredTime)) {
                        callback.onResponse(null);
                    } else {
                        callback.onFailure(0, "鉴权失败(ticket过期)", null);
                    }
                } else {
                    callback.onFailure(0, "鉴权失败(签名验证失败)", null);
                }
            }

            @Override
            public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                // The route's error text, when present, is appended in parentheses, and the code
                // is always reported as 0.
                callback.onFailure(0, "鉴权失败" + (TextUtils.isEmpty(s) ? "" : ("(" + s + ")")), null);
            }
        });
    }

    /**
     * 注册自定义api
     */
    private static void registerCustomeAPI(JSONArray jsonArray, JSBridgeAuth authBridge) {
        // Each array element is an object that maps an API name to a fully qualified class name. A
        // null array registers nothing.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    try {
                        String key = (String) iterator.next();
                        // The class is loaded without being initialized. Classes that do not
                        // implement IBridgeImpl are skipped, and a load failure skips only that
                        // entry.
                        Class api = Class.forName(jsonObject.getString(key), false, EventApi.class.getClassLoader());
                        if (!IBridgeImpl.class.isAssignableFrom(api)) {
                            continue;
                        }
                        authBridge.register(key, api);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 生成签名
     */
    private static String signTicket(String data) {
        try {
            // The data is encoded with the platform default charset, and the digest is returned as
            // lowercase hex. If the algorithm is unavailable, an empty string is returned.
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA256");
            md.update(data.getBytes());//添加要进行计算摘要的信息,使用 update方法 进行添加
            byte[] b = md.digest();//计算出摘要,完成哈希计算,得到result
            return MD5Util.bytes2Hex(b).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
