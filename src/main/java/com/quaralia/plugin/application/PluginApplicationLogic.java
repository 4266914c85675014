package com.quaralia.plugin.application;

import android.content.res.Configuration;

/**
 * 插件的Application逻辑基类，由 PluginApplication 按 plugin_provider 列表实例化并回调生命周期
 */
public class PluginApplicationLogic {

    protected PluginApplication mApplication;

    public PluginApplicationLogic() {
    }

    public void setApplication(PluginApplication application) {
        mApplication = application;
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
