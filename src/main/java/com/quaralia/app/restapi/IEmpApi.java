/*
 * Declares the platform REST endpoints as Retrofit POST calls. Each call sends its JSON payload,
 * built by EmpApiCall, as one form-encoded field named params, with the path resolved against the
 * proxy's base URL.
 */
package com.quaralia.app.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用于提供业务无关的网络请求
 */
public interface IEmpApi {

    /**
     * 校验目录用户
     */
    @POST("checkUser")
    @FormUrlEncoded
    Call<ResponseBody> checkUser(@Field("params") String params);

    /**
     * 用户意见反馈
     */
    @POST("feedback")
    @FormUrlEncoded
    Call<ResponseBody> feedback(@Field("params") String params);

    /**
     * Called by getModuleList, whose name differs from this path.
     */
    @POST("modulelist")
    @FormUrlEncoded
    Call<ResponseBody> modulelist(@Field("params") String params);

    /**
     * 上传 错误日志到服务端
     */
    @POST("uploaderrorlog")
    @FormUrlEncoded
    Call<ResponseBody> uploaderrorlog(@Field("params") String params);

    @POST("getAppParams")
    @FormUrlEncoded
    Call<ResponseBody> getAppParams(@Field("params") String params);

    @POST("update")
    @FormUrlEncoded
    Call<ResponseBody> update(@Field("params") String params);
}
