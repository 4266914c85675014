/*
 * Declares a form-encoded weather POST carrying a params field, and a GET whose full address is
 * supplied on each call through @Url.
 */
package com.quaralia.app.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface WeatherApi
{
    /**
     * 获取天气
     */
    @POST("weather")
    @FormUrlEncoded
    Call<ResponseBody> getWeather(@Field("params") String params);

    /**
     * 获取角标数量
     */
    @GET
    Call<ResponseBody> getTips(@Url String url);
}
