package com.quaralia.core.util.reflect;

import android.content.Context;

import com.quaralia.core.application.AppUtil;

/**
 * 按名称查找资源id
 */
public class ResManager {

    /**
     * 按名称获取 string 资源id，不存在返回0
     */
    public static int getStringInt(String name) {
        return getResourseIdByName("string", name);
    }

    /**
     * 按类型和名称获取应用包下的资源id，不存在返回0
     */
    public static int getResourseIdByName(String type, String name) {
        Context context = AppUtil.getApplication();
        return getResourseIdByName(context.getPackageName(), type, name);
    }

    /**
     * 按包名、类型和名称获取资源id，不存在返回0
     */
    public static int getResourseIdByName(String packageName, String type, String name) {
        if (name == null || type == null) {
            return 0;
        }
        Context context = AppUtil.getApplication();
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
