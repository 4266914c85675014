/*
 * Stand-in for the sign-in (sso) plug-in (see ApplicationLogic): method getToken {loginid, password},
 * refreshToken {isforce} and cancelToken. The token ({access_token, refresh_token, expires_in}) is kept
 * where the app reads it: CommonInfo.getToken() and config key_userToken / key_userGetTokenTime.
 */
package com.quaralia.sso.plugin;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.plugin.PluginAction;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerOperationAction extends PluginAction {

	@Override public void invoke(Context context, Map<String, String> params, final SimpleCallBack<JsonObject> callBack) {
		if (!checkNotNull(params, callBack)) {return;}
		String method = params.get("method");
		if ("getToken".equalsIgnoreCase(method)) {
			JsonObject body = new JsonObject();
			body.addProperty("grant_type", "password");
			body.addProperty("loginid", params.get("loginid"));
			body.addProperty("password", params.get("password"));
			requestToken(body, callBack, false);
		} else if ("refreshToken".equalsIgnoreCase(method)) {
			JSONObject token = CommonInfo.getInstance().getToken();
			String refreshToken = token.optString("refresh_token");
			if (TextUtils.isEmpty(refreshToken)) {
				if (callBack != null) {
					callBack.onFailure(HttpURLConnection.HTTP_UNAUTHORIZED, "登录已过期，请重新登录", null);
				}
				return;
			}
			// 未强制刷新且token未过期时直接返回当前token
			long getTime = parseLong(FrmDbUtil.getConfigValue("key_userGetTokenTime"));
			if (!"1".equals(params.get("isforce")) && System.currentTimeMillis() - getTime < token.optLong("expires_in") * 1000) {
				if (callBack != null) {
					callBack.onResponse(toJson(token));
				}
				return;
			}
			JsonObject body = new JsonObject();
			body.addProperty("grant_type", "refresh_token");
			body.addProperty("refresh_token", refreshToken);
			requestToken(body, callBack, true);
		} else if ("cancelToken".equalsIgnoreCase(method)) {
			ISsoApi api = OkHttpUtil.getApiWithToken(getBaseUrl(), ISsoApi.class);
			if (api != null) {
				new SimpleRequest(api.revoke("{}")).setAutoRefreshToken(false).call();
			}
			CommonInfo.getInstance().clearToken();
			if (callBack != null) {
				callBack.onResponse(null);
			}
		} else {
			dataError(callBack);
		}
	}

	private void requestToken(JsonObject body, final SimpleCallBack<JsonObject> callBack, final boolean isRefresh) {
		ISsoApi api = OkHttpUtil.getApi(getBaseUrl(), ISsoApi.class);
		if (api == null) {
			dataError(callBack);
			return;
		}
		new SimpleRequest(api.token(body.toString()), new SimpleCallBack<JsonObject>() {
			@Override
			public void onResponse(JsonObject token) {
				try {
					JSONObject tokenObj = new JSONObject(token.toString());
					CommonInfo.getInstance().setToken(tokenObj);
					FrmDbUtil.setConfigValue("key_userToken", token.toString());
					FrmDbUtil.setConfigValue("key_userGetTokenTime", String.valueOf(System.currentTimeMillis()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (callBack != null) {
					callBack.onResponse(token);
				}
			}

			@Override
			public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
				if (callBack != null) {
					// 服务端拒绝刷新（status非成功）即登录失效
					callBack.onFailure(isRefresh && errorCode == HttpURLConnection.HTTP_OK ? HttpURLConnection.HTTP_UNAUTHORIZED : errorCode, errorMsg, data);
				}
			}
		}).setAutoRefreshToken(false).call();
	}

	private static String getBaseUrl() {
		String url = FrmDbUtil.getConfigValue("oauth-rest-url");
		if (TextUtils.isEmpty(url)) {
			url = CommonInfo.getInstance().getPlatformRestUrl();
		}
		return url.endsWith("/") ? url : url + "/";
	}

	private static long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject toJson(JSONObject token) {
		return new com.google.gson.JsonParser().parse(token.toString()).getAsJsonObject();
	}
}
