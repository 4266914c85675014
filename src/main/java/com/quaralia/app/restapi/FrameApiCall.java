/*
 * Builds attachment uploads and corner-count requests for IFrameApi. They go to the business REST
 * URL, or to a caller-given server URL for uploads. Each method resolves the base URL through
 * getDefalutBaseUrl and obtains a token-carrying proxy. It returns null when validation fails or
 * no proxy exists, and otherwise returns an unexecuted Call.
 */
package com.quaralia.app.restapi;

import android.text.TextUtils;

import com.quaralia.core.net.FileRequestBody;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.io.FileUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class FrameApiCall
{
    /**
     * An empty or null argument falls back to the business REST URL. A slash is appended only to a
     * non-null result, so a null business URL comes back as null.
     */
    private static String getDefalutBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl))
            baseUrl = CommonInfo.getInstance().getBusinessRestUrl();
        if (baseUrl != null && !baseUrl.endsWith("/"))
            baseUrl += "/";
        return baseUrl;
    }

    /**
     * 上传附件
     *
     * @param type 为空时attachfilename须带扩展名
     */
    public static Call<ResponseBody> uploadAttach(String serverUrl, String attachfilename, String type, String contenttype,
            String clientinfo, String documentguid, File file)
    {
        if (TextUtils.isEmpty(attachfilename)) return null;
        // Without a document type the file name must carry an extension, so report is rejected and
        // report.pdf passes.
        if (TextUtils.isEmpty(type) && !attachfilename.contains(".")) return null;
        if (!file.exists()) return null;

        IFrameApi api = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(serverUrl), IFrameApi.class);
        if (api == null) return null;

        RequestBody name_Body = OkHttpUtil.getRequestBody(attachfilename);
        // The contenttype part holds the MIME type derived from the file itself, while the
        // caller's contenttype argument travels in the clienttag part.
        RequestBody type_Body = OkHttpUtil.getRequestBody(FileUtil.getMIMEType(file));
        RequestBody documenttype_Body = OkHttpUtil.getRequestBody(type);
        // Null optional strings become empty strings, so each of these parts is still sent.
        RequestBody clientTag_Body = OkHttpUtil.getRequestBody(contenttype == null ? "" : contenttype);
        RequestBody clientInfo_Body = OkHttpUtil.getRequestBody(clientinfo == null ? "" : clientinfo);
        RequestBody clientGuid_Body = OkHttpUtil.getRequestBody(documentguid == null ? "" : documentguid);

        RequestBody requestFile = FileRequestBody.create(OkHttpUtil.CONTENT_TYPE_File, file);
        // The form-data part name is a fresh random UUID on every call, and the file name sent
        // with it is attachfilename.
        MultipartBody.Part body = MultipartBody.Part.createFormData(UUID.randomUUID().toString(), attachfilename,
                requestFile);

        return api.uploadAttach(name_Body, type_Body, documenttype_Body, clientTag_Body, clientInfo_Body, clientGuid_Body,
                body);
    }

    /**
     * 获取模块菜单
     */
    @Deprecated
    public static Call<ResponseBody> getModuleTips(String tipsUrl)
    {
        IFrameApi api = (IFrameApi) OkHttpUtil.getApiWithToken(getDefalutBaseUrl(""), IFrameApi.class);
        if (api == null) {
            return null;
        }
        return api.getModuleTips(tipsUrl);
    }

    /**
     * 获取提醒角标数量
     */
    public static Call<ResponseBody> getTips(String strType)
    {
        IFrameApi api = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(""),
                IFrameApi.class);
        if (api == null) {
            return null;
        }

        JsonObject params = new JsonObject();
        params.addProperty("typestr", strType);

        return api.getTips(params.toString());
    }
}
