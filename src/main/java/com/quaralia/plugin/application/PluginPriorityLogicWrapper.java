package com.quaralia.plugin.application;

/**
 * Application逻辑类的包裹类：逻辑类及其实例
 */
public class PluginPriorityLogicWrapper {

    public Class<? extends PluginApplicationLogic> logicClass;

    public PluginApplicationLogic instance;

    public PluginPriorityLogicWrapper(Class<? extends PluginApplicationLogic> logicClass) {
        this.logicClass = logicClass;
    }
}
