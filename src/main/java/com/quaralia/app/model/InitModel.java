/*
 * Caches two configuration values, the post-init jump URL and the first-run flag, from the
 * FrmDbUtil config store, and refreshes them through initData(). initData() runs in the
 * constructor, after a platform switch and after a fetch. requestAppConfig() wipes local data,
 * token and login state when the stored platform URL differs from the current one. It then fetches
 * the app configuration and writes every "commonparams" entry into the config store.
 * uploadErrorLog() sends the stored error log and deletes it only after the upload succeeds.
 */
package com.quaralia.app.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.db.ModuleDbOpenHelper;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.core.db.FrmConfigKeys;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.CommonInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class InitModel implements IInit.IModel {
    private boolean isFirst;
    private String jumpUrl;

    public InitModel() {
        initData();
    }

    @Override
    public boolean getIsFirst() {
        return isFirst;
    }

    @Override
    public void setIsFirst(boolean flag) {
        // True is stored as "" and false as "1", so the empty check in initData() reads back the
        // same flag. For example, setIsFirst(false) stores "1", and isFirst is then false on the
        // next initData().
        isFirst = flag;
        FrmDbUtil.setConfigValue(FrmConfigKeys.USER_IsFirst, flag ? "" : "1");
    }

    @Override
    public String getJunmUrl() {
        return jumpUrl;
    }

    @Override
    public void setJumpUrl(String url) {
        jumpUrl = url;
    }


    /**
     * 请求应用配置信息
     */
    @Override
    public void requestAppConfig(Context context, final SimpleCallBack callBack) {
        // Holds the platform URL that the configuration was last fetched for, which is written
        // below after a successful fetch. An empty value skips the reset.
        String url = FrmDbUtil.getConfigValue("key_PlatformURL");
        if (!TextUtils.isEmpty(url) && !url.equals(CommonInfo.getInstance().getPlatformRestUrl())) {
            ModuleDbOpenHelper dbHelper = ModuleDbOpenHelper.getInstance();
            if (dbHelper != null) {
                dbHelper.clearDb();                                                 //清空上次配置的数据
            }
            CommonInfo.getInstance().clearPlatformConfig();                         //清空上次配置的数据
            CommonInfo.getInstance().clearToken();                                  //清空上次的token
            CommonInfo.getInstance().setUserInfo(null);
            CommonInfo.getInstance().setUserPwd("");
            CommonInfo.getInstance().setLoginState(false);
            // The cached fields are read again after the reset, before the new configuration
            // arrives.
            initData();
        }
        Call<ResponseBody> call = EmpApiCall.getAppConfig();
        // When no call is built, no request is sent and neither callback method runs.
        if (call != null) {
            new SimpleRequest(context, call, new SimpleCallBack<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    if (result != null) {
                        if (result.has("commonparams")) {
                            JsonObject params = result.get("commonparams").getAsJsonObject();
                            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue().getAsString();
                                switch (key) {
                                    case "app-init-jump-url":
                                        if (!TextUtils.isEmpty(value)) {
                                            ModuleDbOpenHelper.sharePersonalDb();
                                        }
                                        break;
                                    case "business-rest-url":
                                        // Besides being stored like every other entry, the
                                        // business REST URL is also pushed into CommonInfo right
                                        // away.
                                        CommonInfo.getInstance().setBusinessRestUrl(value);
                                        break;
                                    default:
                                        break;
                                }
                                // Every entry is stored under its own key, including the two
                                // handled above. initData() reads "app-init-jump-url" from here.
                                FrmDbUtil.setConfigValue(key, value);
                            }
                            // Recording the current platform URL lets the next call detect a
                            // platform switch. It is written only when "commonparams" was present.
                            FrmDbUtil.setConfigValue("key_PlatformURL", CommonInfo.getInstance().getPlatformRestUrl());
                        }
                        if (result.has("entermenuparams")) {
                            // The menu parameters are stored as raw JSON text.
                            FrmDbUtil.setConfigValue("entermenuparams", result.get("entermenuparams").toString());
                        }
                        // The cached fields are reloaded from the values just stored before the
                        // caller is told. A null result reaches neither callback method.
                        initData();
                        callBack.onResponse(null);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, @Nullable JsonObject header) {
                    callBack.onFailure(errorCode, errorMsg, header);
                }
            }).call();
        }
    }

    /**
     * 上传错误日志
     */
    @Override
    public void uploadErrorLog(Context context) {
        String errorlog = FrmDbUtil.getErrorLog();
        if (TextUtils.isEmpty(errorlog)) {
            return;
        }
        Call<ResponseBody> call = EmpApiCall.uploaderrorlog(errorlog);
        new SimpleRequest(context, call, new SimpleCallBack() {
            @Override
            public void onResponse(Object result) {
                // The log is removed only after a successful upload. On failure it stays stored
                // for the next call.
                FrmDbUtil.deleteErrorLog();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, @Nullable JsonObject header) {

            }
        }).call();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Comes from the value stored under this key by requestAppConfig().
        jumpUrl = FrmDbUtil.getConfigValue("app-init-jump-url");
        // First run is assumed while "key_isFirst" is missing or empty. setIsFirst(false) writes it
        // once the intro has opened.
        isFirst = TextUtils.isEmpty(FrmDbUtil.getConfigValue(FrmConfigKeys.USER_IsFirst));
    }
}
