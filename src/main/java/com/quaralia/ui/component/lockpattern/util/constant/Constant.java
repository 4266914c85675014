package com.quaralia.ui.component.lockpattern.util.constant;

/**
 * 手势密码与指纹解锁的请求码（startActivityForResult 用，均小于 0xFFFF）
 */
public class Constant {
    /**
     * 验证手势密码
     */
    public static final int RequestCodeCheckGesture = 0x1101;
    /**
     * 设置手势密码
     */
    public static final int RequestCodeSetGesture = 0x1102;
    /**
     * 重置手势密码
     */
    public static final int RequestCodeResetGesture = 0x1103;
    /**
     * 关闭手势密码
     */
    public static final int RequestCodeCloseGesture = 0x1104;
    /**
     * 验证指纹
     */
    public static final int RequestCodeCheckFinger = 0x1201;
    /**
     * 设置指纹
     */
    public static final int RequestCodeSetFinger = 0x1202;
}
