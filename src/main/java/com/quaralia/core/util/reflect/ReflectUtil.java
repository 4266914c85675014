package com.quaralia.core.util.reflect;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ReflectUtil {

    /**
     * 读取类的静态字段值，类或字段不存在时返回空字符串
     */
    public static Object getField(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(null);
            return value == null ? "" : value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
