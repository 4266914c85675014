package com.quaralia.app.model;

import android.content.Context;

import com.quaralia.app.db.ModuleDbOpenHelper;
import com.quaralia.app.impl.ILogin;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.core.application.AppUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Login model that reaches the sso, contact and qim plugins through the plugin router. When a
 * plugin is not enabled, the callback gets onResponse(null) rather than a failure, so callers must
 * treat a null result as "nothing to do".
 */
public class LoginModel implements ILogin.IModel {
    /**
     * 上次登录的loginid
     */
    private String lastLoginId = "";

    public LoginModel() {
        // Read once at construction from the cached user info. Only clearLoginInfo changes it
        // afterwards.
        lastLoginId = CommonInfo.getInstance().getUserInfo().optString("loginid");
    }

    @Override
    public String getLastLoginId() {
        return lastLoginId;
    }

    @Override
    public void clearLoginInfo() {
        CommonInfo.getInstance().setUserInfo(null);
        CommonInfo.getInstance().clearToken();
        lastLoginId = "";
    }

    @Override
    public void requestToken(Context context, String loginId, String pwd, Map<String, String> tokenParam, final SimpleCallBack<JsonObject> callBack) {
        if (CommonInfo.getInstance().pluginEnable("sso")) {
            Map<String, String> param = new HashMap<>();
            if (tokenParam != null) {
                param.putAll(tokenParam);
            }
            // Caller-supplied tokenParam is copied first, so loginid, password and method always
            // override any same-named keys in it.
            param.put("loginid", loginId);
            param.put("password", pwd);
            param.put("method", "getToken");

            PluginRouter.getInstance().route(context, "sso.provider.serverOperation", param, callBack);
        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    @Override
    public void requestUserInfo(final Context context, final SimpleCallBack<JsonObject> callBack) {
        if (CommonInfo.getInstance().pluginEnable("contact")) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "getUserInfo");
            PluginRouter.getInstance().route(context, "contact.provider.serverOperation", param, callBack);
        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    @Override
    public void loginIM(final Context context, final String loginId, final String pwd, final SimpleCallBack<JsonObject> callBack) {
        if (CommonInfo.getInstance().pluginEnable("qim")) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "login");
            param.put("loginid", loginId);
            param.put("password", pwd);
            PluginRouter.getInstance().route(context, "qim.provider.serverOperation", param, callBack);
        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    @Override
    public void checkEMP(Context context, String userCode, String sign, String s, final SimpleCallBack callBack) {
        Call<ResponseBody> call = EmpApiCall.checkUser(userCode, sign, s);
        // With no call to run, the callback is answered with onResponse(null).
        if (call == null) {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        } else {
            new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject retObject) {
                    if (callBack != null) {
                        if (retObject == null || !retObject.has("code") || retObject.get("code").isJsonNull()) {
                            callBack.onResponse(retObject);
                            return;
                        }
                        int code = retObject.get("code").getAsInt();
                        String desc = retObject.has("desc") && !retObject.get("desc").isJsonNull()
                                ? retObject.get("desc").getAsString() : "";
                        // A response that arrives normally but carries code 1001, 1002 or 1003 is
                        // turned into onFailure with that code and its desc. Any other code is
                        // passed on as a success.
                        if (code == 1001 || code == 1002 || code == 1003) {
                            callBack.onFailure(code, desc, retObject);
                        } else {
                            callBack.onResponse(retObject);
                        }
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg, JsonObject response) {
                    if (callBack != null) {
                        callBack.onFailure(errorNo, strMsg, response);
                    }
                }
            }).setAutoRefreshToken(false).call();
        }
    }

    @Override
    public void cleanPersonDb() {
        // Runs first, whether or not the message plugin is enabled.
        ModuleDbOpenHelper.cleanInstance();
        if (CommonInfo.getInstance().pluginEnable("message")) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "disconnectDb");
            // No context parameter is available here, so the application context is used. A null
            // callback means the outcome is not observed.
            PluginRouter.getInstance().route(AppUtil.getApplication(), "message.provider.localOperation", param, null);
        }
    }
}
