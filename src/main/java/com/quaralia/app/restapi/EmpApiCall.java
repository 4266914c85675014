/*
 * Builds the JSON payloads for the platform-level REST calls and hands each one to an IEmpApi
 * proxy bound to the platform REST URL. Every public method follows the same path. It gets a
 * token-carrying proxy and returns null if none is available. Otherwise it fills a JsonObject from
 * its arguments plus the app key, device data and the user info held in CommonInfo, then passes
 * the serialized JSON to the matching interface method. The returned Call has not been executed
 * yet, so the caller must execute or enqueue it.
 */
package com.quaralia.app.restapi;

import android.os.Build;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class EmpApiCall
{
    /**
     * Appends a slash when it is missing, so a platform URL ending in rest becomes rest/. Relative
     * endpoint paths such as checkUser are then added after that segment instead of replacing it.
     */
    private static String getBaseUrl() {
        String baseUrl = CommonInfo.getInstance().getPlatformRestUrl();
        if (!baseUrl.endsWith("/")) baseUrl += "/";
        return baseUrl;
    }

    public static Call<ResponseBody> checkUser(String username, String userguid, String displayname)
    {
        // A null proxy means no request can be built, so callers must handle a null return in
        // place of a Call.
        IEmpApi api = OkHttpUtil.getApiWithToken(getBaseUrl(), IEmpApi.class);
        if (api == null) return null;

        JsonObject params = new JsonObject();
        params.addProperty("loginid", username);
        params.addProperty("userid", userguid);
        params.addProperty("displayname", displayname);
        params.addProperty("deviceid", DeviceUtil.getDeviceId(AppUtil.getApplication()));
        params.addProperty("appguid", CommonInfo.getInstance().getAppKey());
        params.addProperty("appversion", RuntimeUtil.getVersionName(AppUtil.getApplication()));
        // Manufacturer and model are joined with a single space, so manufacturer M and model X1
        // give M X1.
        params.addProperty("deviceinfo", Build.MANUFACTURER + " " + Build.MODEL);

        return api.checkUser(params.toString());
    }

    public static Call<ResponseBody> getModuleList()
    {
        IEmpApi api = OkHttpUtil.getApiWithToken(getBaseUrl(), IEmpApi.class);
        if (api == null) return null;

        JsonObject params = new JsonObject();
        params.addProperty("appguid", CommonInfo.getInstance().getAppKey());
        // The platform value is found by resource name through ResManager, then read as a string
        // from the application context.
        params.addProperty("platform", AppUtil.getApplication().getString(ResManager.getStringInt("platform")));

        return api.modulelist(params.toString());
    }

    /**
     * 用户意见反馈
     */
    public static Call<ResponseBody> feedback(String strContent)
    {
        IEmpApi api = OkHttpUtil.getApiWithToken(getBaseUrl(), IEmpApi.class);
        if (api == null) return null;

        JsonObject params = new JsonObject();
        // optString yields an empty string when the user info lacks the key, so feedback is still
        // sent without a user id or display name.
        params.addProperty("userid", CommonInfo.getInstance().getUserInfo().optString("userguid"));
        params.addProperty("content", strContent);
        params.addProperty("appguid", CommonInfo.getInstance().getAppKey());
        params.addProperty("deviceinfo", DeviceUtil.getDeviceInfo());
        params.addProperty("displayname", CommonInfo.getInstance().getUserInfo().optString("displayname"));

        return api.feedback(params.toString());
    }

    /**
     * 上传 错误日志到服务端
     */
    public static Call<ResponseBody> uploaderrorlog(String content)
    {
        IEmpApi api = (IEmpApi) OkHttpUtil.getApiWithToken(getBaseUrl(), IEmpApi.class);
        if (api == null) return null;

        // User info is read once and reused for the three user fields below; any missing key
        // becomes an empty string through optString.
        JSONObject userInfo = CommonInfo.getInstance().getUserInfo();

        JsonObject params = new JsonObject();
        params.addProperty("appguid", CommonInfo.getInstance().getAppKey());
        params.addProperty("logcontent", content);
        params.addProperty("appversion", RuntimeUtil.getVersionName(AppUtil.getApplication()));
        params.addProperty("systemversion", Build.VERSION.RELEASE);
        params.addProperty("devicemodel", Build.MODEL);
        params.addProperty("manufacturer", Build.MANUFACTURER);
        params.addProperty("userid", userInfo.optString("userguid"));
        params.addProperty("loginid", userInfo.optString("loginid"));
        params.addProperty("displayname", userInfo.optString("displayname"));

        return api.uploaderrorlog(params.toString());
    }

    /**
     * 获取app配置信息
     */
    public static Call<ResponseBody> getAppConfig()
    {
        IEmpApi api = (IEmpApi) OkHttpUtil.getApiWithToken(getBaseUrl(), IEmpApi.class);
        if (api == null) return null;

        JsonObject params = new JsonObject();
        params.addProperty("appguid", CommonInfo.getInstance().getAppKey());

        return api.getAppParams(params.toString());
    }

    /**
     * 获取属于指定平台的升级信息
     */
    public static Call<ResponseBody> update()
    {
        IEmpApi api = (IEmpApi) OkHttpUtil.getApiWithToken(getBaseUrl(), IEmpApi.class);
        if (api == null) return null;

        JsonObject params = new JsonObject();
        params.addProperty("appguid", CommonInfo.getInstance().getAppKey());
        // This uses the same platform lookup as getModuleList, so both requests carry the same
        // platform value.
        params.addProperty("platform", AppUtil.getApplication().getString(ResManager.getStringInt("platform")));

        return api.update(params.toString());
    }
}
