package com.quaralia.message.bean;

import java.util.Map;

/**
 * 推送内容：标题、正文、图标、打开地址（http:// 页面或 android://类名）及打开时带的参数
 */
public class PushInfoBean {
    public String title;
    public String content;
    public String icon;
    public String url;
    public Map<String, String> params;
}
