package com.quaralia.app.bean;

import java.util.List;

/**
 * 打开模块所需的参数：已知的参数名各占一个字段，其余参数放在 params 中
 */
public class ModuleLoadBean {
    /** rest-url */
    public String restUrl;
    /** h5-enter：H5 入口地址 */
    public String h5Enter;
    /** android-enter：原生入口的类名 */
    public String androidEnter;
    /** can-search */
    public String canSearch;
    /** search-url */
    public String searchUrl;
    /** tip-type：角标类型 */
    public String tipType;
    /** menukey：原生功能的菜单标识，如 scan */
    public String menukey;
    /** 其余参数 */
    public List<ParamBean> params;
}
