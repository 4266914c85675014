package com.quaralia.core.net;

/**
 * 服务器请求成功后返回
 */
public interface OnResponseListener<T> {

    /**
     *
     * @param t     请求成功返回的数据
     */
    void onResponse(T t);
}
