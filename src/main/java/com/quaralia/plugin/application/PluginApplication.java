/*
 * Base Application that finds logic classes named in the string-array resource "plugin_provider",
 * creates one instance of each and forwards the application lifecycle callbacks to those
 * instances. onCreate calls super, fills mLogicList through initializeLogic, creates each instance
 * and hands it this application in instantiateLogic, and then calls onCreate on each instance in
 * registration order. The later callbacks walk the same list and skip wrappers whose instance is
 * null. A class registered after onCreate has no instance, so it receives no callbacks.
 */
package com.quaralia.plugin.application;

import android.content.res.Configuration;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.util.reflect.ResManager;

import java.util.ArrayList;

/**
 * 插件启动类
 *
 */
public abstract class PluginApplication extends FrmApplication {

    /**
     * 逻辑列表
     */
    private ArrayList<PluginPriorityLogicWrapper> mLogicList;

    /**
     * Order matters: instantiateLogic only walks the list that initializeLogic filled, and each
     * instance already has its application injected before its onCreate runs.
     */
    @CallSuper
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化逻辑
        initializeLogic();
        //实例化逻辑
        instantiateLogic();
        //逻辑回调onCreate
        if (mLogicList != null && mLogicList.size() > 0) {
            for (PluginPriorityLogicWrapper wrapper : mLogicList) {
                if (wrapper != null && wrapper.instance != null) {
                    wrapper.instance.onCreate();
                }
            }
        }

    }

    /**
     * 初始化App逻辑
     */
    protected void initializeLogic() {
        //获取全局注册provider类列表
        int arrayId = ResManager.getResourseIdByName("array", "plugin_provider");
        // Only a positive resource id is treated as a found array; otherwise nothing is registered
        // from resources and the list stays null.
        if (arrayId > 0) {
            //全局注册provider类列表
            String[] providerClazzList = getResources().getStringArray(arrayId);
            //遍历注册PluginProvider
            for (String providerClazzString : providerClazzList) {
                // Empty entries in the array are skipped.
                if (!TextUtils.isEmpty(providerClazzString)) {
                    Class providerClass = null;
                    try {
                        providerClass = Class.forName(providerClazzString);
                        // Only a class whose direct superclass is exactly PluginApplicationLogic
                        // is accepted; a class that extends a subclass of it fails this check and
                        // is skipped without any message.
                        if (providerClass != null && providerClass.getSuperclass() == PluginApplicationLogic.class) { //验证是否有效类
                            // The unchecked cast rests on the superclass check just above.
                            Class<? extends PluginApplicationLogic> logicClass = (Class<? extends PluginApplicationLogic>) providerClass;
                            registerApplicationLogic(logicClass);
                        }

                    } catch (ClassNotFoundException e) {
                        // A name that does not resolve to a class is printed and the loop moves on
                        // to the next entry.
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * 注册Application逻辑
     */
    protected void registerApplicationLogic(@NonNull Class<? extends PluginApplicationLogic> logicClass) {
        //判断列表是否为空，如果为空初始化列表
        if (mLogicList == null) {
            // The list is created on the first registration, so it stays null when nothing is
            // registered.
            mLogicList = new ArrayList<>();
        }
        //判断重复
        if (mLogicList.size() > 0) {
            for (PluginPriorityLogicWrapper wrapper : mLogicList) {
                // Duplicates are compared by fully qualified class name; a repeat registration is
                // ignored, so each class gets at most one wrapper and keeps its first position.
                if (logicClass.getName().equals(wrapper.logicClass.getName())) {
                    return;
                }
            }
        }
        //创建类包裹类
        PluginPriorityLogicWrapper wrapper = new PluginPriorityLogicWrapper(logicClass);
        //保存类包裹类
        mLogicList.add(wrapper);

    }

    /**
     * 实例化逻辑实体类，并注入Application
     */
    private void instantiateLogic() {

        // With nothing registered there is nothing to instantiate.
        if (mLogicList == null || mLogicList.size() <= 0) {
            return;
        }

        //遍历实例化
        for (PluginPriorityLogicWrapper wrapper : mLogicList) {
            if (wrapper == null) {
                continue;
            }
            //初始化实例
            try {
                // This needs an accessible no-argument constructor; a failure is printed, and the
                // null check below then skips injection for that wrapper.
                wrapper.instance = wrapper.logicClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            //注入Application
            if (wrapper.instance != null) {
                // The application is injected here, before the dispatch loop in onCreate, so logic
                // code can use it during its own onCreate.
                wrapper.instance.setApplication(this);
            }

        }
    }

    @Override
    public void onTerminate() {
        // Super runs first, and then each live instance is told in list order.
        super.onTerminate();

        //逻辑回调onTerminate
        if (mLogicList != null && mLogicList.size() > 0) {
            for (PluginPriorityLogicWrapper wrapper : mLogicList) {
                if (wrapper != null && wrapper.instance != null) {
                    wrapper.instance.onTerminate();
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        //逻辑回调onLowMemory
        if (mLogicList != null && mLogicList.size() > 0) {
            for (PluginPriorityLogicWrapper wrapper : mLogicList) {
                if (wrapper != null && wrapper.instance != null) {
                    wrapper.instance.onLowMemory();
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        //逻辑回调onTrimMemory
        if (mLogicList != null && mLogicList.size() > 0) {
            for (PluginPriorityLogicWrapper wrapper : mLogicList) {
                if (wrapper != null && wrapper.instance != null) {
                    // The same trim level is passed unchanged to every live instance.
                    wrapper.instance.onTrimMemory(level);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //逻辑回调onConfigurationChanged
        if (mLogicList != null && mLogicList.size() > 0) {
            for (PluginPriorityLogicWrapper wrapper : mLogicList) {
                if (wrapper != null && wrapper.instance != null) {
                    // Each live instance receives the same Configuration object.
                    wrapper.instance.onConfigurationChanged(newConfig);
                }
            }
        }
    }

}
