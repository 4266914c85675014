package com.quaralia.app.bean;

import java.util.List;

/**
 * 快捷菜单（配置项 entermenuparams 的一项）
 */
public class MenuBean {
    public String menuname;
    /** 图标：String 为图片路径，Integer 为本地资源 id */
    public Object menulogo;
    public List<ParamBean> params;
    /** 由 params 解析出的打开方式 */
    public ModuleLoadBean loadBean;
}
