package com.quaralia.plugin;

import java.util.HashMap;

/**
 * 组件提供者抽象类
 */
public abstract class PluginProvider {
    /**
     * Never changes in this class, so isValid() always returns true.
     */
    private boolean mValid = true;

    private HashMap<String, PluginAction> mActions = new HashMap<>();

    public PluginProvider() {
        // Runs inside the superclass constructor, before subclass fields are initialized. Subclass
        // fields still hold default values here.
        registerActions();
    }

    /**
     * 注册动作实例
     * @param name 该动作名称
     * @param action 该动作实例
     */
    protected void registerAction(String name, PluginAction action) {
        // Registering the same name again replaces the earlier action.
        mActions.put(name, action);
    }

    /**
     * 根据动作名称寻找动作实例
     */
    public PluginAction findAction(String name) {
        // Returns null for a name that was never registered.
        return mActions.get(name);
    }

    /**
     * 注册动作实例的方法
     */
    protected abstract void registerActions();

    public boolean isValid() {
        return mValid;
    }
}
