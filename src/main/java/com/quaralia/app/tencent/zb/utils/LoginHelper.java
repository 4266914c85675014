package com.quaralia.app.tencent.zb.utils;

/**
 * 直播账号登录管理（直播界面持有，登录在 tbejsapi 中完成）
 */
public class LoginHelper {
}
