package com.quaralia.app.restapi;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * 上传附件等公共网络请求API
 */
public interface IFrameApi {

    /**
     * 上传文件
     *
     * @param attachfileName 文件名称
     * @param contentType    文件mime类型
     * @return {@link ResponseBody}
     */
    @Multipart
    @POST("uploadattach_v7")
    Call<ResponseBody> uploadAttach(@Part("attachfilename") RequestBody attachfileName,
                                    @Part("contenttype") RequestBody contentType, @Part("documenttype") RequestBody documentType,
                                    @Part("clienttag") RequestBody clientTag, @Part("clientinfo") RequestBody clientInfo,
                                    @Part("clientguid") RequestBody clientGuid, @Part() MultipartBody.Part file);

    /**
     * 获取模块菜单
     */
    @POST
    Call<ResponseBody> getModuleTips(@Url String tipsUrl);

    /**
     * 获取提醒角标数量
     */
    @POST("getcornercountlist_v7")
    @FormUrlEncoded
    Call<ResponseBody> getTips(@Field("params") String params);
}
