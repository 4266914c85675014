package com.quaralia.app.bean;

/**
 * 模块参数：一个 name/value 对（模块列表 params 与 entermenuparams 的 params 中的一项）
 */
public class ParamBean {
    public String name;
    public String value;

    public ParamBean() {
    }

    public ParamBean(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
