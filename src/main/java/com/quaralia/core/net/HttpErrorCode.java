package com.quaralia.core.net;

/**
 * Http错误码
 */
public class HttpErrorCode {

    /**
     * 未登录
     */
    public static final int Http_Unlogin = 401;

    /**
     * 非法的token
     */
    public static final int Http_TokenExpire = 403;

    /**
     * 安全异常未通过
     */
    public static final int Http_Security = 400;

    /**
     * 服务器返回异常
     */
    public static final int Http_Exception = 500;

    /**
     * 未找到
     */
    public static final int Http_NotFound = 404;

    /**
     * 服务不可用
     */
    public static final int Http_ServiceUnavailable = 503;

    /**
     * 自定义异常，是否有RefreshToken
     */
    public static final int Http_IsRefreshToken = 1001;
}
