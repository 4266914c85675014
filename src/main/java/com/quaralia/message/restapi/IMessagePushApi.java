/*
 * Declares the Retrofit endpoints of the message-push REST service. Every method is a form-encoded
 * POST whose single form field "params" carries a JSON string built by the caller. Every method
 * returns the raw ResponseBody, so parsing the reply is left to whoever executes the Call. The
 * paths are relative and resolve against the base URL the Retrofit instance was built with.
 */
package com.quaralia.message.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IMessagePushApi {
    @FormUrlEncoded
    @POST("listfirstmessageeachtype_v7")
    Call<ResponseBody> getLastMsg(@Field("params") String params);

    @FormUrlEncoded
    @POST("listmessagebytype_v7")
    Call<ResponseBody> getHistoryMsg(@Field("params") String params);

    @FormUrlEncoded
    @POST("setistop_v7")
    Call<ResponseBody> setIsTop(@Field("params") String params);

    /**
     * Posts to setstatus_v7; callers use it to change the read status of one message.
     */
    @FormUrlEncoded
    @POST("setstatus_v7")
    Call<ResponseBody> ignore(@Field("params") String params);

    @FormUrlEncoded
    @POST("delmessage_v7")
    Call<ResponseBody> delete(@Field("params") String params);

    @FormUrlEncoded
    @POST("setisenable_v7")
    Call<ResponseBody> setEnable(@Field("params") String params);

    @FormUrlEncoded
    @POST("getisenable_v7")
    Call<ResponseBody> getEnable(@Field("params") String params);

    @FormUrlEncoded
    @POST("delmessagebytype_v7")
    Call<ResponseBody> deleteMsgByTypeId(@Field("params") String params);

    @FormUrlEncoded
    @POST("getstatus_v7")
    Call<ResponseBody> getStatus(@Field("params") String params);

    @FormUrlEncoded
    @POST("listallmessagetype_v7")
    Call<ResponseBody> getAllMsgType(@Field("params") String params);


    @FormUrlEncoded
    @POST("listallmessagebytype_v7")
    Call<ResponseBody> getMsgByType(@Field("params") String params);


    /**
     * Posts to updateallmessagebytype_v7, which updates the status of every message of one type in
     * a single request.
     */
    @FormUrlEncoded
    @POST("updateallmessagebytype_v7")
    Call<ResponseBody> ignoreAll(@Field("params") String params);

}
