package com.quaralia.app.bean;

/**
 * 配置项 bottom-tab 的一项
 */
public class TBMainBean {
    public String title;
    /** 图标文件名，拼在 h5-imge-url 之后 */
    public String selectedImageId;
    public String unselectedImageId;
    /** "1" 表示需要登录 */
    public String needLogin;
    /** "0" 为原生页面，其余为 H5 页面 */
    public String ish5;
    /** 页面类名 */
    public String fragment;
    public String h5pageurl;
}
