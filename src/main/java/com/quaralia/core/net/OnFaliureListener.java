package com.quaralia.core.net;

/* 请求失败监听接口
*/
public interface OnFaliureListener {

    /**
     * 请求失败
     * @param message   回传信息
     */
    void onFailure(Object message);
}
