package com.quaralia.core.net;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * 请求回调，泛型为 custom 数据解析后的类型（SimpleRequest 通过 getGenericInterfaces 读取）
 */
public interface SimpleCallBack<T> {

    void onResponse(@Nullable T data);

    void onFailure(int code, @Nullable String message, @Nullable JsonObject response);
}
