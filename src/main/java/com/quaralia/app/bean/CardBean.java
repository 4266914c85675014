package com.quaralia.app.bean;

/**
 * 首页卡片（配置项 card 的一项）
 */
public class CardBean {
    public String id;
    public String iconurl;
    public String title;
    public int order;
    public String pageurl;
    /** 卡片高度，以卡片高度单位计 */
    public int heightunit;
    /** "1" 表示仅登录后显示 */
    public String mark;
    /** "module" 表示原生的常用模块卡片 */
    public String nativetag;
}
