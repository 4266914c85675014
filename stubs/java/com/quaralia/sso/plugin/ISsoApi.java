/*
 * Stand-in for the sign-in (sso) plug-in (see ApplicationLogic): the server paths it calls.
 */
package com.quaralia.sso.plugin;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ISsoApi {
	/**
	 * params: {grant_type:"password", loginid, password} or {grant_type:"refresh_token", refresh_token};
	 * custom: {access_token, refresh_token, token_type, expires_in}
	 */
	@POST("oauth2/token")
	@FormUrlEncoded
	Call<ResponseBody> token(@Field("params") String params);

	/**
	 * Ends the session of the Bearer token.
	 */
	@POST("oauth2/revoke")
	@FormUrlEncoded
	Call<ResponseBody> revoke(@Field("params") String params);
}
