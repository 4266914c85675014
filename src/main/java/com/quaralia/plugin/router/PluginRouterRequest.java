package com.quaralia.plugin.router;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件路由请求：领域.组件.动作 + 参数（或对象）
 */
public class PluginRouterRequest {

    private String domain;
    private String provider;
    private String action;
    /**
     * 参数，永不为null
     */
    private final HashMap<String, String> data = new HashMap<>();
    private Object object;

    private PluginRouterRequest() {
    }

    /**
     * 获取新的路由请求
     */
    public static PluginRouterRequest obtain() {
        return new PluginRouterRequest();
    }

    public PluginRouterRequest domain(String domain) {
        this.domain = domain;
        return this;
    }

    public PluginRouterRequest provider(String provider) {
        this.provider = provider;
        return this;
    }

    public PluginRouterRequest action(String action) {
        this.action = action;
        return this;
    }

    /**
     * 设置参数，null时保持为空
     */
    public PluginRouterRequest data(Map<String, String> data) {
        if (data != null) {
            this.data.putAll(data);
        }
        return this;
    }

    public PluginRouterRequest object(Object object) {
        this.object = object;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public String getProvider() {
        return provider;
    }

    public String getAction() {
        return action;
    }

    /**
     * 路由路径 domain.provider.action
     */
    public String getPath() {
        return domain + "." + provider + "." + action;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * 取出传递的对象并清空，避免重复持有
     */
    public Object getAndClearObject() {
        Object o = object;
        object = null;
        return o;
    }
}
