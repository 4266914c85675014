package com.quaralia.app.bean;

import android.support.v4.app.Fragment;

/**
 * 首页底部的一个标签页
 */
public class MainPageBean {
    public String title;
    /** 选中、未选中时的图标（本地资源） */
    public int selectedImageId;
    public int unselectedImageId;
    /** 选中、未选中时的图标（网络地址，优先于本地资源） */
    public String selectedImageUrl;
    public String unselectedImageUrl;
    /** "1" 表示未登录时点击打开登录页 */
    public String needLogin;
    public Fragment fragment;
}
