package com.quaralia.core.util.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Json工具类
 */
public class JsonUtil {

    /**
     * 从接口返回的错误结果中取出 status.text，没有时返回null
     */
    public static String getTextFromErrorBody(JsonObject errorBody) {
        if (errorBody != null && errorBody.has("status") && errorBody.get("status").isJsonObject()) {
            JsonObject status = errorBody.getAsJsonObject("status");
            if (status.has("text") && status.get("text").isJsonPrimitive()) {
                return status.get("text").getAsString();
            }
        }
        return null;
    }

    /**
     * JsonArray 转实体列表
     */
    public static <T> List<T> parseJsonArray(JsonArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        Gson gson = new Gson();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    /**
     * JSONArray 转字符串数组，array为null时返回默认值
     */
    public static String[] parseJSONArray(JSONArray array, String[] defValue) {
        if (array == null) {
            return defValue;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /**
     * Gson的JsonObject 转 org.json 的 JSONObject，null或转换失败时返回空对象
     */
    public static JSONObject json2JSON(JsonObject jsonObject) {
        if (jsonObject == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
