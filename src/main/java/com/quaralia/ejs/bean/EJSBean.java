package com.quaralia.ejs.bean;

import java.io.Serializable;

/**
 * EJS页面参数：页面地址、页面样式、屏幕方向
 */
public class EJSBean implements Serializable {

    /**
     * 页面地址
     */
    public String pageUrl;

    /**
     * 页面样式：1 带导航栏，-1 无导航栏（卡片），2 搜索导航栏
     */
    public int pageStyle = 1;

    /**
     * 屏幕方向，取值同 ActivityInfo.SCREEN_ORIENTATION_*，默认竖屏
     */
    public int orientation = 1;

    public EJSBean() {
    }

    public EJSBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
