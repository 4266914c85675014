package com.quaralia.ui.component.lockpattern.util;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.CommonInfo;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码工具：开关设置（按用户保存）与图案的摘要比对
 */
public class LockPatternUtil {

    /**
     * 手势密码是否开启的设置项 Key（按当前登录用户区分）
     */
    public static String SET_Lockpattern() {
        return String.format("%s_SET_Lockpattern", CommonInfo.getInstance().getUserInfo().optString("loginid"));
    }

    /**
     * 当前用户保存手势图案的缓存 Key
     */
    public static String getUserGestureKey() {
        return String.format("%s_GesturePassword", CommonInfo.getInstance().getUserInfo().optString("loginid"));
    }

    public static boolean isLockpatternOpen() {
        return "1".equals(FrmDbUtil.getConfigValue(SET_Lockpattern()));
    }

    public static void setLockpatterOpen() {
        FrmDbUtil.setConfigValue(SET_Lockpattern(), "1");
    }

    public static void setLockpatterClose() {
        FrmDbUtil.setConfigValue(SET_Lockpattern(), "0");
    }

    /**
     * 图案转为摘要（按经过的格子序号 row*3+column 计算 SHA-1）
     */
    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        byte[] res = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) cell.getIndex();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(res);
        } catch (NoSuchAlgorithmException e) {
            return res;
        }
    }

    /**
     * 图案与保存的摘要是否一致
     */
    public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] password) {
        if (pattern == null || password == null) {
            return false;
        }
        return Arrays.equals(patternToHash(pattern), password);
    }
}
