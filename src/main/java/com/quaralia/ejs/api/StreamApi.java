/*
 * Lets web pages make HTTP calls through the bridge: fetch sends a GET or POST,
 * uploadMultipartFile posts one file plus text fields, and both hand the built request to
 * okhttpRequest. okhttpRequest adds the page's headers, sends the request asynchronously and
 * returns the body text or a failure. uploadFile works on its own path: it posts a fixed set of
 * attachment fields through a token-carrying Retrofit API and returns the server's attachment id.
 * getMediaType lets a page's Content-Type header override the body's default type.
 */
package com.quaralia.ejs.api;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.net.FileRequestBody;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.restapi.IFrameApi;
import com.quaralia.ejs.view.IEJSFragment;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class StreamApi implements IBridgeImpl {

    public static String RegisterName = "stream";

    public static void fetch(IEJSFragment fragment, WebView webView, JSONObject param, final Callback callback) {
        final String url = param.optString("url");
        String method = param.optString("method");
        JSONObject header = param.optJSONObject("headers");
        String body = param.optString("body");
        // The comparison is case-sensitive, so "get" or "post" is rejected before any request is
        // built.
        if (!method.equals("GET") && !method.equals("POST")) {
            callback.applyFail("method必须是GET或者POST");
            return;
        }
        //url必不能为空
        Request.Builder builder = new Request.Builder().url(url);
        if (method.equals("GET")) {
            builder.get();
        } else if (method.equals("POST")) {
            // POST bodies are form-encoded unless the page's headers give a parseable
            // Content-Type.
            MediaType mediaType = getMediaType(header, OkHttpUtil.CONTENT_TYPE_FORM);
            // The page sends the body URL-encoded, so it is decoded here; "a%3D1" is sent as
            // "a=1".
            builder.post(RequestBody.create(mediaType, URLDecoder.decode(body)));
        }
        okhttpRequest(header, builder,callback);
    }

    public static void uploadFile(IEJSFragment fragment, WebView webView, JSONObject param, final Callback callback) {
        String uploadUrl = param.optString("url");
        String path = param.optString("path");
        String clientGuid = param.optString("clientGuid");
        String clientInfo = param.optString("clientInfo");
        String clientTag = param.optString("clientTag");
        String documentType = param.optString("documentType");
        String attachFileName = param.optString("attachFileName");
        File file = new File(path);
        if (!file.exists()) {
            callback.applyFail(fragment.getPageControl().getContext().getString(R.string.file_not_found));
            return;
        }
        // The file name is always required, and documentType may only be empty when the name
        // carries an extension: "report" with no documentType fails, "report.pdf" passes.
        if (TextUtils.isEmpty(attachFileName) || (TextUtils.isEmpty(documentType) && !attachFileName.contains(".")) || !file.exists()) {
            callback.applyFail(webView.getContext().getString(R.string.status_request_error));
            return;
        }
        // When the page gives no url, the app-wide business REST url is used instead.
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadUrl = CommonInfo.getInstance().getBusinessRestUrl();
        }
        // Retrofit needs a base url that ends in "/", so one is appended when missing.
        if (uploadUrl != null && !uploadUrl.endsWith("/")) {
            uploadUrl += "/";
        }
        IFrameApi iFrameApi = OkHttpUtil.getApiWithToken(uploadUrl, IFrameApi.class);
        if (iFrameApi == null) {
            callback.applyFail(webView.getContext().getString(R.string.status_request_error));
            return;
        }
        RequestBody filenameBody = OkHttpUtil.getRequestBody(attachFileName);
        RequestBody filetypeBody = OkHttpUtil.getRequestBody(FileUtil.getMIMEType(file));
        RequestBody filetokenBody = OkHttpUtil.getRequestBody(documentType);
        // Empty strings are sent in place of null so each text part is always present in the form.
        RequestBody typeBody = OkHttpUtil.getRequestBody(clientTag == null ? "" : clientTag);
        RequestBody extentBody = OkHttpUtil.getRequestBody(clientInfo == null ? "" : clientInfo);
        RequestBody certificartTokenBody = OkHttpUtil.getRequestBody(clientGuid == null ? "" : clientGuid);
        RequestBody fileRequestBody = FileRequestBody.create(OkHttpUtil.CONTENT_TYPE_File, file);
        Call<ResponseBody> call = iFrameApi.uploadAttach(filenameBody, filetypeBody, filetokenBody
                , typeBody, extentBody, certificartTokenBody
                , MultipartBody.Part.createFormData(UUID.randomUUID().toString(), attachFileName, fileRequestBody));
        if (call == null) {
            callback.applyFail(webView.getContext().getString(R.string.status_request_error));
            return;
        }
        SimpleRequest request = new SimpleRequest(webView.getContext(), call,
                new SimpleCallBack<JsonObject>() {
                    @Override
                    public void onResponse(@Nullable JsonObject response) {
                        Map<String, Object> params = new HashMap<>();
                        // The server's "attachguid" is returned to the page as "attachGuid"; a
                        // reply without it still succeeds, with an empty map.
                        if (response != null && response.has("attachguid")) {
                            params.put("attachGuid", response.get("attachguid").getAsString());
                        }
                        callback.applySuccess(params);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject response) {
                        // Only the message reaches the page; the status code and error body are
                        // dropped.
                        callback.applyFail(msg);
                    }
                });
        request.call();
    }


    public static void uploadMultipartFile(IEJSFragment fragment, WebView webView, JSONObject param, final Callback callback) {
        String url = param.optString("url");
        JSONObject header = param.optJSONObject("headers");
        JSONObject fileObj = param.optJSONObject("file");
        JSONObject dataForm = param.optJSONObject("dataForm");
        // The file object supplies the form field name, local path, media type and the file name
        // sent to the server.
        String filePrarmName = fileObj.optString("name");
        String filePath = fileObj.optString("path");
        String fileType = fileObj.optString("mediaType");
        String fileName = fileObj.optString("fileName");
        File file = new File(filePath);
        if (!file.exists()) {
            callback.applyFail("file path is not exist");
            return;
        }
        //url必不能为空
        Request.Builder builder = new Request.Builder().url(url);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        // A Content-Type from the page's headers replaces the default multipart/form-data type of
        // the whole body.
        MediaType mediaType = getMediaType(header, MultipartBody.FORM);
        multipartBuilder.setType(mediaType);
        // Field and file names are URI-encoded, so "my file.txt" goes out as "my%20file.txt".
        multipartBuilder.addFormDataPart(Uri.encode(filePrarmName), Uri.encode(fileName),
                RequestBody.create(MediaType.parse(fileType), file));
        // Each dataForm entry is added as a plain text part after the file part, in the object's
        // key order.
        if (dataForm != null) {
            Iterator<String> keys = dataForm.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                multipartBuilder.addFormDataPart(key, dataForm.optString(key));
            }
        }
        builder.post(multipartBuilder.build());
        okhttpRequest(header, builder,callback);
    }

    //公共的okhttp请求
    private static void okhttpRequest(JSONObject header, Request.Builder builder, final Callback callback) {
        // The page's headers replace any headers already set on the builder; add keeps repeated
        // names instead of overwriting them.
        Headers.Builder headerBuilder = new Headers.Builder();
        if (header != null) {
            Iterator<String> iterator = header.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                headerBuilder.add(key, header.optString(key));
            }
        }
        builder.headers(headerBuilder.build());
        final Request request = builder.build();
        // A new client is made for each request, so no connection pool or settings are shared
        // between calls.
        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once, and the bridge callback later runs on an OkHttp worker thread,
        // not on the UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.applyFail(e.toString());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // isSuccessful covers status codes 200 to 299; for those the whole body is read as
                // text and returned under "data".
                if(response.isSuccessful()){
                    Map<String,Object> map =new HashMap<>();
                    ResponseBody responseBody = response.body();
                    map.put("data",responseBody== null ? "" : responseBody.string());
                    callback.applySuccess(map);
                }else{
                    response.close();
                    // On other statuses the body is closed unread, and the page gets the request's
                    // description, not the server's reply.
                    callback.applyFail(request.toString());
                }
            }
        });
    }

    private static MediaType getMediaType(JSONObject header, MediaType defaultValue) {
        if (header == null) {
            return defaultValue;
        }
        // optString gives "" for a missing key, and MediaType.parse returns null for that, so the
        // default is used; the key lookup is case-sensitive, so "content-type" is not seen.
        String temp = header.optString("Content-Type");
        MediaType mediaType = MediaType.parse(temp);
        return mediaType == null ? defaultValue : mediaType;
    }

}
