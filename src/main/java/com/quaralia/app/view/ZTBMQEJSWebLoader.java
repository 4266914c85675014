package com.quaralia.app.view;

import com.quaralia.ejs.view.EJSWebLoader;

/**
 * ztbejsapi.startMQEJSWebLoader 打开的网页容器，接收 Intent 中的 "bean"（EJSBean）
 */
public class ZTBMQEJSWebLoader extends EJSWebLoader {
}
