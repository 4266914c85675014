/*
 * Bridge handlers registered under "auth" expose login data held in CommonInfo to web pages.
 * getToken and getUserInfo answer straight from CommonInfo. refreshToken and getAuthCode go to
 * plugins through PluginRouter and answer the page from that route's callback. Both plugin calls
 * fail at once when their precondition is missing: the "sso" plugin must be enabled, and a user
 * must be logged in.
 */
package com.quaralia.ejs.api;

import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AuthApi implements IBridgeImpl {

    public static String RegisterName = "auth";

    public static void getToken(final IEJSFragment fragment, WebView wv, JSONObject params, final Callback callback) {
        Map<String, Object> result = new HashMap<>();
        // optString yields an empty string when the token has no access_token entry, so the page
        // still gets a success.
        result.put("access_token", CommonInfo.getInstance().getToken().optString("access_token"));
        callback.applySuccess(result);
    }

    public static void refreshToken(final IEJSFragment fragment, WebView wv, JSONObject params, final Callback callback) {
        // The page flags default to auto logout on error ("1") and no forced refresh ("0"), and
        // are passed on as "isautologout" and "isforce".
        String isAutoDealError = params.optString("isAutoDealError", "1");
        String isForce = params.optString("isForce", "0");
        if (CommonInfo.getInstance().pluginEnable("sso")) {
            Map<String, String> data = new HashMap<>();
            data.put("method", "refreshToken");
            data.put("isautologout", isAutoDealError);
            data.put("isforce", isForce);
            PluginRouter.getInstance().route(fragment.getPageControl().getContext(), "sso.provider.serverOperation", data, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    // The response body is not read; the token is read back from CommonInfo once
                    // the route reports success.
                    Map<String, Object> result = new HashMap<>();
                    result.put("access_token", CommonInfo.getInstance().getToken().optString("access_token"));
                    callback.applySuccess(result);
                }

                @Override
                public void onFailure(int status, @Nullable String msg, @Nullable JsonObject data) {
                    callback.applyFail(msg);
                }
            });
        } else {
            callback.applyFail("sso组件未启用");
        }
    }

    public static void getUserInfo(final IEJSFragment fragment, WebView wv, JSONObject params, final Callback callback) {
        Map<String, Object> result = new HashMap<>();
        // The user info JSON is sent in its string form, not as a nested object.
        result.put("userInfo", CommonInfo.getInstance().getUserInfo().toString());
        callback.applySuccess(result);
    }

    public static void getAuthCode(IEJSFragment fragment, WebView wv, JSONObject params, final Callback callback) {
        if (CommonInfo.getInstance().isLogin()) {
            String loginId = CommonInfo.getInstance().getUserInfo().optString("loginid");
            String timestamp = System.currentTimeMillis() + "";
            String guid = UUID.randomUUID().toString();
            // The plaintext is loginid, the current time in milliseconds and a random UUID joined
            // by "&", so each code differs even for the same user.
            String key = loginId + "&" + timestamp + "&" + guid;
            Map<String, String> data = new HashMap<>();
            data.put("method", "encryptSM2");
            data.put("plaintext", key);
            PluginRouter.getInstance().route(wv.getContext(), "sm.provider.operation", data, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    // The encrypted text in the plugin's "result" field becomes authCode.
                    String code = response.get("result").getAsString();
                    Map<String, Object> result = new HashMap<>();
                    result.put("authCode", code);
                    callback.applySuccess(result);
                }

                @Override
                public void onFailure(int status, @Nullable String msg, @Nullable JsonObject data) {
                    callback.applyFail(msg);
                }
            });
        } else {
            callback.applyFail("未登录");
        }
    }
}
