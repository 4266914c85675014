package com.quaralia.ejs.jsbridge;

/**
 * jsb接口类的标记接口：实现类中 public static 且参数为(容器, WebView, JSONObject, Callback)的方法可被页面调用
 */
public interface IBridgeImpl {
}
