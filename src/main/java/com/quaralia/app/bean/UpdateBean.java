package com.quaralia.app.bean;

/**
 * 版本更新信息（接口 update）
 */
public class UpdateBean {
    public String versionname;
    public String message;
    /** 1 表示强制更新 */
    public int must;
    public String url;
}
