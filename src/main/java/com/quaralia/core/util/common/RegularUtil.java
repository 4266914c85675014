package com.quaralia.core.util.common;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtil {

    private static boolean matches(String regex, String text) {
        return text != null && Pattern.compile(regex).matcher(text).matches();
    }

    /**
     * 邮箱
     */
    public static boolean isEmail(String text) {
        return matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", text);
    }

    /**
     * 手机号（11位，1开头）
     */
    public static boolean isMobileNum(String text) {
        return matches("^1[3-9]\\d{9}$", text);
    }

    /**
     * 办公电话：可带区号和分机号，如 0512-12345678-123
     */
    public static boolean isTelephoneOffice(String text) {
        return matches("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$", text);
    }

    /**
     * 纯数字
     */
    public static boolean isNum(String text) {
        return matches("^\\d+$", text);
    }

    /**
     * MQTT地址，如 tcp://127.0.0.1:1883、ssl://host:8883
     */
    public static boolean isMqttUri(String text) {
        return matches("^(tcp|ssl|ws|wss|local)://[A-Za-z0-9.\\-_]+(:\\d{1,5})?(/.*)?$", text);
    }
}
