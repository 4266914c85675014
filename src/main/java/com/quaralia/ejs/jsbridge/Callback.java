package com.quaralia.ejs.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.Map;

/**
 * jsb接口回调：把结果转成JSON，在主线程交给页面的回调函数
 * <p>
 * 页面收到：JSBridge._handleMessageFromNative({"port":端口,"code":1成功/0失败,"msg":错误信息,"result":结果})
 * <p>
 * 网页加载错误：JSBridge._handleNativeError({"errorCode":错误码,"url":地址,"description":描述})
 */
public class Callback {

    private final String port;
    private final WebView webView;

    public Callback(String port, WebView webView) {
        this.port = port;
        this.webView = webView;
    }

    /**
     * 回调端口（页面的回调id）
     */
    public String getPort() {
        return port;
    }

    public void applySuccess() {
        applySuccess(null);
    }

    /**
     * 成功回调
     *
     * @param result Map、JSONObject 或 String
     */
    public void applySuccess(Object result) {
        apply(1, "", result);
    }

    /**
     * 失败回调
     */
    public void applyFail(String msg) {
        apply(0, msg == null ? "" : msg, null);
    }

    /**
     * 网页加载出错，通知页面
     */
    public void applyNativeError(String url, String description) {
        try {
            JSONObject error = new JSONObject();
            error.put("errorCode", port);
            error.put("url", url);
            error.put("description", description);
            callJS("JSBridge._handleNativeError(" + error + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void apply(int code, String msg, Object result) {
        try {
            JSONObject message = new JSONObject();
            message.put("port", port);
            message.put("code", code);
            message.put("msg", msg);
            message.put("result", toJson(result));
            callJS("JSBridge._handleMessageFromNative(" + message + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Object toJson(Object result) {
        if (result == null) {
            return new JSONObject();
        }
        if (result instanceof Map) {
            return new JSONObject((Map) result);
        }
        if (result instanceof JSONObject || result instanceof String) {
            return result;
        }
        return result.toString();
    }

    /**
     * 在主线程执行js（接口常在子线程回调）
     */
    private void callJS(final String js) {
        if (webView == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }
}
